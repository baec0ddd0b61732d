/*
 * Hosts one settings or account-setup screen per launch, chosen by an integer request code carried
 * in the intent. Each static launch method puts that code and its data into an intent with
 * FLAG_ACTIVITY_CLEAR_TOP, starts this activity and slides it up from the bottom; most of them
 * start it for a result through the calling fragment. onCreate reads the code back, builds the
 * matching fragment, gives it a listener built around this activity, and pushes it onto the layout
 * host. Configuration changes adjust the container margins on large screens, and activity results
 * are passed on to the fragment being shown. Back presses either pop that fragment or finish the
 * activity.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.R;
import com.zendato.email.activity.account.MailAccountSetupAccountManualFragment;
import com.zendato.email.activity.account.MailAccountSetupChangeFolderFragment;
import com.zendato.email.activity.account.MailAccountSetupOptionAliasFragment;
import com.zendato.email.activity.account.MailAccountSetupOptionFolderFragment;
import com.zendato.email.activity.layout.BundleSetupAccountChangeFolder;
import com.zendato.email.activity.layout.BundleSetupAccountOptionFolder;
import com.zendato.email.activity.layout.MailDefaultLayout;
import com.zendato.email.activity.layout.MailLayoutController;
import com.zendato.email.activity.settings.MailSettingsDownloadPathFragment;
import com.zendato.email.activity.settings.MailSettingsLockPatternFragment;
import com.zendato.email.activity.settings.MailSettingsThemeFragment;
import com.zendato.email.activity.settings.MailSettingsTrustSenderFragment;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.util.DeviceUtils;

import java.util.ArrayList;

public class MailOptionResultActivity extends MailActivity {
	MailLayoutController layoutHost = null;
	/**
	 * Set in onCreate from the screen size; onConfigurationChanged changes the container margins
	 * only when this is true.
	 */
	private boolean useMargins = false;

	public static void launchAccountSetup(Activity activity, MailFragment f,
			long accountId) {
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 2);
		// The account id goes under the underscore-joined ACCOUNT_ID key, which onCreate reads
		// with the same literal. Code 2 selects the manual account setup screen.
		intent.putExtra("com.zendato.eggmail_ACCOUNT_ID", accountId);
		f.startActivityForResult(intent, 2);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	public static void launchRingtoneSettings(Activity activity,
			MailFragment f, String ringtonePath, int requestCode) {
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Any requestCode can be passed, but onCreate shows the ringtone picker only for 12 or 13.
		// Any other value falls to the default branch, and no fragment is pushed.
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", requestCode);
		intent.putExtra("com.zendato.eggmail.RINGTONE_PATH", ringtonePath);
		// The type is always sent as 2, so the -1 fallback in onCreate is never used for intents
		// built here.
		intent.putExtra("com.zendato.eggmail.RINGTONE_TYPE", 2);
		f.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_from_bottom,
				R.anim.hold);
	}

	public static void launchAliasSetup(Activity activity, MailFragment f,
			long accountId) {
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 16);
		intent.putExtra("com.zendato.eggmail_ACCOUNT_ID", accountId);
		f.startActivityForResult(intent, 16);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	public static void launchOptionFolder(Activity activity, MailFragment f, long accountId, boolean selected, int index, ArrayList folders)
	{
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 4);
		// The account id, the selection flag, the index and the folder list travel together in one
		// parcelable under the BUNDLE key, which case 4 reads back.
		intent.putExtra("com.zendato.eggmail.BUNDLE", new BundleSetupAccountOptionFolder(accountId, selected, index, folders));
		f.startActivityForResult(intent, 4);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}
	public static void launchChangeFolder(Activity activity, MailFragment f, long accountid, long boxid, int cacheid, int r)
	{
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// r serves as both the intent code and the request code. onCreate builds the change-folder
		// screen only when r is 5, 6, 7 or 8.
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", r);
		intent.putExtra("com.zendato.eggmail.BUNDLE", new BundleSetupAccountChangeFolder(accountid, boxid, cacheid));
		f.startActivityForResult(intent, r);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}
	
	public static void launchDownloadPath(Activity activity, MailFragment f, String downloadName, int downloadType)
	{
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.email.ATTACH_DOWNLOAD_NAME", downloadName);
		// onCreate accepts only download types 8 through 12. With any other value, for example 7,
		// the activity finishes at once without showing anything.
		intent.putExtra("com.zendato.email.ATTACH_DOWNLOAD_TYPE", downloadType);
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 9);
		f.startActivityForResult(intent, 9);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	public static void launchDownloadPathFromActivity(Activity activity, String downloadName, int downloadType)
	{
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.email.ATTACH_DOWNLOAD_NAME", downloadName);
		intent.putExtra("com.zendato.email.ATTACH_DOWNLOAD_TYPE", downloadType);
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 9);
		// Builds the same intent as launchDownloadPath, but the result goes back to the calling
		// activity's onActivityResult instead of to a fragment.
		activity.startActivityForResult(intent, 9);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	public static void launchSignatureEditor(Activity activity, MailFragment f,
			String signature) {
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 11);
		intent.putExtra("com.zendato.email.SIGNATURE", signature);
		f.startActivityForResult(intent, 11);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	public static void launchThemeSettings(Activity activity,
			MailFragment f, int theme) {
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// When this extra is missing, onCreate falls back to theme 0.
		intent.putExtra("com.zendato.email.THEME", theme);
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 17);
		f.startActivityForResult(intent, 17);
		activity.overridePendingTransition(R.anim.slide_from_bottom,
				R.anim.hold);
	}

	public static void launchLockPatternSettings(Activity activity,
			MailFragment f, int lockMode) {
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// When this extra is missing, onCreate falls back to lock mode 1.
		intent.putExtra("com.zendato.email.LOCK", lockMode);
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 19);
		f.startActivityForResult(intent, 19);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}
	
	public static void launchLicenseCheck(Activity activity)
	{
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 23);
		// Started without asking for a result, so the caller gets no onActivityResult call when
		// this screen closes.
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}
	
	public static void launchTrustSenderBlocked(Activity activity)
	{
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Code 20 makes onCreate pass 0 to the trust sender screen, while code 21 below makes it
		// pass 1; neither launch asks for a result.
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 20);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}
	
	public static void launchTrustSenderAllowed(Activity activity)
	{
		Intent intent = new Intent(activity, MailOptionResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.eggmail.REQUEST_CODE", 21);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	@Override
	protected final int getContentLayoutId()
	{
		// The host is created here, and onCreate calls init on it right after
		// super.onCreate, so this must have run by then.
		this.layoutHost = new MailDefaultLayout(this);
		return this.layoutHost.getLayoutId();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.layoutHost.init();
		Resources resources = getResources();
		this.useMargins = DeviceUtils.isLargeScreen(resources);
		// The margin rule runs once here with the current configuration. It comes after init and
		// after useMargins is set, so a large screen that is already in landscape starts with its
		// margins applied.
		onConfigurationChanged(resources.getConfiguration());
		
		Intent intent = getIntent();
		// A missing code reads as -1, which matches no case.
		int i = intent.getIntExtra("com.zendato.eggmail.REQUEST_CODE", -1);
		
		switch (i)
		{
		// Unmatched codes, -1 included, return without pushing any fragment.
		default:
			return;
		case 2:
			// A missing account id reads as -1 and is passed straight to loadById.
			MailAccountSetupAccountManualFragment accountFragment = MailAccountSetupAccountManualFragment.newInstance(this, EmailContent.Account.loadById(intent.getLongExtra("com.zendato.eggmail_ACCOUNT_ID", -1L)), 1);
			accountFragment.setListener(new AccountResultListener(this));
			this.layoutHost.pushFragment(accountFragment, 0, 0);
			break;
		case 16:
			long accountid = intent.getLongExtra("com.zendato.eggmail_ACCOUNT_ID", -1L);
			MailAccountSetupOptionAliasFragment aliasFragment = MailAccountSetupOptionAliasFragment.newInstance(this, getString(R.string.cancel_action), accountid);
			aliasFragment.setListener(new AliasSetupListener(this));
			this.layoutHost.pushFragment(aliasFragment, 0, 0);
			break;
		case 4:
			BundleSetupAccountOptionFolder optionFolder = (BundleSetupAccountOptionFolder)intent.getParcelableExtra("com.zendato.eggmail.BUNDLE");
			MailAccountSetupOptionFolderFragment folderFragment = MailAccountSetupOptionFolderFragment.newInstance(this, getString(R.string.cancel_action), optionFolder);
			folderFragment.setListener(new PushFolderResultListener(this));
			this.layoutHost.pushFragment(folderFragment, 0, 0);
			break;
		// Codes 5 to 8 all open the same change-folder screen; they differ only in the request
		// code the caller gets back with the result.
		case 5:
		case 6:
		case 7:
		case 8:
			BundleSetupAccountChangeFolder changeFolder = (BundleSetupAccountChangeFolder)intent.getParcelableExtra("com.zendato.eggmail.BUNDLE");
			MailAccountSetupChangeFolderFragment changeFolderFragment = MailAccountSetupChangeFolderFragment.newInstanceWithBundle(this, getString(R.string.cancel_action), changeFolder);
			changeFolderFragment.setFolderSelectListener(new MailboxResultListener(this));
			this.layoutHost.pushFragment(changeFolderFragment, 0, 0);
			break;
		case 9:
			int downloadType = intent.getIntExtra("com.zendato.email.ATTACH_DOWNLOAD_TYPE", -1);
			// A type outside 8 to 12 closes the activity with the slide-down animation, and the
			// break then skips the fragment setup.
			if ((downloadType < 8) || (downloadType > 12))
			{
				finishWithAnimation();
				break;
			}
			String downloadName = intent.getStringExtra("com.zendato.email.ATTACH_DOWNLOAD_NAME");
			MailSettingsDownloadPathFragment downloadFragment = MailSettingsDownloadPathFragment.newInstance(getString(R.string.cancel_action), downloadName, downloadType);
			downloadFragment.setListener(new AttachDownloadResultListener(this));
			this.layoutHost.pushFragment(downloadFragment, 0, 0);
			break;
		case 11:
			String signature = intent.getStringExtra("com.zendato.email.SIGNATURE");
			MailSignatureEditorFragment signatureFragment = MailSignatureEditorFragment.newInstance(this, getString(R.string.cancel_action), signature);
			signatureFragment.setListener(new SignatureSaveListener(this));
			this.layoutHost.pushFragment(signatureFragment, 0, 0);
			break;
		case 12:
		case 13:
			String ringtonePath = intent.getStringExtra("com.zendato.eggmail.RINGTONE_PATH");
			int ringtoneType = intent.getIntExtra("com.zendato.eggmail.RINGTONE_TYPE", -1);
			MailNotifyRingToneFragment ringtoneFragment = MailNotifyRingToneFragment.newInstance(this, getString(R.string.cancel_action), ringtonePath, ringtoneType);
			ringtoneFragment.setListener(new RingtoneResultListener(this));
			this.layoutHost.pushFragment(ringtoneFragment, 0, 0);
			break;
		case 17:
			int theme = intent.getIntExtra("com.zendato.email.THEME", 0);
			MailSettingsThemeFragment themeFragment = MailSettingsThemeFragment.newInstance(this, getString(R.string.cancel_action), theme);
			themeFragment.setCallback(new ThemeResultListener(this));
			this.layoutHost.pushFragment(themeFragment, 0, 0);
			break;
		case 19:
			int lockMode = intent.getIntExtra("com.zendato.email.LOCK", 1);
			MailSettingsLockPatternFragment lockFragment = MailSettingsLockPatternFragment.newInstance(this, getString(R.string.cancel_action), lockMode);
			lockFragment.setListener(new LockResultListener(this));
			this.layoutHost.pushFragment(lockFragment, 0, 0);
			break;
		case 20:
			// The last argument is 0 for code 20, sent by launchTrustSenderBlocked, and 1 for code
			// 21, sent by launchTrustSenderAllowed.
			MailSettingsTrustSenderFragment blockedFragment = MailSettingsTrustSenderFragment.newInstance(this, getString(R.string.cancel_action), 0);
			blockedFragment.setCallback(new SettingsCloseListener(this));
			this.layoutHost.pushFragment(blockedFragment, 0, 0);
			break;
		case 21:
			MailSettingsTrustSenderFragment allowedFragment = MailSettingsTrustSenderFragment.newInstance(this, getString(R.string.cancel_action), 1);
			allowedFragment.setCallback(new SettingsCloseListener(this));
			this.layoutHost.pushFragment(allowedFragment, 0, 0);
			break;
		case 22:
			// No launch method in this class sends code 22.
			MailTutorialFragment client = MailTutorialFragment.newInstance();
			client.setListener(new AccountCloseListener(this));
			this.layoutHost.pushFragment(client, 0, 0);
			break;
		case 23:
			MailLicenseChecker checker = MailLicenseChecker.newInstance();
			checker.setListener(new OptionCancelListener(this));
			this.layoutHost.pushFragment(checker, 0, 0);
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newconfig)
	{
		super.onConfigurationChanged(newconfig);
		// Portrait clears all four margins. Landscape puts the horizontal margin on both sides and
		// the vertical margin on top, with none at the bottom. Any other orientation value leaves
		// the current params unchanged.
		if(this.useMargins)
		{
			View view = this.layoutHost.getContainerView();
			Resources resources = getResources();
			// The cast needs the container's parent to give it margin-capable layout params.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
			switch ( newconfig.orientation)
			{	
			case Configuration.ORIENTATION_PORTRAIT:
				layoutParams.leftMargin = 0;
				layoutParams.rightMargin = 0;
				layoutParams.topMargin = 0;
				layoutParams.bottomMargin = 0;
				view.setLayoutParams(layoutParams);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
				layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
				layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
				layoutParams.bottomMargin = 0;
				view.setLayoutParams(layoutParams);
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The result is also handed to whichever fragment the host shows at the moment; when there
		// is none, only super handles it.
		Fragment fragment = this.layoutHost.getCurrentFragment();
		if (fragment != null)
		{
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		MailFragment fragment =this.layoutHost.getCurrentFragment();
		// While the tutorial screen is shown, back presses are swallowed. super.onBackPressed is
		// never called on any path, so the default finish never happens here.
		if((fragment == null )|| (!(fragment instanceof MailTutorialFragment)))
		{
			if(this.layoutHost.isAtRoot() )
			{
				// Back presses arrive on the UI thread, so ActivityFinishTask runs at once.
				runOnUiThread(new ActivityFinishTask(this));
			}
			else
			{
				// Below the root, the fragment decides: true from handleBackPressed pops it with a
				// slide to the right, and false leaves it shown. With no fragment, nothing
				// happens.
				if((fragment != null) && (fragment.handleBackPressed()))
				{
					this.layoutHost.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
				}
			}
		}
	}
	
	final void finishWithAnimation()
	{
		// The hold and slide_to_bottom pair reverses the slide_from_bottom and hold pair that the
		// launch methods use, so the screen slides back down.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}
}
