/*
 * Serves the fragment's own preview views as pages, so each page object is its view and
 * isViewFromObject is an identity check.
 */
package com.zendato.email.activity.settings;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per theme preview, in the order of the fragment's themeViews.
 */
final class ThemePagerAdapter extends PagerAdapter {

	final MailSettingsThemeFragment fragment;

	private ThemePagerAdapter(MailSettingsThemeFragment fragment) {
		this.fragment = fragment;
	}

	ThemePagerAdapter(MailSettingsThemeFragment fragment, byte b) {
		this(fragment);
	}

	@Override
	public final int getCount() {
		// The count is read from themeViews each time, so pages follow that list's current size.
		return fragment.themeViews.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View page = (View) fragment.themeViews.get(position);
		// A view can have only one parent, so destroyItem must detach a page before it is added
		// again.
		container.addView(page);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
