package com.zendato.email.activity.layout;

/**
 * TwoPaneStateListener that does nothing, set until another one is given.
 */
final class EmptyTwoPaneStateListener implements TwoPaneStateListener {

	static final EmptyTwoPaneStateListener INSTANCE = new EmptyTwoPaneStateListener();
}
