/*
 * Handles clicks on the lock-pattern screen's title and menu buttons. The left title button
 * reports cancellation through the fragment's listener, and the menu button opens a system
 * document picker whose result goes back to the fragment with request code 2.
 */
package com.zendato.email.activity.settings;

import android.content.Intent;
import android.view.View;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.util.DeviceUtils;

/**
 * 
 * 잠금 패턴 화면의 클릭 리스너. 메뉴 버튼을 누르면 파일 선택 창 표시
 *
 */
final class AttachmentPickClickListener implements View.OnClickListener {
    final MailSettingsLockPatternFragment fragment;

    AttachmentPickClickListener(MailSettingsLockPatternFragment mailsettingslockpatternfragment) {
        this.fragment = mailsettingslockpatternfragment;
    }
    
    @Override
    public final void onClick(View view) {
        // Clicks on views other than these two ids are ignored.
        switch(view.getId()) {
        case R.id.btn_title_left:
            if(fragment.listener != null) {
                fragment.listener.onPatternCancelled();
            }
            break;
        case R.id.btn_menu_button:
            // Both branches build the same intent and differ only in the action. OPEN_DOCUMENT is
            // used where the device supports it, and GET_CONTENT otherwise; only the first entry
            // of InoMail.mimeTypes is used as the type filter.
            if (DeviceUtils.supportsOpenDocument()) {
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType(InoMail.mimeTypes[0]);
                // The picked document comes back to the fragment's onActivityResult tagged with
                // request code 2.
                fragment.startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType(InoMail.mimeTypes[0]);
                fragment.startActivityForResult(intent, 2);
            }
            break;
        default:
            break;
        }
    }
}
