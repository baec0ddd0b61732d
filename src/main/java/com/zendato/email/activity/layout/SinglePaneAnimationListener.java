package com.zendato.email.activity.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * When the main view is back in place, it takes the whole width and the drawer is hidden.
 */
final class SinglePaneAnimationListener extends AnimatorListenerAdapter {

	private final DrawerPaneLayout layout;
	private final int physicalWidth;

	SinglePaneAnimationListener(DrawerPaneLayout layout, int physicalWidth) {
		this.layout = layout;
		this.physicalWidth = physicalWidth;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		layout.drawerPane.setVisibility(View.GONE);
		layout.resetLeftMargin(layout.mainView);
		layout.setPaneWidth(layout.mainView, physicalWidth);
	}
}
