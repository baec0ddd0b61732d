/*
 * Handles the cloud print screen's title-bar buttons. The left button closes the activity with its
 * exit animation, and the arrow buttons step the activity's webView back or forward through its
 * history.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

final class MailCloudPrintClickListener implements View.OnClickListener {
    final MailCloudPrintActivity activity;

    MailCloudPrintClickListener(MailCloudPrintActivity mailcloudprintactivity) {
        activity = mailcloudprintactivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.btn_title_left:
                activity.finishWithAnimation();
                break;

            case R.id.btn_title_arrow_prev:
                // The canGoBack and canGoForward checks make the arrows do nothing at either end
                // of the history.
                if (activity.webView.canGoBack())
                    activity.webView.goBack();
                break;

            case R.id.btn_title_arrow_next:
                if (activity.webView.canGoForward())
                    activity.webView.goForward();
                break;
        }
    }
}
