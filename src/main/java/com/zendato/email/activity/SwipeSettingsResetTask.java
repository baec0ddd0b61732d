package com.zendato.email.activity;

import android.content.SharedPreferences;

import com.zendato.email.common.PreferenceStore;

final class SwipeSettingsResetTask implements Runnable {

    final SwipeSettingsResetConfirmListener confirmListener;

    SwipeSettingsResetTask(SwipeSettingsResetConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public final void run() {
        PreferenceStore preferences = PreferenceStore.of(confirmListener.parent.activity);
        SharedPreferences.Editor editor = preferences.edit();
        // Changes staged on the editor take effect only at commit, which happens before the screen
        // closes.
        preferences.setMessageViewSwipe(editor, false);
        PreferenceStore.commit(editor);
        confirmListener.parent.activity.setChromeVisible(false);
    }
}
