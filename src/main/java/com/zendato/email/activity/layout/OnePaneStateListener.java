package com.zendato.email.activity.layout;

/**
 * Listener of OnePaneLayout's pane state.
 */
interface OnePaneStateListener {
}
