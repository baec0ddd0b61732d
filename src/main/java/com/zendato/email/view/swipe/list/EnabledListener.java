package com.zendato.email.view.swipe.list;

/**
 * Told true when a row starts being swiped and false when the swipe ends.
 */
public interface EnabledListener {

    void onEnabledChanged(boolean enabled);
}
