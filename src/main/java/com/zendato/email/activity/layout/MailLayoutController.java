package com.zendato.email.activity.layout;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;

import java.util.ArrayList;

/**
 * Lays out a screen and keeps its stack of fragments: each pushed fragment is added to the
 * container over the one before, which is hidden until the new one is popped.
 */
public abstract class MailLayoutController {

	protected final FragmentActivity activity;
	private final ArrayList<MailFragment> fragments = new ArrayList<MailFragment>();
	private View paneView;
	private View containerView;
	private View slidingMenu;

	protected MailLayoutController(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Layout resource that the activity sets as its content view.
	 */
	public abstract int getLayoutId();

	/**
	 * 1 for one pane, 2 for the tablet's drawer and detail panes.
	 */
	public abstract int getLayoutType();

	/**
	 * Id of the view that holds the pushed fragments.
	 */
	protected abstract int getContainerId();

	/**
	 * Looks up the pane views; called once the content view is set.
	 */
	public void init() {
		paneView = activity.findViewById(R.id.layout_pane);
		containerView = activity.findViewById(getContainerId());
	}

	public final View getPaneView() {
		return paneView;
	}

	public final View getContainerView() {
		return containerView;
	}

	public final FragmentTransaction getFragmentTransaction() {
		return activity.getSupportFragmentManager().beginTransaction();
	}

	public final void setSlidingMenu(View slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	/**
	 * Shows the fragment over the current one, which comes back when this one is popped.
	 */
	public final void pushFragment(MailFragment fragment, int enterAnim, int exitAnim) {
		FragmentTransaction transaction = getFragmentTransaction();
		transaction.setCustomAnimations(enterAnim, exitAnim);
		MailFragment top = getCurrentFragment();
		if (top != null) {
			transaction.hide(top);
		}
		transaction.add(getContainerId(), fragment);
		transaction.commit();
		fragments.add(fragment);
	}

	public final void showFragment(MailFragment fragment, int enterAnim, int exitAnim) {
		pushFragment(fragment, enterAnim, exitAnim);
	}

	/**
	 * Puts the fragment in place of the current one.
	 */
	public final void replaceFragment(MailFragment fragment, int enterAnim, int exitAnim) {
		FragmentTransaction transaction = getFragmentTransaction();
		transaction.setCustomAnimations(enterAnim, exitAnim);
		if (!fragments.isEmpty()) {
			transaction.remove(fragments.remove(fragments.size() - 1));
		}
		transaction.add(getContainerId(), fragment);
		transaction.commit();
		fragments.add(fragment);
	}

	/**
	 * Removes the current fragment and shows the one below it. The root stays.
	 */
	public final void popFragment(int enterAnim, int exitAnim) {
		if (isAtRoot()) {
			return;
		}
		FragmentTransaction transaction = getFragmentTransaction();
		transaction.setCustomAnimations(enterAnim, exitAnim);
		transaction.remove(fragments.remove(fragments.size() - 1));
		transaction.show(getCurrentFragment());
		transaction.commit();
	}

	public final MailFragment getCurrentFragment() {
		return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
	}

	/**
	 * The list the current fragment was opened from.
	 */
	public final MailFragment getListFragment() {
		return fragments.size() < 2 ? null : fragments.get(fragments.size() - 2);
	}

	public final boolean isAtRoot() {
		return fragments.size() <= 1;
	}

	public final int getDepth() {
		return fragments.size();
	}

	/**
	 * Shows a message; one pane pushes it over the list.
	 */
	public void showDetailFragment(MailFragment fragment) {
		pushFragment(fragment, 0, 0);
	}

	/**
	 * The fragment of the detail pane, if the layout has one.
	 */
	public MailFragment getViewFragment() {
		return null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}
}
