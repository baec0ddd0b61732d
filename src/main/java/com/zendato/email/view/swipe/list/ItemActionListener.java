package com.zendato.email.view.swipe.list;

import android.view.View;

/**
 * Decides whether a row may be swiped, and hears when a row has been swiped open. An
 * implementation overrides either canSwipe or the two directional checks.
 */
public interface ItemActionListener {

    default boolean canSwipe(View view) {
        return canSwipeLeft(view) || canSwipeRight(view);
    }

    default boolean canSwipeLeft(View view) {
        return canSwipe(view);
    }

    default boolean canSwipeRight(View view) {
        return canSwipe(view);
    }

    default boolean onSwipe(View view) {
        return true;
    }
}
