/*
 * Scrolls the ringtone list back to its first row, which holds the silent entry when run.
 */
package com.zendato.email.activity;

final class RingtoneListScrollToTopTask implements Runnable {
    final TitleClickListener listener;

    RingtoneListScrollToTopTask(TitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.ringtoneList.setSelection(0);
    }
}
