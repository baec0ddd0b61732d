/*
 * Handles taps on the ringtone picker's title bar. The left button cancels through the fragment's
 * listener. The two title halves post scrolls to the top or the bottom of the list. The right
 * button reports the current selection's URI, or an empty string when that entry has no URI, as
 * for the silent row.
 */
package com.zendato.email.activity;

import android.text.TextUtils;
import android.view.View;

import com.zendato.email.R;

final class TitleClickListener implements View.OnClickListener {
    final MailNotifyRingToneFragment fragment;

    TitleClickListener(MailNotifyRingToneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
               if (fragment.listener != null) {
                   fragment.listener.onCancel();
               }
               break;
            case R.id.title_view_left:
                // Posting runs the scroll later on the list's UI queue rather than inside the
                // click.
                fragment.ringtoneList.post(new RingtoneListScrollToTopTask(this));
                break;
            case R.id.title_view_right:
                fragment.ringtoneList.post(new RingtoneListScrollToBottomTask(this));
                break;
            case R.id.btn_title_right:
                // Nothing is reported when no entry is selected or when no listener is set.
                if (fragment.ringtoneTask != null) {
                    if (!TextUtils.isEmpty(fragment.ringtoneTask.uri)) {
                        if (fragment.listener != null) {
                            fragment.listener.onSelect(fragment.ringtoneTask.uri);
                        }
                    } else {
                        if (fragment.listener != null) {
                            fragment.listener.onSelect("");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
