/*
 * Frees the notification MediaPlayer once playback finishes by stopping and releasing it; the
 * player cannot be used afterwards.
 */
package com.zendato.email.mailing;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final SendDoneTask task;

    CompletionListener(SendDoneTask task) {
        this.task = task;
    }

    public final void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.release();
    }
}
