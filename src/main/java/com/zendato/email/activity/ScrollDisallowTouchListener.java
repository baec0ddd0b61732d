/*
 * On every touch, stops the compose scroll container from intercepting the gesture. It then
 * returns false, so the touched view still handles the touch itself.
 */
package com.zendato.email.activity;

import android.view.MotionEvent;
import android.view.View;

final class ScrollDisallowTouchListener implements View.OnTouchListener {

    final MailMessageCompose owner;

    ScrollDisallowTouchListener(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.scrollBar.requestDisallowInterceptTouchEvent(true);
        return false;
    }

}
