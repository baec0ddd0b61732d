/*
 * Shows one settings screen, chosen by an integer launch option in the starting intent. Each
 * static launcher puts a back title and an option from 0 to 4 into the intent (option 1 also
 * carries an account), starts this activity and plays a slide-in animation. getLayoutId creates
 * the layout controller, and onCreate then initializes it and shows the fragment for the option,
 * with a listener that reports back to this activity. Back presses, configuration changes and
 * activity results all go through the same controller, so getLayoutId must have run before any of
 * these methods.
 */
package com.zendato.email.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zendato.email.R;
import com.zendato.email.activity.MailActivity;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.account.AccountOptionListener;
import com.zendato.email.activity.account.MailAccountSetupOptionAccountFragment;
import com.zendato.email.activity.account.MailAccountSetupWizardFragment;
import com.zendato.email.activity.layout.MailDefaultLayout;
import com.zendato.email.activity.layout.MailLayoutController;
import com.zendato.email.provider.EmailContent;

public class MailSettingsOptionActivity extends MailActivity {
	/**
	 * Assigned only in getLayoutId and null until then; every lifecycle method below dereferences
	 * it without checking.
	 */
	MailLayoutController layoutController = null;
	/**
	 * One shared navigator, handed only to the account option fragment shown for launch option 1.
	 */
	private AccountOptionListener accountListener = new AccountOptionNavigator(this);
	
    /**
     * Option 0 is also what onCreate falls back to when the extra is missing, so a bare intent for
     * this class opens the wizard.
     */
    public static void launchWizard(Activity context, String backTitle){
        Intent i = new Intent(context, MailSettingsOptionActivity.class);
        
        i.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        i.putExtra("com.zendato.email.EXTRA_LAUNCH_OPTION", 0);
        
        context.startActivity(i);
		// Called right after startActivity so that the slide animation applies to this transition;
		// onBackPressed plays the mirrored pair when the activity closes.
		context.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);  
    }    

    /**
     * The account goes in as a parcelable and is read back with getParcelableExtra in the option 1
     * branch of onCreate.
     */
    public static void launchAccountOption(Activity context, String backTitle, EmailContent.Account account){
        Intent i = new Intent(context, MailSettingsOptionActivity.class);
        
        i.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        i.putExtra("com.zendato.email.EXTRA_LAUNCH_OPTION", 1);
        i.putExtra("com.zendato.email.EXTRA_ACCOUNT", account);
        
        context.startActivity(i);
		context.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);  
    }    

	/**
	 * Launchers for options 2, 3 and 4 differ only in the option number, which selects the
	 * notification, general or about fragment in onCreate.
	 */
	public static void launchNotificationSettings(Activity context, String backTitle) {
        Intent i = new Intent(context, MailSettingsOptionActivity.class);
        
        i.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        i.putExtra("com.zendato.email.EXTRA_LAUNCH_OPTION", 2);
        
        context.startActivity(i);
		context.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);  
	}
	
	public static void launchGeneralSettings(Activity context, String backTitle){
        Intent i = new Intent(context, MailSettingsOptionActivity.class);
        
        i.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        i.putExtra("com.zendato.email.EXTRA_LAUNCH_OPTION", 3);
        
        context.startActivity(i);
		context.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);  
	}

	public static void launchAboutSettings(Activity context, String backTitle){
        Intent i = new Intent(context, MailSettingsOptionActivity.class);
        
        i.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        i.putExtra("com.zendato.email.EXTRA_LAUNCH_OPTION", 4);
        
        context.startActivity(i);
		context.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);  
	}
	
	@Override
	protected final int getLayoutId() {
		// Creating the controller here is a side effect that onCreate depends on, because init and
		// showFragment are called on this instance.
		layoutController = new MailDefaultLayout(this);
		return layoutController.getLayoutId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Runs after super.onCreate, which is where the layout from getLayoutId is expected to be
        // in place.
        layoutController.init();
		
		Intent intent = getIntent();
		String backTitle = intent.getStringExtra("com.zendato.email.BACK_TITLE");
		// Unknown values such as 5 reach the default branch, which shows no fragment and leaves
		// the screen empty.
		switch (intent.getIntExtra("com.zendato.email.EXTRA_LAUNCH_OPTION", 0)) {
		case 0:
			{
				MailAccountSetupWizardFragment wizard = MailAccountSetupWizardFragment.newInstance(this, backTitle);
				wizard.setListener(new OptionActivityBackCallback(this));
				layoutController.showFragment(wizard, 0, 0);				
			}
			break;
		case 1:
			{
				EmailContent.Account a = (EmailContent.Account) intent.getParcelableExtra("com.zendato.email.EXTRA_ACCOUNT");
				MailAccountSetupOptionAccountFragment options 
					= MailAccountSetupOptionAccountFragment.newInstance(this, backTitle, a, 1);
				options.setAccountOptionListener(accountListener);
				layoutController.showFragment(options, 0, 0);				
			}
			break;
		case 2:
			{
				MailSettingsNotificationFragment n = MailSettingsNotificationFragment.newInstance(this, backTitle);
				n.setListener(new NotificationOptionCallback(this));
				layoutController.showFragment(n, 0, 0);				
			}
			break;
		case 3:
			{
				MailSettingsGeneralFragment g = MailSettingsGeneralFragment.newInstance(this, backTitle);
				g.setListener(new GeneralListener(this));
				layoutController.showFragment(g, 0, 0);				
			}
			break;
		case 4:
			{
				MailSettingsAboutFragment about = MailSettingsAboutFragment.newInstance(this, backTitle);
				about.setListener(new AboutListener(this));
				layoutController.showFragment(about, 0, 0);				
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		layoutController.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results go only to the visible fragment; if the controller has no current fragment, the
		// result is dropped.
		MailFragment f = layoutController.getCurrentFragment();
		if (f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}		
	}

	@Override
	public void onBackPressed() {
		// At the root the activity closes with the reverse of the launch animation
		// (slide_from_left/slide_to_right mirror slide_to_left/slide_from_right).
		if(layoutController.isAtRoot()) {
			finish();
			overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);  
		} else {
			MailFragment f = layoutController.getCurrentFragment();
			// The current fragment can veto going back: if canGoBack is false or there is no
			// fragment, nothing happens and the activity stays open.
			if(f!=null && f.canGoBack()) {
				layoutController.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);  
			}
		}
	}
}
