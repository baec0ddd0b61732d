/*
 * Handles menu actions in the message view; only item id 3 is acted on, opening settings with a
 * slide transition, and other ids are ignored.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.activity.settings.MailSettingsActivity;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

final class FragmentMenuListener implements MenuActionListener {

	final MailMessageViewFragment fragment;

	FragmentMenuListener(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onMenuAction(ActionItem item) {
		switch(item.id) {
		case 3:
			// Large screens start settings without the theme manager; others pass the fragment's
			// theme manager along.
			if (fragment.isLargeScreen) {
				MailSettingsActivity.start(fragment.activity);
				fragment.activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
			} else {
				MailSettingsActivity.start(fragment.activity, fragment.themeManager);
				fragment.activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
			}
			break;
		}
	}

}
