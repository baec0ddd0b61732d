package com.zendato.email.activity;

import com.zendato.email.view.CodedMenuItem;

/**
 * Opens the folder or picker chosen in the explorer's sliding menu, as the tablet shortcut popup
 * does for the same code, after closing the menu.
 */
final class ShortcutSelectHandler implements SlidingMenuItemListener {

	final MailFileAttachExplore explore;

	ShortcutSelectHandler(MailFileAttachExplore explore) {
		this.explore = explore;
	}

	@Override
	public final void onItemSelected(SettingsMenuItem item) {
		explore.slidingMenu.hideMenu();
		new MailFileAttachFolderListener(explore.clickListener).onItemSelected(
				new CodedMenuItem(((SettingMenuItem) item).settingId, item.title));
	}
}
