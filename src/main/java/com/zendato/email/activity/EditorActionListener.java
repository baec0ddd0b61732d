/*
 * Handles the IME action key in a compose field. For Next or an unspecified action, it sends a
 * synthetic ACTION_UP touch on the message body to the screen's touch listener and consumes the
 * key. Other actions get default handling.
 */
package com.zendato.email.activity;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {

    final MailMessageCompose owner;

    EditorActionListener(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            // The event uses time 0 and coordinates 0,0 because it only triggers the listener.
            // recycle returns it to the pool afterwards.
            MotionEvent motionEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0f, 0f, 0, 0f, 0f,
                    0, 0);
            owner.touchListener.onTouch(owner.messageEdit, motionEvent);
            motionEvent.recycle();
            return true;
        }
        return false;
    }

}
