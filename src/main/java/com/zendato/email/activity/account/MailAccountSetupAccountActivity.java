package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zendato.email.R;
import com.zendato.email.activity.MailActivity;
import com.zendato.email.activity.layout.MailDefaultLayout;
import com.zendato.email.activity.layout.MailLayoutController;
import com.zendato.email.framework.ActivityTracker;
import com.zendato.email.provider.AccountTypeProvider;

/**
 * Hosts the account setup pages: the account form, then the manual server settings or the account
 * options, each pushed over the one before.
 */
public class MailAccountSetupAccountActivity extends MailActivity {

	MailLayoutController fragmentHelper = null;
	ActivityTracker setupController = ActivityTracker.getInstance();
	AccountCallback manualListener = new AccountSetupActivityListener(this);
	AccountOptionListener optionListener = new AccountOptionsListener(this);

	/**
	 * Opens the setup for the named provider; the account is set up manually when no provider is
	 * known by that id.
	 */
	public static void startAccountSetup(Activity activity, String name, String providerId) {
		Intent intent = new Intent(activity, MailAccountSetupAccountActivity.class);
		intent.putExtra("com.zendato.email.PROVIDER_NAME", name);
		intent.putExtra("com.zendato.email.PROVIDER_ID", providerId);
		activity.startActivity(intent);
	}

	/** Leaves the setup, sliding down the way it came. */
	static void goBack(MailAccountSetupAccountActivity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}

	/** Steps back one page, or leaves the setup from its first page. */
	final void finishSetup() {
		if (fragmentHelper.isAtRoot()) {
			goBack(this);
		} else {
			fragmentHelper.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
		}
	}

	@Override
	protected final int getLayoutId() {
		fragmentHelper = new MailDefaultLayout(this);
		return fragmentHelper.getLayoutId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentHelper.init();
		String name = getIntent().getStringExtra("com.zendato.email.PROVIDER_NAME");
		MailAccountSetupAccountFragment fragment = MailAccountSetupAccountFragment.newInstance(this,
				getString(R.string.cancel_action), name,
				new AccountTypeProvider().findProvider(this, getIntent().getStringExtra("com.zendato.email.PROVIDER_ID")));
		fragment.setListener(new AccountSetupNavigator(this));
		fragmentHelper.showFragment(fragment, 0, 0);
	}

	@Override
	public void onBackPressed() {
		finishSetup();
	}
}
