package com.zendato.email.activity.layout;

/**
 * Listener of DrawerPaneLayout's pane state.
 */
interface DrawerStateListener {
}
