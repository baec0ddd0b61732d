/*
 * Listens for mail messages, and for message code 20 rereads the current theme into the fragment
 * and schedules a refresh on its host activity's UI thread.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.mailing.MessageListener;
import com.zendato.email.util.ThemeHelper;

final class SlidingMenuMessageHandler implements MessageListener {
    final SlidingMenuShortcutFragment fragment;

    SlidingMenuMessageHandler(SlidingMenuShortcutFragment slidingmenushortcutfragment) {
        fragment = slidingmenushortcutfragment;
    }

    @Override
    public final void onMessage(Message message) {
        // Other message codes are ignored.
        if (message.what == 20) {
            fragment.themeType = ThemeHelper.getTheme();
            fragment.hostActivity.runOnUiThread(new SlidingMenuRefreshTask(this));
        }
    }
}
