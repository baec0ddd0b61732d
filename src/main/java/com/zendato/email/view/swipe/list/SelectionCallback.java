package com.zendato.email.view.swipe.list;

import android.view.View;

/**
 * Receives the actions pressed on an opened swipe row. Each view passed in is the SwipeItemView
 * of the row. The read and star actions are known under two names each; an implementation
 * overrides one of them.
 */
public interface SelectionCallback {

    default void onToggleRead(View view) {
        onReadToggle(view);
    }

    default void onReadToggle(View view) {
        onToggleRead(view);
    }

    default void onToggleStar(View view) {
        onStarToggle(view);
    }

    default void onStarToggle(View view) {
        onToggleStar(view);
    }

    void onMove(View view);

    void onDelete(View view);
}
