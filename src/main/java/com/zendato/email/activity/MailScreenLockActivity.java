/*
 * Shows a lock pattern screen that the back button cannot dismiss, hosting one
 * MailSettingsLockPatternFragment whose ScreenLockListener is built around this activity. launch
 * starts it with FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zendato.email.activity.layout.MailDefaultLayout;
import com.zendato.email.activity.layout.MailLayoutController;
import com.zendato.email.activity.settings.MailSettingsLockPatternFragment;

public class MailScreenLockActivity extends MailActivity {
	private MailLayoutController layoutHost = null;

	public static void launch(Activity activity) {
		Intent i = new Intent(activity, MailScreenLockActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(i);
	}

	@Override
	protected final int getContentLayoutId() {
		// layoutHost stays null until this runs, and onCreate calls init on it right after
		// super.onCreate.
		this.layoutHost = new MailDefaultLayout(this);
		return this.layoutHost.getLayoutId();
	}

	/**
	 * The body is empty, so a back press does nothing and this screen stays up.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.layoutHost.init();
		MailSettingsLockPatternFragment lockFragment = MailSettingsLockPatternFragment
				.newInstance(this, 0);
		lockFragment
				.setListener(new ScreenLockListener(this));
		this.layoutHost.pushFragment(lockFragment, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	void finishWithoutAnimation() {
		finish();
		// Passing zero for both animations turns off the closing transition.
		overridePendingTransition(0, 0);
	}
}
