/*
 * Routes taps on the notice screen by view id: both title buttons finish the screen, and each link
 * button hands a fixed web address to open.
 */
package com.zendato.email.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.common.Logger;

/**
 * Buttons of the notice screen: back and close leave it; the guide, introduction and release
 * note buttons open the same pages as the About list.
 */
final class NoticeClickListener implements View.OnClickListener {
    final MailNoticeInoMail activity;

    NoticeClickListener(MailNoticeInoMail activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
        case R.id.btn_title_back:
        case R.id.btn_title_close:
            activity.finishWithTransition();
            break;
        case R.id.btn_inomail_guide:
            open("http://guide.example/manual/");
            break;
        case R.id.btn_inomail_introduce:
            open("http://www.youtube.com/watch?v=JvXcmTVdrw0");
            break;
        case R.id.btn_release_note:
            open("http://guide.example/release-note/");
            break;
        }
    }

    /**
     * Any exception from starting the viewer, such as no app able to handle the address, is logged
     * and dropped, so the notice screen stays open.
     */
    private void open(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.error("MailNoticeInoMail", "onClick - Exception=[" + e.getMessage() + "]", e);
        }
    }
}
