package com.zendato.email.activity;

/**
 * Posted runnable that moves the ringtone list to its first row.
 */
final class ScrollToTopTask2 implements Runnable {
    final TitleClickListener listener;

    ScrollToTopTask2(TitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.ringtoneList.setSelection(0);
    }
}
