package com.zendato.email.activity.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * With both panes shown, the drawer stays visible and the main view takes the width beside it.
 */
final class DoublePaneAnimationListener extends AnimatorListenerAdapter {

	private final DrawerPaneLayout layout;
	private final int physicalWidth;

	DoublePaneAnimationListener(DrawerPaneLayout layout, int physicalWidth) {
		this.layout = layout;
		this.physicalWidth = physicalWidth;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		layout.drawerPane.setVisibility(View.VISIBLE);
		layout.setPaneWidth(layout.drawerPane, layout.drawerWidth);
		layout.setPaneWidth(layout.mainView, physicalWidth - layout.drawerWidth);
	}
}
