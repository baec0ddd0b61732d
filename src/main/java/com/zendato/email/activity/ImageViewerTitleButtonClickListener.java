/*
 * Handles the image viewer's title buttons: the left one asks the fragment's listener, if one is
 * set, to close the viewer; the right one saves the cached attachment.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

/**
 * Title buttons of the image viewer fragment: left closes, right saves the image.
 */
final class ImageViewerTitleButtonClickListener implements View.OnClickListener {

	final MailImageViewerFragment fragment;

	ImageViewerTitleButtonClickListener(MailImageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			if (fragment.listener != null) {
				fragment.listener.onClose();
			}
			break;
		case R.id.btn_title_right:
			if (fragment.saveCachedImageAttachment(fragment.getActivity(), fragment.messageId, fragment.attachment)) {
				// The button is disabled only after a successful save, so a failed save can be
				// tried again.
				v.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}
}
