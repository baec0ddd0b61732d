package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zendato.email.R;

/**
 * OK returns the selected ringtone's uri (empty for silent) as the result; cancel returns nothing.
 */
final class RingtoneButtonClickListener implements View.OnClickListener {
    final MailNotifyRingTone activity;

    RingtoneButtonClickListener(MailNotifyRingTone activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.ringtoneManager.stopPreviousRingtone();
        switch (v.getId()) {
        case R.id.btn_okay:
            // With nothing selected, OK closes like cancel.
            if (activity.selectedRingtone != null) {
                Intent intent = new Intent();
                String uri = activity.selectedRingtone.uri;
                intent.putExtra("com.zendato.email.ringtone.uristring", uri != null ? uri : "");
                activity.setResult(Activity.RESULT_OK, intent);
            }
            activity.finishWithTransition();
            break;
        case R.id.btn_cancel:
            activity.finishWithTransition();
            break;
        }
    }
}
