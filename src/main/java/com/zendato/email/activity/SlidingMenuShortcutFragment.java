package com.zendato.email.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;

import com.cloud.storage.CloudClient;
import com.zendato.email.R;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.util.ThemeHelper;
import com.zendato.email.view.MailListView;

/**
 * The attachment explorer's sliding menu: the shortcut folders, then the pickers. Each row is a
 * SettingMenuItem whose settingId is the code the explorer's shortcut popup uses.
 */
public final class SlidingMenuShortcutFragment extends MailFragment {

	Activity hostActivity = null;
	LayoutInflater inflater = null;
	View rootView = null;
	BaseAdapter adapter = null;
	final ArrayList items = new ArrayList();
	SlidingMenuItemListener listener = null;
	int themeType = ThemeHelper.getTheme();

	private final SlidingMenuMessageHandler messageHandler = new SlidingMenuMessageHandler(this);

	public static SlidingMenuShortcutFragment newInstance() {
		return new SlidingMenuShortcutFragment();
	}

	public final void setSlidingMenuItemListener(SlidingMenuItemListener listener) {
		this.listener = listener;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.hostActivity = getActivity();
		this.inflater = inflater;

		PreferenceStore prefs = PreferenceStore.getInstance(hostActivity);
		addFolder(prefs.getShortcutFolder(9), 9, 6, R.string.file_explore_folder_downloads);
		((SettingsMenuItem) items.get(0)).sectionTitle = getString(R.string.file_explore_shortcut_title);
		addFolder(prefs.getShortcutFolder(10), 10, 4, R.string.file_explore_folder_pictures);
		items.add(new SettingMenuItem(1, getString(R.string.file_explore_folder_dcim)));
		addFolder(prefs.getShortcutFolder(11), 11, 3, R.string.file_explore_folder_music);
		addFolder(prefs.getShortcutFolder(12), 12, 2, R.string.file_explore_folder_movies);

		SettingMenuItem photos = new SettingMenuItem(13, getString(R.string.file_explore_picker_photos));
		photos.sectionTitle = getString(R.string.file_explore_picker_title);
		items.add(photos);
		if (CloudClient.isAvailable(hostActivity)) {
			items.add(new SettingMenuItem(14, getString(R.string.file_explore_picker_dropbox)));
		}
		items.add(new SettingMenuItem(15, getString(R.string.file_explore_picker_other)));

		MailListView listView = new MailListView(hostActivity);
		listView.setViewFactory(new SlidingMenuItemRenderer(this));
		adapter = (BaseAdapter) listView.createAdapter(hostActivity, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ShortcutItemClickListener(this));
		rootView = listView;
		refreshTheme();

		MailingController.addListener(messageHandler);
		return rootView;
	}

	@Override
	public final void onDestroyView() {
		MailingController.removeListener(messageHandler);
		super.onDestroyView();
	}

	/** A custom shortcut folder stands in for its default while it exists as a directory. */
	private void addFolder(File custom, int customCode, int defaultCode, int defaultTitle) {
		if (custom != null && custom.isDirectory() && custom.exists()) {
			items.add(new SettingMenuItem(customCode, custom.getName()));
		} else {
			items.add(new SettingMenuItem(defaultCode, getString(defaultTitle)));
		}
	}

	/** The shortcut menu is only shown in the sliding menu, never inline. */
	final boolean isInlineMode() {
		return false;
	}

	/** The shortcut menu is only shown in the sliding menu, never full screen. */
	final boolean isFullScreenMode() {
		return false;
	}

	/** Gives the menu the background of the current theme. */
	final void refreshTheme() {
		rootView.setBackgroundResource(themeHelper.getThemedResource(R.drawable.bg_menu));
	}
}
