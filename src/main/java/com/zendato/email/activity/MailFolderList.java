package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.email.FolderItem;
import com.zendato.email.R;
import com.zendato.email.activity.account.MailAccountSetupOptionAccount;
import com.zendato.email.activity.account.MailAccountSetupOptionExchange;
import com.zendato.email.activity.account.MailAccountSetupWizardMain;
import com.zendato.email.view.EditTextInput;
import com.zendato.email.controller.AccountChangeNotifier;
import com.zendato.email.controller.AccountListener2;
import com.zendato.email.controller.AccountObserver;
import com.zendato.email.controller.MailboxEventListener;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.util.AsyncTaskManager;
import com.zendato.email.util.DateUtils;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.util.FolderIconProvider;
import com.zendato.email.util.KeyboardUtils;
import com.zendato.email.framework.AppComponents;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.framework.ContextMenuPopup;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.framework.ListActivityAdapter;
import com.zendato.email.framework.ListItemAdapter;
import com.zendato.email.mail.ProtocolRegistry;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.EmailContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MailFolderList extends ListActivityAdapter {
	private ThemeManager themeManager = ThemeManager.getInstance();

	boolean isLargeScreen = false;

	private LayoutInflater layoutInflater = null;
	private View titleBar = null;
	View bottomBar = null;
	TextView titleBackButton = null;
	TextView titleNameText = null;
	private TextView editButton = null;

	ListView folderListView = null;

	private ImageView checkMailButton = null;
	private ImageView writeMailButton = null;

	private LinearLayout downloadLayout = null;
	ProgressBar progressBar = null;
	TextView downloadStatusText = null;

	private RelativeLayout checkMailLayout = null;
	private TextView checkStatusText = null;
	private TextView lastUpdateText = null;

	private LinearLayout bottomEditLayout = null;
	TextView deleteButton = null;
	private TextView createFolderButton = null;

	private LinearLayout bottomInputLayout = null;
	EditTextInput inputText = null;
	private TextView inputCreateButton = null;

	AccountProvider mailboxStore = AccountProvider.getInstance();
	FolderIconProvider folderIconProvider = null;

	private String backTitle = null;
	EmailContent.Account account = null;
	long accountId = -1L;
	EditState editState = EditState.EDIT_NONE;
	long selectedMailboxId = -1L;

	RefreshTask refreshTask = null;
	LoadTask loadTask = null;
	boolean updatePending = false;
	long lastUpdateTime = 0;

	AccountChangeNotifier mailService = null;
	List mailboxes = new ArrayList();

	ThemedDialog progressDialog = null;
	MailboxAdapter listAdapter = new MailboxAdapter(this);

	int loadStatus = -1;
	boolean fromAccountList = false;

	private AccountObserver mailServiceListener = new MailboxAccountObserver(this);

	private AccountListener2 serviceStatusListener = new AccountListenerImpl(this);
	private MailboxEventListener serviceCallbackListener = new MailboxEventHandler(this);
	private View.OnClickListener clickListener = new ButtonClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(this);
	AsyncTaskManager mailboxLoader = new AsyncTaskManager();
	ContextMenuPopup optionsMenu = null;
	ContextMenuPopup folderMenu = null;

	void updateLoadStatus(int loadstatus, boolean force) {
		if (loadStatus == loadstatus && force == false)
			return;
		loadStatus = loadstatus;
		switch (loadstatus) {
		case 0:
			downloadLayout.setVisibility(View.GONE);
			checkMailLayout.setVisibility(View.GONE);
			lastUpdateText.setVisibility(View.GONE);
			break;
		case 1:
			if (lastUpdateTime > 0) {
				lastUpdateText.setText(getString(R.string.status_last_update_time_fmt, DateUtils.formatDateTime(new Date(lastUpdateTime))));
				lastUpdateText.setVisibility(View.VISIBLE);
			} else {
				lastUpdateText.setVisibility(View.GONE);
			}

			downloadLayout.setVisibility(View.GONE);
			checkMailLayout.setVisibility(View.GONE);
			break;
		case 2:
			downloadLayout.setVisibility(View.VISIBLE);
			checkMailLayout.setVisibility(View.GONE);
			lastUpdateText.setVisibility(View.GONE);
			break;
		case 3:
			checkStatusText.setText(R.string.status_progress_checking_mail);
			lastUpdateText.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			checkMailLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
		case 5:
			checkStatusText.setText(R.string.status_progress_updating_mail);
			lastUpdateText.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			checkMailLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public static void startFolderList(Context context, String backTitle, long accountId, int initStep) {
		Intent intent = new Intent(context, MailFolderList.class);
		new StringBuilder("actionHandleAccount - Start Activity, accountId=[").append(accountId).append("]");
		Logger.debug();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.email.BACK_TITLE", backTitle);
		intent.putExtra("com.zendato.email.ACCOUNT_ID", accountId);
		intent.putExtra("com.zendato.email.LOADSTATUS", initStep);
		intent.putExtra("com.zendato.email.CALLERNAME", context.getClass().getName());
		context.startActivity(intent);
	}

	void updateMailboxCounts(long mailboxId) {
		new StringBuilder("updateMailboxCounts - update unReadCount, mailboxId=[").append(mailboxId).append("]");
		Logger.debug();

		ListAdapter adapter = folderListView.getAdapter();
		if (adapter == null) {
			Logger.warn("MailFolderList", "updateMailboxCounts - update MailboxCounts, listAdapter is NULL");
			return;
		}

		HashMap unreadCounts = mailboxStore.getUnreadCountMap();
		if (unreadCounts == null || unreadCounts.isEmpty()) {
			return;
		}

		// mailbox types 2 and 3 take their count from the store instead of the unread map
		int count = adapter.getCount();
		for (int position = 0; position < count; position++) {
			FolderItem itemFolder = (FolderItem)adapter.getItem(position);
			if (itemFolder.type != 2 && itemFolder.type != 3) {
				Integer unread = (Integer)unreadCounts.get(itemFolder.id);
				if (unread != null) {
					itemFolder.unreadCount = unread;
				}
			} else {
				itemFolder.unreadCount = mailboxStore.getMailboxMessageCount(itemFolder.id);
			}
		}

		int childCount = folderListView.getChildCount();
		for (int index = 0; index < childCount; index++) {
			View childView = folderListView.getChildAt(index);
			FolderItem itemFolder = (FolderItem)childView.getTag();
			if (itemFolder == null) {
				continue;
			}
			TextView unreadCountView = (TextView)childView.findViewById(R.id.new_message_count);
			if (mailboxId != -1L && itemFolder.id != mailboxId) {
				continue;
			}
			int unreadCount;
			if (itemFolder.type != 2 && itemFolder.type != 3) {
				Integer unread = (Integer)unreadCounts.get(itemFolder.id);
				if (unread == null) {
					continue;
				}
				unreadCount = unread;
				itemFolder.unreadCount = unreadCount;
			} else {
				unreadCount = mailboxStore.getMailboxMessageCount(itemFolder.id);
			}
			unreadCountView.setText(Integer.toString(unreadCount));
			if (unreadCount > 0) {
				if (unreadCountView.getVisibility() != View.VISIBLE) {
					unreadCountView.setVisibility(View.VISIBLE);
				}
			} else if (unreadCountView.getVisibility() != View.GONE) {
				unreadCountView.setVisibility(View.GONE);
			}
		}
		unreadCounts.clear();
	}

	void exitWithAnimation(boolean isOverride) {
        finish();
        if (isOverride) {
            overridePendingTransition(R.anim.hold, R.anim.zoom_out);
        } else {
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
	}

	static boolean isSpecialFolderType(int mailboxType) {
		if (mailboxType <= 5) {
			return true;
		} else {
			return false;
		}
	}

	void showFolderCreateMenu() {
		folderMenu = new ContextMenuPopup(this);
		folderMenu.addItem(0, R.string.folder_list_create_folder, R.drawable.ic_menu_folder_ind);
		folderMenu.addItem(1, R.string.folder_list_create_folder_sub, R.drawable.ic_menu_folder_sub_ind);
		folderMenu.setOnItemSelectedListener(new FolderMenuItemListener(this));
		if (isLargeScreen) {
			// 85 = bottom | right gravity, anchored above the bottom bar
			folderMenu.show(folderListView, 85, bottomBar);
		} else {
			folderMenu.show(folderListView);
		}
		folderMenu.setOnDismissListener(new FolderMenuDismissListener(this));
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.mail_folder_list;
	}

	@Override
	protected final View getItemView(ListAdapter listAdapter, int position, View convertView) {
		FolderItem itemFolder = null;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.cell_folder_list_item, null);
		}

		itemFolder = (FolderItem)listAdapter.getItem(position);
		ImageView selectedMailbox = (ImageView)convertView.findViewById(R.id.selected_icon);
		TextView textView = (TextView)convertView.findViewById(R.id.mailbox_name); 
		TextView unreadCountView = (TextView)convertView.findViewById(R.id.new_message_count);
		ImageView imageFolder = (ImageView)convertView.findViewById(R.id.folder_icon);
		ImageView imageArrow = (ImageView)convertView.findViewById(R.id.folder_list_arrow);

		int dapth = itemFolder.depth;
		if (dapth > 2) {
			dapth = 2;
		}

		RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams)imageFolder.getLayoutParams();
		if (imageParam != null) {
			imageParam.leftMargin = DisplayUtils.dipToPixel(this, 20 + (40 * dapth));
			if (isLargeScreen) {
				imageParam.leftMargin = imageParam.leftMargin + DisplayUtils.dipToPixel(this, 18);
			}
			imageFolder.setLayoutParams(imageParam);
		}
		RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams)textView.getLayoutParams();
		if (textParam != null) {
			textParam.leftMargin = DisplayUtils.dipToPixel(this, 85 + (40 * dapth));
			if (isLargeScreen) {
				textParam.leftMargin = textParam.leftMargin + DisplayUtils.dipToPixel(this, 25);
			}
			textView.setLayoutParams(textParam);
		}

		textView.setText(itemFolder.displayName);

		if (itemFolder.depth == 0) {
			if (itemFolder.type == 7) {
				imageFolder.setImageDrawable(folderIconProvider.getFolderIcon(6));
			} else {
				imageFolder.setImageDrawable(folderIconProvider.getFolderIcon(itemFolder.type));
			}
		} else {
			imageFolder.setImageDrawable(folderIconProvider.getFolderIcon(itemFolder.type));
		}

		new StringBuilder("onGetListView - displayName=[").append(itemFolder.displayName).append("], position=[").append(position)
				.append("], mailboxType=[").append(itemFolder.type).append("], itemFolder.mDapth=[").append(itemFolder.depth).append("]");
		Logger.debug();

		if (editState == EditState.EDIT_NONE) {
			textView.setTextColor(Color.rgb(0, 0, 0));
			convertView.setBackgroundResource(R.xml.list_item_1line_bg);

			selectedMailbox.setVisibility(View.GONE);

			boolean isDummyMailbox = ((itemFolder.flags & 8) != 0);
			if (isDummyMailbox) {
				imageArrow.setVisibility(View.INVISIBLE);
				convertView.setBackgroundResource(R.drawable.bg_list_item_1line);
			} else {
				imageArrow.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.xml.list_item_1line_bg);
			}
		} else {
			if (isSpecialFolderType(itemFolder.type)) {
				if (itemFolder.type == 4) {
					textView.setTextColor(Color.rgb(0, 0, 0));
				} else {
					textView.setTextColor(Color.rgb(205, 205, 205)); // grayout text
				}
				if (itemFolder.type == 4) {
					convertView.setBackgroundResource(R.xml.list_item_1line_bg);
				} else {
					convertView.setBackgroundResource(R.drawable.bg_list_item_1line);
				}
			} else {
				textView.setTextColor(Color.rgb(0, 0, 0));
				convertView.setBackgroundResource(R.xml.list_item_1line_bg);
			}

			if (selectedMailboxId == itemFolder.id) {
				selectedMailbox.setBackgroundResource(themeManager.getThemedResource(R.drawable.btn_check_ind));
				selectedMailbox.setVisibility(View.VISIBLE);
			} else {
				if (itemFolder.type == 4) {
					selectedMailbox.setBackgroundResource(themeManager.getThemedResource(R.drawable.btn_delete_ind));
					selectedMailbox.setVisibility(View.VISIBLE);
				} else {
					selectedMailbox.setBackgroundResource(themeManager.getThemedResource(R.drawable.btn_check_ind));
					selectedMailbox.setVisibility(View.INVISIBLE);
				}
			}
			imageArrow.setVisibility(View.GONE);
		}
		convertView.setTag(itemFolder);

		int unreadCount = itemFolder.unreadCount;
		String unread = Integer.toString(unreadCount);
		if (unreadCount > 0) {
			unreadCountView.setVisibility(View.VISIBLE);
			unreadCountView.setText(unread);
		} else {
			unreadCountView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final void applyThemeBackgrounds(Configuration newConfig) {
		titleBackButton.setBackgroundResource(themeManager.getThemedResource(R.xml.btn_title_back));
		editButton.setBackgroundResource(themeManager.getThemedResource(R.xml.btn_normal_small));
		progressBar.setProgressDrawable(this.getResources().getDrawable(themeManager.getThemedResource(R.xml.progressbar_drawable)));

		if (isLargeScreen) {
			newConfig = new Configuration(newConfig);
			newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
		}

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			Logger.debug();
			titleBar.setBackgroundResource(themeManager.getThemedResource(R.drawable.title_bar_background));
			bottomBar.setBackgroundResource(themeManager.getThemedResource(R.drawable.bottom_bar_background));
			bottomInputLayout.setBackgroundResource(themeManager.getThemedResource(R.drawable.bottom_bar_background_land));
			bottomEditLayout.setBackgroundResource(themeManager.getThemedResource(R.drawable.bottom_bar_background_land));
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			Logger.debug();
			titleBar.setBackgroundResource(themeManager.getThemedResource(R.drawable.title_bar_background_land));
			bottomBar.setBackgroundResource(themeManager.getThemedResource(R.drawable.bottom_bar_background_land));			
			bottomInputLayout.setBackgroundResource(themeManager.getThemedResource(R.drawable.bottom_bar_background_land));
			bottomEditLayout.setBackgroundResource(themeManager.getThemedResource(R.drawable.bottom_bar_background_land));
			break;
		default:
			break;
		}
	}

	protected final void setEditState(EditState state) {
		editState = state;

		InputMethodManager inputMethodMgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isInputShow = false;
		if (inputMethodMgr.isActive()) {
			isInputShow = inputMethodMgr.isActive(inputText);
		}

		deleteButton.setEnabled(selectedMailboxId != -1L);

		if (editState == EditState.EDIT_MODE) { 
			editButton.setText(R.string.cancel_action); 

			if (fromAccountList && backTitle != null) {
				titleBackButton.setVisibility(View.INVISIBLE);
			}

			bottomBar.setVisibility(View.GONE);
			bottomInputLayout.setVisibility(View.GONE);
			bottomEditLayout.setVisibility(View.VISIBLE);

			if (isInputShow) {
				KeyboardUtils.hideKeyboard(this, inputText);
			}

		} else if (editState == EditState.EDIT_INPUT) {
			bottomInputLayout.setVisibility(View.VISIBLE);
			bottomEditLayout.setVisibility(View.GONE);

			inputText.requestFocus();
			if (isInputShow == false){
				KeyboardUtils.showKeyboard(this, inputText);
			}

		} else {
			editButton.setText(R.string.edit_action);

			if (fromAccountList && backTitle != null) {
				titleBackButton.setVisibility(View.VISIBLE);
			}

			bottomBar.setVisibility(View.VISIBLE);
			bottomInputLayout.setVisibility(View.GONE);
			bottomEditLayout.setVisibility(View.GONE);

			if (isInputShow) {
				KeyboardUtils.hideKeyboard(this, inputText);
			}
		}
	}

	public final String getTitleText() {
		return titleNameText == null ? null : titleNameText.getText().toString();
	} 

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isLargeScreen == false) {
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				titleBar.setBackgroundResource(themeManager.getThemedResource(R.drawable.title_bar_background));
				bottomBar.setBackgroundResource(themeManager.getThemedResource(R.drawable.bottom_bar_background));
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				titleBar.setBackgroundResource(themeManager.getThemedResource(R.drawable.title_bar_background_land));
				bottomBar.setBackgroundResource(themeManager.getThemedResource(R.drawable.bottom_bar_background_land));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mailService = AppComponents.getAccountNotifier(getApplication());
		folderIconProvider = FolderIconProvider.getInstance(getApplicationContext());

		Intent intent = getIntent();
		backTitle = intent.getStringExtra("com.zendato.email.BACK_TITLE");
		accountId = intent.getLongExtra("com.zendato.email.ACCOUNT_ID", -1L);
		loadStatus = intent.getIntExtra("com.zendato.email.LOADSTATUS", 0);
		String callerName = intent.getStringExtra("com.zendato.email.CALLERNAME");
		if (callerName.equals(MailMessageActivity.class.getName()) ||
				callerName.equals(MailNotificationActivity.class.getName())) {
			fromAccountList = true;
		}
		new StringBuilder("getExtraValueAccountId - accountId=[").append(accountId).append("], mCurrentStep=[").append(loadStatus)
				.append("], callerName=[").append(callerName).append("]");
		Logger.debug();

		try {
			isLargeScreen = (DisplayUtils.getScreenInfo(this).getScreenSize() == 2); 

			themeManager.setTheme(AppSettings.getInstance(this).getThemeName());
			account = EmailContent.Account.getById(accountId);

			titleBackButton = (TextView)findViewById(R.id.btn_title_back);
			titleNameText = (TextView)findViewById(R.id.text_title_name);
			editButton = (TextView)findViewById(R.id.btn_title_edit);

			titleNameText.setText(account.displayName);
			titleNameText.setOnClickListener(clickListener);		
			editButton.setOnClickListener(clickListener);

			layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			downloadLayout = (LinearLayout)findViewById(R.id.layout_download);
			progressBar = (ProgressBar)findViewById(R.id.progressbar_process);
			downloadStatusText = (TextView)findViewById(R.id.text_status_download);

			checkMailLayout = (RelativeLayout)findViewById(R.id.layout_checkmail);
			checkStatusText = (TextView)findViewById(R.id.text_check_status);
			lastUpdateText = (TextView)findViewById(R.id.text_last_update);
			checkMailButton = (ImageView)findViewById(R.id.btn_check_mail);
			writeMailButton = (ImageView)findViewById(R.id.btn_write_mail);		

			checkMailButton.setOnClickListener(clickListener);
			writeMailButton.setOnClickListener(clickListener);

			folderListView = getListView();
			folderListView.setOnItemClickListener(itemClickListener);

			titleBar = findViewById(R.id.layout_title_bar);
			bottomBar = findViewById(R.id.layout_bottom_bar);

			bottomEditLayout = (LinearLayout)findViewById(R.id.layout_bottom_edit);
			deleteButton = (TextView)findViewById(R.id.btn_edit_delete);
			createFolderButton = (TextView)findViewById(R.id.btn_edit_create);

			deleteButton.setOnClickListener(clickListener);
			createFolderButton.setOnClickListener(clickListener);

			bottomInputLayout = (LinearLayout)findViewById(R.id.layout_bottom_input);
			inputText = (EditTextInput)findViewById(R.id.edit_text_input);
			inputCreateButton = (TextView)findViewById(R.id.btn_input_create);

			inputCreateButton.setOnClickListener(clickListener);

			ProtocolRegistry provider = ProtocolRegistry.forUri(account.getStoreUri());
			boolean isHideTitleButton = "pop3".equals(provider.protocol);
			
			if (fromAccountList && backTitle != null) {
				titleBackButton.setText(backTitle);
				titleBackButton.setOnClickListener(clickListener);
				titleBackButton.setVisibility(View.VISIBLE);

				if (isHideTitleButton == false) {
					editButton.setVisibility(View.VISIBLE);
				} else {
					editButton.setVisibility(View.INVISIBLE);
				}
			} else {
				if (isHideTitleButton == true) {	
					View titleBackLayout = findViewById(R.id.layout_title_back);
					if (titleBackLayout != null) {
						titleBackLayout.setVisibility(View.GONE);
					}
					View titleEmptyLayout = findViewById(R.id.layout_title_empty); 
					if (titleEmptyLayout != null) {
						titleEmptyLayout.setVisibility(View.GONE);
					}
				} else {
					titleBackButton.setVisibility(View.INVISIBLE);
					editButton.setVisibility(View.VISIBLE);
				}
			}

			if (isHideTitleButton == false) {
				MailboxRecord inbox = MailboxRecord.findByType(accountId, 0);
				char separator = (char)(inbox == null ? 0 : inbox.delimiter);
				InputFilter[] filters = new InputFilter[1];
				filters[0] = new MailboxNameFilter(MailFolderList.this, separator);
				inputText.setFilters(filters);
				inputText.setBackKeyListener(new ImeBackHandler(this));
			}

			applyThemeBackgrounds(getResources().getConfiguration());

			int mainStatus = 0;
			switch(loadStatus) {
			case 1:
				mainStatus = 1;
				break;
			case 2:
			case 4:
				mainStatus = 4;
				break;
			case 3:
				mainStatus = 3;
				break;
			case 5:
				mainStatus = 5;
				break;
			default:
				break;
			}
			updateLoadStatus(mainStatus, true);

			if (loadStatus == 5) { 
				progressDialog = DialogFactory.createProgressDialog(MailFolderList.this, new ProgressCancelListener(this));
				progressDialog.setOnKeyListener(new ProgressKeyListener(this));
				TextView message = (TextView)progressDialog.findViewById(R.id.text_progress_message);
				message.setText(R.string.status_progress_updating);
				progressDialog.show();

                mailService.startAccountUpdate(account);
			} else {
				refreshTask = new RefreshTask(MailFolderList.this, account.id, true);
				refreshTask.execute();
				updatePending = false;
			}

			if (mailService.isSecurityActive(account) == false) {
                if ((account.statusFlags & 0x20) != 0 ||
						(account.flags & 0x20) != 0) {
					Logger.warn("MailFolderList", "onCreate - Account Is SecurityHold, accountId=[" + account.id + "]");

                    AccountChangeNotifier.notifySecurityHold(account.id);
				}
			}

            AccountChangeNotifier.addAccountObserver(mailServiceListener);
            mailService.addAccountListener(serviceStatusListener);
			mailService.addMailboxEventListener(serviceCallbackListener);
		} catch (Exception e) {
			Logger.error("MailFolderList", "onCreate - Exception=[" + e.getMessage() + "]", e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.folder_list_option, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        AccountChangeNotifier.removeAccountObserver(mailServiceListener);
        mailService.removeAccountListener(serviceStatusListener);
		mailService.removeMailboxEventListener(serviceCallbackListener);

        DateUtils.cancelTask(loadTask);
		loadTask = null;
        DateUtils.cancelTask(refreshTask);
		refreshTask = null;

		setListAdapter(null);
		mailboxes.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			new StringBuilder("onKeyDown - keyCode=[").append(keyCode).append("]");
			Logger.debug();
			if (editState != EditState.EDIT_NONE){
				setEditState(editState == EditState.EDIT_INPUT ? EditState.EDIT_MODE : EditState.EDIT_NONE);

				if (editState == EditState.EDIT_NONE) {
					selectedMailboxId = -1L;
					ListItemAdapter listAdapter = (ListItemAdapter)folderListView.getAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}
			} else {
				Activity previousActivity = activityTracker.getPreviousActivity();
				if (previousActivity != null && previousActivity instanceof MailFolderList) {
					exitWithAnimation(true);
				} else {
					exitWithAnimation(false);
				}
			}
			isConsume = false;
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.eidt_settings:
            MailSettingPreferences.launch(this);
            overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			break;
		case R.id.eidt_account:
			account = EmailContent.Account.getById(account.id); 
		
			ProtocolRegistry provider = ProtocolRegistry.forUri(account.getStoreUri());
			String store = provider == null ? null : provider.protocol;
			boolean isExchange = "eas".equals(store);			
			if (isExchange) {
				MailAccountSetupOptionExchange.start(this, account);
			} else {
                MailAccountSetupOptionAccount.launch(this, account);
			}
            overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			break;
		case R.id.add_new_account:
            MailAccountSetupWizardMain.start(this);
			overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean isShow = false;
		if (editState == EditState.EDIT_NONE) {
            if (AppSettings.getInstance(this).isCustomMenuEnabled()) {
                if (optionsMenu != null) {
                    optionsMenu.show();
                } else {
                    optionsMenu = new ContextMenuPopup(this);
                    optionsMenu.addItem(R.id.add_new_account, R.string.add_account_action, R.drawable.ic_menu_add_user_ind);
                    optionsMenu.addItem(R.id.eidt_account, R.string.account_settings_action, R.drawable.ic_menu_account_edit_ind);
                    optionsMenu.addItem(R.id.eidt_settings, R.string.account_settings_title_fmt, R.drawable.ic_menu_preferences_ind);
                    optionsMenu.show(folderListView);
                    optionsMenu.setOnItemSelectedListener(new OptionsMenuItemListener(this));
                    optionsMenu.setOnDismissListener(new OptionsMenuDismissListener(this));
                }
            } else {
                isShow = super.onPrepareOptionsMenu(menu);
            }
		}
		return isShow;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug();
	}
}
