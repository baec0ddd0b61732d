/*
 * Shows the list of account types a user can pick to add a mail account. The list holds templates
 * for the device's country, followed by two fixed entries for manual setup and for import.
 * onCreate builds the list, adds spacer header and footer rows and hands it to the base adapter,
 * which calls getItemView to draw each row. A click either opens a file browser for importing an
 * account or starts provider setup with the template's type key. onActivityResult then loads an
 * imported account file into the manual setup screen.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFileAttachExplore;
import com.zendato.email.activity.MailFolderList;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.framework.ActivityTracker;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.framework.ListActivityAdapter;
import com.zendato.email.provider.AccountLoader;
import com.zendato.email.provider.AccountTemplate;
import com.zendato.email.provider.AccountTypeProvider;
import com.zendato.email.provider.EmailContent;

import java.util.List;
import java.util.Locale;

public class MailAccountSetupWizardMain extends ListActivityAdapter{
	
	private ThemeManager themeManager = ThemeManager.getInstance();
	/**
	 * Set once in onCreate; tablets always keep the portrait title bar background and ignore
	 * orientation changes.
	 */
	private boolean isTablet = false;
	
	private AccountTypeProvider accountTypes = new AccountTypeProvider();
	
    private View titleBar = null;
    private TextView titleText = null;
	/**
	 * Obtained in onCreate; getItemView depends on it, so no row can be drawn before onCreate has
	 * run.
	 */
	LayoutInflater inflater = null;
    private ListView listView = null;
    /**
     * Its country code selects which provider templates are listed.
     */
    private Locale locale = null; 

	public static void start(Context c) {
	    Intent i = new Intent(c, MailAccountSetupWizardMain.class);
	    c.startActivity(i);
    }
	
	/**
	 * The transition is set right after finish() so it applies to this screen's exit: zoom out
	 * when closeZoom is true, otherwise slide down, while the screen beneath holds still.
	 */
	private void finishWithTransition(boolean closeZoom) {
		this.finish();
		
		if(closeZoom) {
			overridePendingTransition(R.anim.hold, R.anim.zoom_out);
		}else {
			overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
		}
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.mail_account_setup_wizard_main;
	}
	
	@Override
	protected final View getItemView(ListAdapter adapter, int pos, View cv) {
		// Picks a rounded top, bottom or middle background from the row's position. With a single
		// item, position 0 gets the top background because that check comes first.
		final int lastIdx = adapter.getCount() - 1;
		View v;
		// A recycled row is reused as is; only its background and label are reset below.
		if (cv == null) {
			final int layoutId = R.layout.cell_account_setup_wizard_main_item;
			v = inflater.inflate(layoutId, null);
		} else {
			v = cv;
		}
	
		if(pos == 0) {
			v.setBackgroundResource(R.xml.list_item2_top_bg);
		}
		else if(pos == lastIdx) {
			v.setBackgroundResource(R.xml.list_item2_bottom_bg);
		}
		else {
			v.setBackgroundResource(R.xml.list_item2_middle_bg);
		}
		
		final AccountTemplate item = (AccountTemplate) adapter.getItem(pos);
		if (item != null) {
			final TextView tv1 = (TextView) v.findViewById(R.id.cell_account_label);
			tv1.setText(item.label);
		}
		return v;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		new StringBuilder("onActivityResult - call ActivityResult, requestCode=[").append(requestCode).append("], resultCode=[").append(resultCode).append("]");
		Logger.trace();
		// A result without an intent, such as a plain cancel, is ignored for every request code.
		if(data == null) {
			Logger.trace();
			return;
		}
		
		switch(requestCode){
		case 2:
			
			try {
				
				// Only a successful pick is handled; the chosen file path arrives in the import
				// extra.
				if (resultCode == RESULT_OK) {
					String path = data.getStringExtra("com.zendato.email.attach.import");
					
					try {
						// A null account ends silently, while a thrown exception is logged and
						// shown to the user as an import failure dialog.
						EmailContent.Account account = AccountLoader.loadAccount(path);
						if(account != null) {
							MailAccountSetupAccountManual.startImport(this, account);
							overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
						}
					}catch(Exception e) {
						Logger.error(MailAccountSetupWizardMain.class.getSimpleName(), "onActivityResult - Exception=[" + e.getMessage() + "]", e);
						DialogFactory.create(this, R.string.account_settings_import_account_failure, 4278190080L, null).show();
					}
				}
				
			}catch(Exception e) {
				Logger.error(MailAccountSetupWizardMain.class.getSimpleName(), "onActivityResult - Exception=[" + e.getMessage() + "]", e);
			}
			break;
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
    	
		// On tablets the title bar background set in onCreate is kept whatever the orientation.
		if(!isTablet) {
	    	switch (newConfig.orientation) {
	    	case Configuration.ORIENTATION_PORTRAIT: {
	    		Logger.trace();
	    		titleBar.setBackgroundResource(ThemeManager.getThemedResource(R.drawable.title_bar_background));
	    		break;
	    	}
	    	
	    	case Configuration.ORIENTATION_LANDSCAPE: {
	    		Logger.trace();
	    		titleBar.setBackgroundResource(ThemeManager.getThemedResource(R.drawable.title_bar_background_land));
	    		break;
	    	}
	    	}
		}
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Device type 2 is treated as a tablet here.
		isTablet = (DisplayUtils.getInstance(this).getDeviceType() == 2);
		
		this.locale = getResources().getConfiguration().locale;
		
		new StringBuilder("onCreate - Create Activity, locale=[").append(locale.getCountry()).append("]");
		Logger.trace();
		
		
		this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.titleBar = findViewById(R.id.layout_title_bar);
		this.titleText = (TextView) findViewById(R.id.text_title_name);
		this.listView = getListView();
		
		titleText.setText(R.string.add_account_action);
		
		View headerView;
		View footerView;
		
		// The configuration is copied so that forcing portrait for tablets does not change the
		// activity's own resources configuration.
		final Configuration currentConfiguration = new Configuration(this.getResources().getConfiguration());
		
		if(isTablet) {
			currentConfiguration.orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		
		switch (currentConfiguration.orientation) {
    	case Configuration.ORIENTATION_PORTRAIT:
    		titleBar.setBackgroundResource(ThemeManager.getThemedResource(R.drawable.title_bar_background));
    		break;
    	case Configuration.ORIENTATION_LANDSCAPE:
    		titleBar.setBackgroundResource(ThemeManager.getThemedResource(R.drawable.title_bar_background_land));
    		break;
		}
		
		// Empty cells serve as spacer rows above and below the list. They are added before
		// setAdapter, an order older platform versions require for header and footer views.
		headerView =  inflater.inflate(R.layout.cell_empty_list_item, null);
		footerView =  inflater.inflate(R.layout.cell_empty_list_item, null);
	    listView.addHeaderView(headerView);
	    listView.addFooterView(footerView);
	    
	    
		// The returned list must be mutable because the two fixed entries are appended to it.
		// Manual setup and import are therefore always the last two rows.
		List<AccountTemplate> l = this.accountTypes.getAccountTypes(this, locale.getCountry());
		final AccountTemplate at1 = new AccountTemplate();
		at1.typeKey = "com.zendato.email.Manual";
		at1.label = getString(R.string.account_setup_account_type_other_action);
		l.add(l.size(), at1);
		
		final AccountTemplate at2 = new AccountTemplate();
		at2.typeKey = "com.zendato.email.Import";
		at2.label = getString(R.string.account_setup_account_type_import_action);
		l.add(l.size(), at2);
		
		final ListAdapter adapter = createAdapter(this, l);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Detaches the adapter so the list no longer refers to the item data once the activity is
    	// gone.
    	listView.setAdapter(null);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false when back is handled here; any other key goes to the base class.
		boolean intercept = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			new StringBuilder("onKeyDown - keyCode=[").append(keyCode).append("]");
			Logger.trace();
			// If the folder list is the top tracked activity, this screen zooms out; otherwise it
			// slides down.
			final Activity a = ActivityTracker.getInstance().getTopActivity();
			
			if(a != null && (a instanceof MailFolderList)) {
				//아래부분에서 에니메이션 처리를 해준다.
				finishWithTransition(true);
			}else {
				finishWithTransition(false);
			}
		}
		else{
			intercept = super.onKeyDown(keyCode, event);
		}
		return intercept;
	}

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// The list's adapter also covers the header and footer rows, whose items are null, so
    	// clicks on the spacers do nothing.
    	final ListAdapter adapter = l.getAdapter(); 
    	final AccountTemplate item = (AccountTemplate)adapter.getItem(position);
    	if (item != null) {
    		// typeKey must be non-null here. The manual entry's key is not the import key, so it
    		// goes to provider setup like any template.
    		if (item.typeKey.equals("com.zendato.email.Import")) {
    			MailFileAttachExplore.launchAccountImport(this);
    			overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    		} else {
    			new StringBuilder("mOnItemClickListener.onClick - Click Item, accountId=[").append(item.accountId).append("]");
    			Logger.trace();
    			MailAccountSetupActivity.startProviderSetup(this, item.typeKey);
    			overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    		}
    	}
    }
	
	@Override
    protected void onPause() {
    	super.onPause();
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    }
}
