/*
 * Reports every touch as handled, so the view's own touch handling never runs for the view this
 * listener is set on.
 */
package com.zendato.email.activity;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

    final MailMessageCompose owner;

    ConsumeTouchListener(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
