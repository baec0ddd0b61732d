/*
 * Scrolls the ringtone list to its last row when run. Nothing moves when the list has zero or one
 * row, because the last index must be above 0; for example, 5 rows select index 4.
 */
package com.zendato.email.activity;

final class RingtoneListScrollToBottomTask implements Runnable {
    final TitleClickListener listener;

    RingtoneListScrollToBottomTask(TitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        int cnt = listener.fragment.ringtoneList.getAdapter().getCount() - 1;
        if (cnt > 0) {
            listener.fragment.ringtoneList.setSelection(cnt);
        }
    }
}
