/*
 * Video size callback that SendDoneTask installs on the notification MediaPlayer; its body ignores
 * every argument.
 */
package com.zendato.email.mailing;

import android.media.MediaPlayer;

final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final SendDoneTask task;

    VideoSizeListener(SendDoneTask task) {
        this.task = task;
    }

    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }
}
