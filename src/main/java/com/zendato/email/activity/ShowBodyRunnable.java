/*
 * Reveals the attachment area once the body is shown, and hides progress only when no inline image
 * download is still recorded.
 */
package com.zendato.email.activity;

import android.view.View;

final class ShowBodyRunnable implements Runnable {
    final LoadBodyTask task;

    ShowBodyRunnable(final LoadBodyTask task) {
        this.task = task;
    }

	@Override
	public final void run() {
	    task.fragment.attachmentsLayout.setVisibility(View.VISIBLE);
	    if (task.fragment.inlineImageUrls.isEmpty()) {
		    // no inline image downloads pending
		    task.fragment.showProgress(false);
	    }
	}

}
