/*
 * Runs on the handler after a successful send. It shows a "sending done" Toast, optionally plays
 * the notification sound, then calls MailingController.finishSending. PreparedListener starts the
 * MediaPlayer and CompletionListener releases it.
 */
package com.zendato.email.mailing;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.common.PreferenceStore;

final class SendDoneTask implements Runnable {
    final ResultForwarder forwarder;

    SendDoneTask(ResultForwarder forwarder) {
        this.forwarder = forwarder;
    }

    public final void run() {
        Toast.makeText(this.forwarder.owner.context, this.forwarder.owner.context.getString(R.string.message_compose_sending_message_done), Toast.LENGTH_LONG).show();
        try {
            // The sound plays only when the preference enables it and the ringer mode is normal,
            // so silent or vibrate mode skips it.
            if (PreferenceStore.getInstance(this.forwarder.owner.context).isNotificationSoundEnabled() && ((AudioManager) this.forwarder.owner.context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                String strAlert = PreferenceStore.getInstance(this.forwarder.owner.context).getNotificationSound();
                Uri uriAlert = null;
                // An empty sound setting leaves uriAlert null, and nothing plays.
                if (strAlert.length() > 0) {
                    uriAlert = Uri.parse(strAlert);
                }
                if (uriAlert != null) {
                    // MediaPlayer.create returns null when the URI cannot be opened; the listener
                    // calls then throw, and the catch block logs the exception.
                    MediaPlayer mplayer = MediaPlayer.create(this.forwarder.owner.context, uriAlert);
                    mplayer.setOnPreparedListener(new PreparedListener(this));
                    mplayer.setOnCompletionListener(new CompletionListener(this));
                    mplayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.error("MailingController", "onSendMessageFinish - Exception=[" + e.getMessage() + "]", e);
            }
        }
        // Sits outside the try, so sending is finished whether or not the sound step failed.
        MailingController.finishSending();
    }
}
