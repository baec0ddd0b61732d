/*
 * Shows the settings menu as a full screen: launch starts this activity with an optional back
 * title extra, and onCreate puts a SlidingMenuSettingsFragment into the default layout with a
 * SettingsScreenListener that handles its entries. layoutController is created in getLayoutId and
 * then used by onCreate, onConfigurationChanged and nothing else.
 */
package com.zendato.email.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zendato.email.R;
import com.zendato.email.activity.MailActivity;
import com.zendato.email.activity.SettingsScreenListener;
import com.zendato.email.activity.SlidingMenuSettingsFragment;
import com.zendato.email.activity.layout.MailDefaultLayout;
import com.zendato.email.activity.layout.MailLayoutController;

/**
 * The settings menu as a screen of its own: accounts, add account, notifications, general and
 * about, the same list the sliding menu shows. Each entry opens in MailSettingsOptionActivity.
 */
public class MailSettingsActivity extends MailActivity {
	MailLayoutController layoutController = null;

	public static void launch(Activity activity, String backTitle) {
		Intent i = new Intent(activity, MailSettingsActivity.class);
		i.putExtra("com.zendato.email.BACK_TITLE", backTitle);
		activity.startActivity(i);
	}

	public static void start(Activity activity) {
		// With no back title, the extra is put as null.
		launch(activity, null);
	}

	public static void start(Activity activity, String backTitle) {
		launch(activity, backTitle);
	}

	@Override
	protected final int getLayoutId() {
		// The controller is created here, not in onCreate, so getLayoutId must have run before
		// onCreate calls init on it after super.onCreate.
		layoutController = new MailDefaultLayout(this);
		return layoutController.getLayoutId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutController.init();

		SlidingMenuSettingsFragment settings = SlidingMenuSettingsFragment.newInstance();
		settings.setListener(new SettingsScreenListener(this));
		// The menu fragment is always the first and only fragment this activity adds.
		layoutController.showFragment(settings, 0, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		layoutController.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		finish();
		// The slide animation is set right after finish so it applies to this screen closing.
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}
}
