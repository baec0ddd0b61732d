package com.zendato.email.view.slidingmenu;

/**
 * Told when the sliding menu has been opened.
 */
public interface OnOpenedListener {

    void handleSwipeOpen();
}
