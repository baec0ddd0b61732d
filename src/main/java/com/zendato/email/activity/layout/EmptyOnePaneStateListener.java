package com.zendato.email.activity.layout;

/**
 * OnePaneStateListener that does nothing, set until another one is given.
 */
final class EmptyOnePaneStateListener implements OnePaneStateListener {

	static final EmptyOnePaneStateListener INSTANCE = new EmptyOnePaneStateListener();
}
