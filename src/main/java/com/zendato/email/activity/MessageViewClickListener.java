/*
 * Handles toolbar and title-bar clicks in the message view activity. onClick first finds the
 * MessageViewCallbacks target, then switches on the view id. Message actions go to that target,
 * while the left title button and the previous and next arrows go to the activity itself. When
 * paging is active but the pager has no fragment for the current item, a dialog offers to turn
 * swiping off and the click is dropped.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.DialogFactory;

/**
 * Sends toolbar clicks to the current pager page's fragment when paging is active, and otherwise
 * to the page shown in fragmentContainer.
 */
final class MessageViewClickListener implements View.OnClickListener {

    final MailMessageViewActivity activity;

    MessageViewClickListener(MailMessageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MessageViewCallbacks callbacks;
        if (activity.pagerAdapter != null) {
            callbacks = activity.pagerAdapter.getFragment(activity.pager.getCurrentItem());
            // The dialog's positive button goes through SwipeSettingsResetConfirmListener, which
            // keeps this listener to reach the activity; returning here keeps the switch from
            // using a null target.
            if (callbacks == null) {
                (DialogFactory.create(
                        activity,
                        "Fatal error",
                        "Do you want to turn off the swipe function? You can turn on in general settings.",
                        4278190335L,
                        new SwipeSettingsResetConfirmListener(this))).show();
                return;
            }
        } else {
            callbacks = (MessageViewCallbacks) activity.fragmentContainer.getCurrentFragment();
        }
        switch (v.getId()) {
            case R.id.btn_reply_mail:
                callbacks.showReplyMenu(v);
                break;
            case R.id.btn_move_mail:
                callbacks.moveMessage();
                break;
            case R.id.btn_delete_mail:
                callbacks.deleteMessage();
                break;
            case R.id.btn_flag_mail:
                callbacks.showMessageMenu(v);
                break;
            case R.id.btn_more_option:
                callbacks.showMoreMenu(v);
                break;
            case R.id.btn_write_mail:
                callbacks.openCompose();
                break;
            case R.id.btn_title_left:
                activity.setChromeVisible(true);
                break;
            case R.id.title_view_left:
                callbacks.scrollToTop();
                break;
            case R.id.title_view_right:
                callbacks.scrollToBottom();
                break;
            // The arrow buttons pass false to the move methods, while the attachment callback
            // passes true.
            case R.id.btn_title_arrow_prev:
                activity.moveToPrevious(false);
                break;
            case R.id.btn_title_arrow_next:
                activity.moveToNext(false);
                break;
            default:
                break;
        }
    }
}
