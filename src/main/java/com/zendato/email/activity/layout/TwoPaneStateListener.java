package com.zendato.email.activity.layout;

/**
 * Listener of TwoPaneLayout's pane state.
 */
interface TwoPaneStateListener {
}
