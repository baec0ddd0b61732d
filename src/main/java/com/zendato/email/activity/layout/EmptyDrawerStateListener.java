package com.zendato.email.activity.layout;

/**
 * DrawerStateListener that does nothing, set until another one is given.
 */
final class EmptyDrawerStateListener implements DrawerStateListener {

	static final EmptyDrawerStateListener INSTANCE = new EmptyDrawerStateListener();
}
