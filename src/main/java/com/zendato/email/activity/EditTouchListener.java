/*
 * Turns a tap on the message body into entering editing mode, while letting drags pass through to
 * scrolling. It keeps the last touch y in compose.scaleFactor and sets compose.passThroughEvent
 * once an event moves more than 2 pixels. On a release without that flag, it makes the editor
 * focusable, enters editing mode, focuses the editor and collapses the selection. Returning false
 * leaves the event to the view's own handling.
 */
package com.zendato.email.activity;

import android.text.method.ArrowKeyMovementMethod;
import android.view.MotionEvent;
import android.view.View;

import com.zendato.email.debug.DebugLog;

final class EditTouchListener implements View.OnTouchListener {

    /** メール作成 */
    final MailMessageCompose compose;

    /**
     * コンストラクタ<br>
     * @param compose メール作成
     */
    EditTouchListener(final MailMessageCompose compose) {

        this.compose = compose;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {

        final float evtY = event.getY();

        // タッチ開始か？
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // タッチ位置を更新する。
            compose.scaleFactor = evtY;
        }

        // This tells SelectionChangeWatcher, which reads and resets trackChanges, that the next
        // selection change comes from touch.
        compose.trackChanges = true;

        // Action values above ACTION_UP include ACTION_MOVE (2) and ACTION_CANCEL (3). A change of
        // more than 2 pixels since the previous event, for example from 100 to 97, marks the
        // gesture as a drag.
        if ((event.getAction() > MotionEvent.ACTION_UP) &&
                ((compose.scaleFactor - evtY > 2) || (evtY - compose.scaleFactor > 2))) {

            compose.passThroughEvent = true;
        }

        compose.scaleFactor = evtY;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (!compose.messageEdit.isFocusable()) {

                compose.messageEdit.setFocusable(true);
            }
        }

        // タッチ終了かつスクロール中でないか？
        if ((event.getAction() == MotionEvent.ACTION_UP) && !compose.passThroughEvent) {

            if (!compose.messageEdit.isFocusable()) {

                compose.messageEdit.setFocusable(true);
            }

            compose.messageEdit.setFocusableInTouchMode(true);

            // A failure while entering editing mode is only logged, so the focus and cursor setup
            // below still runs.
            try {

                // 編集モードでない場合は編集モードにする。
                if (!compose.inSearchMode) {

                    compose.setSearchMode(true);
                }
            } catch (Exception e) {

                if (DebugLog.enabled) {
                    DebugLog.error("MailMessageCompose",
                            "mOnEditComposeTouchListener.onTouch"
                                    + " - Exception=[" + e.getMessage() + "]", e);
                }
            }

            compose.messageEdit.requestFocus();

            compose.messageEdit.setMovementMethod(ArrowKeyMovementMethod.getInstance());

            // Setting the selection to its own start collapses any selected range to a cursor.
            compose.messageEdit.setSelection(compose.messageEdit.getSelectionStart());
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {

            // Any event other than a release or a move, such as the next press, clears the drag
            // flag; after a drag, the flag stays set until then.
            compose.passThroughEvent = false;
        }

        return false;
    }
}
