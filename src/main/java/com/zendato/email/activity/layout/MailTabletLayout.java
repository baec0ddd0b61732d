package com.zendato.email.activity.layout;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;

/**
 * Tablet layout: the fragment stack in the drawer pane and the message in the main view beside or
 * under it (DrawerPaneLayout).
 */
public class MailTabletLayout extends MailLayoutController {

	public DrawerPaneLayout paneLayout;
	private MailFragment detailFragment;

	public MailTabletLayout(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.mail_layout_tablet;
	}

	@Override
	public int getLayoutType() {
		return 2;
	}

	@Override
	protected int getContainerId() {
		return R.id.drawer_pane_container;
	}

	@Override
	public void init() {
		super.init();
		paneLayout = (DrawerPaneLayout) getPaneView();
	}

	/**
	 * Shows the message in the main view in place of the one before.
	 */
	@Override
	public void showDetailFragment(MailFragment fragment) {
		getFragmentTransaction().replace(R.id.main_view_container, fragment).commit();
		detailFragment = fragment;
	}

	@Override
	public MailFragment getViewFragment() {
		return detailFragment;
	}

	/**
	 * Landscape shows the drawer beside the message, portrait the message alone.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			paneLayout.showDoublePane();
		} else {
			paneLayout.showSinglePane();
		}
	}
}
