package com.zendato.email.activity.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Once the drawer is open, the main view is covered so that a tap on it closes the drawer.
 */
final class DrawerOpenAnimationListener extends AnimatorListenerAdapter {

	private final DrawerPaneLayout layout;

	DrawerOpenAnimationListener(DrawerPaneLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		layout.mainViewCover.setVisibility(View.VISIBLE);
	}
}
