/*
 * Handles the title bar of the notification screen. Only the left title button reacts, passing a
 * back request to the fragment's listener; with no listener the tap does nothing.
 */
package com.zendato.email.activity.settings;

import android.view.View;

import com.zendato.email.R;

final class NotificationTitleClickListener implements View.OnClickListener {

    NotificationTitleClickListener(MailSettingsNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_title_left:
                if (fragment.listener != null) {
                    fragment.listener.onBack();
                }
                break;
        }
    }

    final MailSettingsNotificationFragment fragment;
}
