package com.zendato.email.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the mail screens. The content view is set in onCreate from the layout hook that the
 * subclass overrides, getLayoutId or getContentLayoutId.
 */
public abstract class MailActivity extends FragmentActivity {

	/**
	 * Layout of the screen. Unless overridden, this is getContentLayoutId.
	 */
	protected int getLayoutId() {
		return getContentLayoutId();
	}

	/**
	 * Layout of the screen for subclasses that name it this way.
	 */
	protected int getContentLayoutId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
	}
}
