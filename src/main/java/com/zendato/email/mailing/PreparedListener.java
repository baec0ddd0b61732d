/*
 * Starts the notification MediaPlayer as soon as it reports being prepared; SendDoneTask installs
 * it.
 */
package com.zendato.email.mailing;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final SendDoneTask task;

    PreparedListener(SendDoneTask task) {
        this.task = task;
    }

    public final void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
