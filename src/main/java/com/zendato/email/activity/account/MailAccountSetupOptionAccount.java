/*
 * Shows and edits the settings of one mail account as a list of typed rows, and writes each change
 * back through the email content provider. onCreate reads the account from the launching intent,
 * builds the rows into items and binds them through getItemView, which picks a cell section by row
 * type. Editors started from the rows return through onActivityResult, which updates the in-memory
 * account, the row found by id with findItem and, where needed, the provider, then redraws the
 * list. The back key runs exitAccountSettings, which for a saved account checks the selected
 * folder count against pollLimit before finishing.
 */
package com.zendato.email.activity.account;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.item.SpinnerItem;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.event.AccountChangeListener;
import com.zendato.email.controller.AccountChangeNotifier;
import com.zendato.email.framework.AppComponents;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.framework.ItemArrayAdapter;
import com.zendato.email.framework.ListActivityAdapter;
import com.zendato.email.framework.ListItemAdapter;
import com.zendato.email.mail.ProtocolRegistry;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.util.FolderIconProvider;
import com.zendato.email.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the per-screen state that the row bindings, the result handlers and the exit check all
 * read and change; the package-private fields are reachable from the listener objects built in the
 * constructor.
 */
public class MailAccountSetupOptionAccount extends ListActivityAdapter
{
  SettingsDialog dialog;
  private boolean isTablet;
  private LayoutInflater inflater;
  AccountChangeNotifier accountObserver;
  /**
   * Stays -1 until onCreate sets it for a saved account: 0 when the account flags hit mask 0x232,
   * 1 for a POP3 store, 2 otherwise. Case 2 of onActivityResult skips the push switch only when it
   * is 0.
   */
  private int checkMode;

  /**
   * 1 for an account that is already saved and 0 for a new one; it decides which row set onCreate
   * builds, which exit animation is used, and whether exitAccountSettings runs the folder check.
   */
  int accountKind;
  EmailContent.Account account;
  /**
   * Most folders allowed for the current check interval; it stays 50 unless onCreate maps one of
   * its listed intervals to a smaller number.
   */
  int pollLimit;
  private View titleBar;
  private TextView titleText;
  private TextView backButton;
  private TextView doneButton;
  /**
   * Value preselected in the show-amount spinner, derived in onCreate from the inbox visibleLimit.
   */
  int showAmount;
  protected AccountProvider mailboxProvider;
  /**
   * Folder ids as strings, filled by loadSyncFolders; updateFolderCheckInterval parses each one
   * with Long.valueOf.
   */
  ArrayList syncFolderList;
  /**
   * Folder ids returned by the folder picker during this session; while it is still null,
   * exitAccountSettings counts syncFolderList instead.
   */
  String[] pushFolders;
  private FolderIconProvider folderNames;

  /**
   * setTheme is called on this instance in onCreate before any getThemedResource lookup, so the
   * title bar and buttons get the chosen theme.
   */
  protected ThemeManager themeHelper = ThemeManager.getInstance();

  /**
   * Only sets defaults; the views, the account and the folder names are filled in onCreate, so
   * nothing here may use them. The listeners receive this so they can reach the activity's fields.
   */
  public MailAccountSetupOptionAccount()
  {
    this.isTablet = false;
    this.mailboxProvider = AccountProvider.getInstance();
    this.inflater = null;
    this.titleBar = null;
    this.titleText = null;
    this.backButton = null;
    this.doneButton = null;
    this.syncFolderList = new ArrayList();
    this.pushFolders = null;
    this.accountKind = 0;
    this.account = null;
    this.dialog = null;
    this.accountObserver = null;
    this.checkMode = -1;
    this.pollLimit = 50;
    this.showAmount = 0;
    this.clickListener = new SettingsClickListener(this);
    this.dialogHolder = null;
    this.pendingTask = null;
    this.dataObserver = new AccountUpdateListener(this);
    this.listView = null;
    this.adapter = null;

    this.items = new ArrayList();
    this.itemClickListener = new ItemClickListener(this);
    this.itemLongClickListener = new ItemLongClickListener(this);
    this.spinnerSelectListener = new ValueSpinnerListener(this);
    this.spinnerListener = new SpinnerListener(this);
  }

  private View.OnClickListener clickListener;
  DialogHolder dialogHolder;
  ThemedDialog pendingTask;
  private AccountChangeListener dataObserver;
  ListView listView;
  ListItemAdapter adapter;
  /**
   * Rows in display order; onCreate fills it completely before the adapter is created, and
   * findItem searches it by id.
   */
  private ArrayList items;
  private AdapterView.OnItemClickListener itemClickListener;
  private AdapterView.OnItemLongClickListener itemLongClickListener;
  AdapterView.OnItemSelectedListener spinnerSelectListener;
  private AdapterView.OnItemSelectedListener spinnerListener;

  /**
   * Keeps -2 and -1 unchanged and collapses every other interval to -5, so callers only have to
   * separate the -2 case, the -1 case and any periodic interval; for example 15 and 60 both give
   * -5.
   */
  static int normalizeCheckInterval(int interval)
  {
    switch (interval)
    {
    case -2:
    case -1:
      return interval;
    }
    return -5;
  }

  /**
   * Moves a check interval onto a new folder set in two provider steps: first the matching folders
   * of the account are reset to -1, then each chosen folder gets checkInterval through a single
   * applyBatch. With resultFolders null the ids come from syncFolderList; with an empty array only
   * the reset runs. Any failure, including an id that Long.valueOf cannot parse, is logged and
   * swallowed, so the caller gets no signal.
   */
  private void updateFolderCheckInterval(long accountKey, int checkInterval, String[] resultFolders)
  {
    try
    {
      ContentResolver cr = getContentResolver();
      ContentValues values = new ContentValues();
      // Clear the interval on every non-inbox folder of the account that used it
      values.put("syncInterval", Integer.valueOf(-1));
      // checkInterval is formatted into the selection with %d, while the account key goes in as a
      // bound selection argument.
      cr.update(MailboxRecord.CONTENT_URI,
          values,
          String.format("accountKey=? AND syncInterval IN ( %d ) AND type NOT IN ( %d )",
              new Object[] { Integer.valueOf(checkInterval), Integer.valueOf(0) }),
          new String[] { Long.toString(accountKey) });

      ArrayList ops;
      // null means the folders loaded earlier into syncFolderList are used instead of a picker
      // result.
      if (resultFolders == null)
      {
        ops = new ArrayList();
        String folderId = null;
        ContentProviderOperation operator = null;

        Logger.debug();
        for (Iterator iterator = syncFolderList.iterator(); iterator.hasNext(); ) {
            folderId = (String)iterator.next();
            values = new ContentValues();
            values.put("syncInterval", Integer.valueOf(checkInterval));
            operator = ContentProviderOperation.newUpdate(
            		ContentUris.withAppendedId(MailboxRecord.CONTENT_URI,
            		Long.valueOf(folderId).longValue())).withValues(values).build();
            ops.add(operator);
        }

        cr.applyBatch("com.zendato.email.provider", ops);
      }
      else if (resultFolders.length > 0) {
          ops = new ArrayList();
          String folderId = null;
          ContentProviderOperation operator = null;

          Logger.debug();
          for (String resultFolder : resultFolders) {
              folderId = resultFolder;
              values = new ContentValues();
              values.put("syncInterval", Integer.valueOf(checkInterval));//该MAILBOX的syncInterval应该设置成新更改的值
              operator = ContentProviderOperation.newUpdate(
            		  ContentUris.withAppendedId(MailboxRecord.CONTENT_URI,
            		  Long.valueOf(folderId).longValue())).withValues(values).build();
              ops.add(operator);
          }
          cr.applyBatch("com.zendato.email.provider", ops);
      }
    }
    catch (Exception e)
    {
    	Logger.error("MailAccountSetupOptionAccount", "onActivityResult - Exception=[" + e.getMessage(), e);
    }
  }

  /**
   * The account travels as a parcelable extra under the same key that onCreate reads back, and
   * onCreate needs it to be present.
   */
  public static void launch(Context context, EmailContent.Account account)
  {
    Intent intent = new Intent(context, MailAccountSetupOptionAccount.class);
    intent.putExtra("com.zendato.email.account", account);
    context.startActivity(intent);
  }

  /**
   * Clears syncFolderList, then appends to folderList the id in column 0 of each row whose column
   * 5 is non-zero. It queries push folders for -2 and poll folders for any interval that
   * normalizes to -5. It returns false without querying for -1 and on any query error, and the
   * cursor is closed in every case. exitAccountSettings passes syncFolderList itself, so the clear
   * empties the same list that is then filled.
   */
  private boolean loadSyncFolders(int checkInterval, ArrayList folderList)
  {
    Cursor cursor = null;
    try
    {
      this.syncFolderList.clear();

      if (checkInterval == -2)
      {
        cursor = this.mailboxProvider.queryPushFolders(this.account.id);
        if ((cursor != null) && (cursor.moveToFirst()))
          do
          {
        	if (cursor.getInt(5) != 0) {
              folderList.add(cursor.getString(0));
        	}
          } while (cursor.moveToNext());
        Logger.debug();
      }
      else
      {
        // Only periodic intervals reach the poll query; -1 returns here with syncFolderList
        // already cleared.
        int i = normalizeCheckInterval(checkInterval);
        if (i != -5)
        {
          return false;
        }

        cursor = this.mailboxProvider.queryPollFolders(this.account.id);
        if ((cursor != null) && (cursor.moveToFirst()))
          do
          {
        	if (cursor.getInt(5) != 0) {
              folderList.add(cursor.getString(0));
        	}
          } while (cursor.moveToNext());
        Logger.debug();
      }
    }
    catch (Exception e)
    {
      Logger.error("MailAccountSetupOptionAccount", "loadSyncFolders - Exception=[" + e.getMessage() + "]", e);
      return false;
    } finally {
      if (cursor != null) cursor.close();
    }
    return true;
  }

  /**
   * Linear search by row id where the first match wins; it returns null when no row carries the
   * id, for instance rows that onCreate builds only for a saved account.
   */
  final AccountSettingItem findItem(int id)
  {
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext())
    {
      AccountSettingItem item = (AccountSettingItem)iterator.next();
      if (item.id == id) {
        return item;
      }
    }
    return null;
  }

  @Override
  protected final int getLayoutId()
  {
    return R.layout.mail_account_setup_option_account;
  }

  /**
   * Binds one row into a recycled or freshly inflated cell. Every section is shown or hidden
   * explicitly because a recycled cell still carries the visibility left by its previous row.
   * item.type picks the section (0 text, 1 value spinner, 2 color spinner, 3 check box, 4
   * signature), and item.position codes 0 to 3 pick the top, middle, bottom or single background.
   * Errors are logged with the row id, and the partly bound view is still returned.
   */
  @Override
  protected final View getItemView(ListAdapter listAdapter, int position, View view)
  {
    if (view == null) {
      view = this.inflater.inflate(R.layout.cell_account_settings_list_item, null);
    }
    AccountSettingItem item = (AccountSettingItem)listAdapter.getItem(position);
    try
    {
      View itemLayout = view.findViewById(R.id.cell_item_layout);
      View spinnerLayout = view.findViewById(R.id.cell_item_spinner);
      View textLayout = view.findViewById(R.id.cell_item_text);
      View checkboxLayout = view.findViewById(R.id.cell_item_checkbox);

      View signatureView = view.findViewById(R.id.cell_item_signature);
      TextView sectionText = (TextView)view.findViewById(R.id.cell_saction_text);

      // Only rows that have a section title show the header text, so a group is titled by its
      // first row alone.
      if (!TextUtils.isEmpty(item.sectionTitle))
      {
        sectionText.setVisibility(View.VISIBLE);
        sectionText.setText(item.sectionTitle);
      }
      else {
        sectionText.setVisibility(View.GONE);
      }
      switch (item.type)
      {
      case 0:
        TextView cellTitle = (TextView)view.findViewById(R.id.cell_title_text);
        itemLayout.setVisibility(View.VISIBLE);
        spinnerLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);
        checkboxLayout.setVisibility(View.GONE);
        signatureView.setVisibility(View.GONE);
        cellTitle.setText(((TextSettingItem)item).text);
        // Row 0 sets paint flag bit 0x20 and every other text row clears it (0xFFFFFFDF is its
        // complement), so the bit never carries over into a recycled cell.
        if (item.id == 0)
        {
          cellTitle.setPaintFlags(cellTitle.getPaintFlags() | 0x20);
        } else {
          cellTitle.setPaintFlags(cellTitle.getPaintFlags() & 0xFFFFFFDF);
        }if (item.enabled) {
          cellTitle.setTextColor(Color.rgb(48, 48, 48));
          switch (item.position)
          {
          case 0:
            itemLayout.setBackgroundResource(R.xml.list_setting_item_top_bg);
            break;
          case 1:
            itemLayout.setBackgroundResource(R.xml.list_setting_item_middle_bg);
            break;
          case 2:
            itemLayout.setBackgroundResource(R.xml.list_setting_item_bottom_bg);
            break;
          case 3:
            itemLayout.setBackgroundResource(R.xml.list_setting_item_single_bg);
          }

        }
        else
        {
          cellTitle.setTextColor(Color.rgb(142, 142, 142));
          switch (item.position)
          {
            case 0:
            	itemLayout.setBackgroundResource(R.drawable.bg_setting_item_top);
            	break;
            case 1:
            	itemLayout.setBackgroundResource(R.drawable.bg_setting_item_middle);
            	break;
            case 2:
            	itemLayout.setBackgroundResource(R.drawable.bg_setting_item_bottom);
            	break;
            case 3:
            	itemLayout.setBackgroundResource(R.drawable.bg_setting_item_single_disable);
          }
        }
        break;
      case 1:
      case 2:
        itemLayout.setVisibility(View.GONE);
        spinnerLayout.setVisibility(View.VISIBLE);

        checkboxLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        signatureView.setVisibility(View.GONE);

        Spinner spinner = (Spinner)view.findViewById(R.id.cell_spinner);
        // The tag lets the shared selection listeners find the row item of whichever spinner
        // fired.
        spinner.setTag(item);
        if (item.type == 1) {
          spinner.setOnItemSelectedListener(this.spinnerSelectListener);
          SpinnerSettingItem spinnerItem = (SpinnerSettingItem)item;

          // A disabled value spinner only switches to the _disable label layout; its entries and
          // selected value stay the same.
          if (spinnerItem.enabled)
          {
            spinner.setAdapter(new ItemArrayAdapter(this, R.layout.spinner_label_item_padding15, spinnerItem.entries));

            SpinnerItem.selectValue(spinner, spinnerItem.selectedValue);
          }
          else
          {
            spinner.setAdapter(new ItemArrayAdapter(this, R.layout.spinner_label_item_padding15_disable, spinnerItem.entries));

            SpinnerItem.selectValue(spinner, spinnerItem.selectedValue);
          }
        }
        else
        {
          spinner.setOnItemSelectedListener(this.spinnerListener);
          ArraySettingItem arrayItem = (ArraySettingItem)item;

          spinner.setAdapter(arrayItem.colorAdapter);

          // The color spinner is positioned by the index of the row color in AccountColors rather
          // than by the value itself.
          spinner.setSelection(AccountColors.indexOf(arrayItem.color));
        }

        // Clickable follows enabled as well, so a disabled spinner cannot be opened.
        spinner.setEnabled(item.enabled);
        spinner.setClickable(item.enabled);
        switch (item.position)
        {
        case 0:
        	spinner.setBackgroundResource(R.xml.list_setting_item_top_bg);
        	break;
        case 1:
        	spinner.setBackgroundResource(R.xml.list_setting_item_middle_bg);
        	break;
        case 2:
        	spinner.setBackgroundResource(R.xml.list_setting_item_bottom_bg);
        	break;
        case 3:
        	spinner.setBackgroundResource(R.xml.list_setting_item_single_bg);
        }
        break;
      case 3:
        spinnerLayout.setVisibility(View.GONE);

        itemLayout.setVisibility(View.VISIBLE);
        checkboxLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);

        signatureView.setVisibility(View.GONE);

        CheckSettingItem checkItem = (CheckSettingItem)item;
        TextView checkText = (TextView)view.findViewById(R.id.cell_checkbox_text);
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.cell_checkbox);
        checkBox.setChecked(checkItem.checked);

        checkText.setText(checkItem.text);

        checkBox.setTag(item);

        // A new click listener is attached on every bind; it can reach the row through the tag set
        // just above.
        checkBox.setOnClickListener(new CheckBoxClickListener(this));
        switch (item.position)
        {
        case 0:
        	itemLayout.setBackgroundResource(R.drawable.bg_setting_item_top);
        	break;
        case 1:
        	itemLayout.setBackgroundResource(R.drawable.bg_setting_item_middle);
        	break;
        case 2:
        	itemLayout.setBackgroundResource(R.drawable.bg_setting_item_bottom);
			break;
        case 3:
        	itemLayout.setBackgroundResource(R.drawable.bg_setting_item_single);
        }
        break;
      case 4:
        spinnerLayout.setVisibility(View.GONE);
        itemLayout.setVisibility(View.VISIBLE);
        checkboxLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);

        signatureView.setVisibility(View.VISIBLE);

        SignatureSettingItem signatureItem = (SignatureSettingItem)item;

        TextView signatureText = (TextView)signatureView;
        // The signature row shows displayText, the spanned form built from the HTML, not the raw
        // signature string.
        signatureText.setText(signatureItem.displayText);

        signatureText.setTag(item);

        switch (item.position)
        {
        case 0:
        	itemLayout.setBackgroundResource(R.xml.list_setting_item_top_bg);
        	break;
        case 1:
        	itemLayout.setBackgroundResource(R.xml.list_setting_item_middle_bg);
        	break;
        case 2:
        	itemLayout.setBackgroundResource(R.xml.list_setting_item_bottom_bg);
        	break;
        case 3:
        	itemLayout.setBackgroundResource(R.xml.list_setting_item_single_bg);
        }
      }
    }
    catch (Exception e)
    {
      Logger.error("MailAccountSetupOptionAccount", "onGetListView - Exception=[" + e.getMessage() + "], idPreference=[" + item.id + "]", e);
    }

    return view;
  }

  /**
   * Dispatches on the request code of the editor that returned: 2 is the account edit, 7 and 8 are
   * the ringtone choosers, 3 the folder picker, 4 the mailbox role picker and 6 the signature
   * editor. Each branch updates this.account and the row found by id, writes to the provider where
   * the branch needs it, then calls notifyDataSetChanged so that getItemView redraws.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // RESULT_CANCELED or missing data is ignored. After that check updateView is false,
    // and it is reused below as the "redraw the list" flag.
    boolean updateView = resultCode == RESULT_CANCELED;
    if ((updateView) || (data == null)) {
      return;
    }

    switch (requestCode)
    {
    case 2:
      String str = data.getAction();

      if ("android.intent.action.EDIT".equals(str))
      {
        // Only fields that differ are copied into the account and into _values, so the account row
        // update carries just the changed columns and is left out when nothing changed.
        EmailContent.Account editedAccount = (EmailContent.Account)data.getParcelableExtra("com.zendato.email.account");
        Logger.debug();
        try {
          ContentResolver _resolver = getContentResolver();
          ArrayList _changeOp = new ArrayList();
          ContentValues _values = new ContentValues();

          if (!this.account.displayName.equals(editedAccount.displayName))
          {
            this.account.setDisplayName(editedAccount.displayName);
            _values.put("displayName", editedAccount.displayName);
            // The title bar follows a display name change at once; row 0 shows the email address
            // instead.
            this.titleText.setText(editedAccount.getDisplayName());
          }
          if (!this.account.emailAddress.equals(editedAccount.emailAddress))
          {
            this.account.setEmailAddress(editedAccount.emailAddress);
            _values.put("emailAddress", editedAccount.emailAddress);

            ((TextSettingItem)findItem(0)).text = editedAccount.emailAddress;
            // Row 0 now holds the old address text, so the list has to be redrawn.
            updateView = true;
          }
          if (!this.account.senderName.equals(editedAccount.senderName))
          {
            this.account.setSenderName(editedAccount.senderName);
            _values.put("senderName", editedAccount.senderName);
          }

          if (_values.size() > 0) {
            _changeOp.add(ContentProviderOperation.newUpdate(
            		ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, this.account.id))
            		.withValues(_values).build());
          }

          Object recvAuth = null;
          Object sendAuth = null;

          // A host auth is rewritten when none is loaded or when its toString differs from the
          // edited one, so two objects that print alike count as unchanged. The update targets the
          // edited host auth's own id.
          if ((this.account.hostAuthRecv == null) || (!this.account.hostAuthRecv.toString().equals(editedAccount.hostAuthRecv.toString())))
          {
            recvAuth = editedAccount.hostAuthRecv;

            this.account.hostAuthRecv = editedAccount.hostAuthRecv;
            _changeOp.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI, ((EmailContent.HostAuth)recvAuth).id))

              .withValues(((EmailContent.HostAuth)recvAuth).toContentValues()).build());
          }

          if ((this.account.hostAuthSend == null) || (!this.account.hostAuthSend.toString().equals(editedAccount.hostAuthSend.toString())))
          {
            sendAuth = editedAccount.hostAuthSend;

            this.account.hostAuthSend = editedAccount.hostAuthSend;
            _changeOp.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI, ((EmailContent.HostAuth)sendAuth).id))

              .withValues(((EmailContent.HostAuth)sendAuth).toContentValues()).build());
          }

          // All account and host auth updates reach the provider in one applyBatch, and only when
          // at least one of them was queued.
          if (!_changeOp.isEmpty()) {
            _resolver.applyBatch("com.zendato.email.provider", _changeOp);
          }

          // When the edited flags hit mask 0x232 and the screen was not already in checkMode 0,
          // row 1 reloads its push entries, the new flag bits are ORed into the account, and its
          // interval becomes -2. checkMode itself keeps its value.
          if (((editedAccount.flags & 0x232) != 0) && (this.checkMode != 0))
          {
            ((SpinnerSettingItem)findItem(1)).loadPushEntries(this);

            EmailContent.Account currentAccount = this.account;
            currentAccount.flags |= editedAccount.flags;

            this.account.setSyncInterval(-2);
            updateView = true;
          }

          if (updateView) this.adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
          Logger.error("MailAccountSetupOptionAccount", "onActivityResult - Exception = " + e.getMessage(), e);
        }
      }
      break;
    case 7:
      // Result of the in-app ringtone chooser: an empty string means silent, and a URI that
      // RingtoneManager cannot resolve also shows the silent title while its string is still
      // stored.
      str = data.getStringExtra("com.zendato.email.ringtone.uristring");
      if (!TextUtils.isEmpty(str))
      {
          Logger.debug();
        Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(str));
        String title = ringtone != null ? ringtone.getTitle(this) : getString(R.string.account_settings_ringtone_silent);
        TextSettingItem ringtoneItem = (TextSettingItem)findItem(6);
        ringtoneItem.text = title;
        ringtoneItem.value = str;
        this.account.ringtoneUri = str;
      }
      else {
          Logger.debug();
        TextSettingItem ringtoneItem = (TextSettingItem)findItem(6);
        ringtoneItem.text = getString(R.string.account_settings_ringtone_silent);
        ringtoneItem.value = "";
        this.account.ringtoneUri = "";
      }

      this.adapter.notifyDataSetChanged();
      break;
    case 8:
      // The platform ringtone picker returns its choice in PICKED_URI, where null means silent was
      // picked; updateView is reused here to mean that no URI came back.
      Uri pickedUri = (Uri)data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
      updateView = pickedUri == null;
      str = null;
      String title = null;

      if (!updateView)
      {
        str = pickedUri.toString();
        Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(str));
        title = ringtone != null ? ringtone.getTitle(this) : getString(R.string.account_settings_ringtone_silent);

        TextSettingItem ringtoneItem = (TextSettingItem)findItem(6);
        ringtoneItem.text = title;
        ringtoneItem.value = str;
        this.account.ringtoneUri = str;
      }
      else {
        TextSettingItem ringtoneItem = (TextSettingItem)findItem(6);
        ringtoneItem.text = getString(R.string.account_settings_ringtone_silent);
        ringtoneItem.value = "";
        this.account.ringtoneUri = "";
      }

      this.adapter.notifyDataSetChanged();
      break;
    case 3:
      // Kept in pushFolders so that exitAccountSettings counts these picks instead of reloading
      // from the provider.
      this.pushFolders = data.getStringArrayExtra("com.zendato.email.PUSH_FOLDER_LIST");
  	  Logger.debug();
      if (this.pushFolders == null) {
          break;
      }

      int pushCount = this.pushFolders.length;
      String displayName = this.folderNames.getFolderName(0);
      TextSettingItem textItem = (TextSettingItem)findItem(2);

      // Row 2 shows the first folder name plus a count when folders were picked: three picked ids
      // give the name followed by " + 3".
      if (pushCount > 0){
          textItem.text = String.format("%s + %d", new Object[] { displayName, Integer.valueOf(pushCount) });
      } else {
          textItem.text = displayName;
      }

      this.adapter.notifyDataSetChanged();

      // Interval -2 and any periodic value, which normalizes to -5, go on to rewrite the folder
      // intervals; -1 stops after the label update.
      int checkInterval = normalizeCheckInterval(this.account.syncInterval);
      if ((checkInterval != -2) && (checkInterval != -5))
      {
        return;
      }

      updateFolderCheckInterval(this.account.id, checkInterval, this.pushFolders);
      break;
    case 4:
      // The defaults -1 and 64 are what come back when the extras are absent; either value ends
      // the branch with nothing changed.
      long mailboxId = data.getLongExtra("com.zendato.email.MAILBOX_ID", -1);
      int mailboxType = data.getIntExtra("com.zendato.email.MAILBOX_TYPE", 64);
      if ((mailboxId == -1) || (mailboxType == 64)) {
          break;
      }

      try {
        displayName = data.getStringExtra("com.zendato.email.DISPLAY_NAME");
        // Type 4 relabels the trash row (id 3) and type 1 relabels the sent row (id 4); other
        // types still get the provider update below but no label change.
        if (mailboxType == 4)
        {
          TextSettingItem trashItem = (TextSettingItem)findItem(3);
          if (!TextUtils.isEmpty(displayName)) {
            trashItem.text = getString(R.string.account_settings_mailbox_name_display_trash_fmt, new Object[] { displayName });
          }
          else
          {
            trashItem.text = getString(R.string.account_settings_mailbox_name_display_trash);
          }
        }
        else if (mailboxType == 1)
        {
          TextSettingItem sentItem = (TextSettingItem)findItem(4);

          if (!TextUtils.isEmpty(displayName)) {
            sentItem.text = getString(R.string.account_settings_mailbox_name_display_sent_fmt, new Object[] { displayName });
          }
          else
          {
            sentItem.text = getString(R.string.account_settings_mailbox_name_display_sent);
          }
        }
        ContentResolver _resolver = getContentResolver();
        ArrayList _changeOp = new ArrayList();

        ArrayList<Long> mailboxList = this.mailboxProvider.getMailboxIdsOfType(this.account.id, mailboxType);

        Long mailboxId2 = null;
        ContentValues _values = null;

        // Mailboxes that had this role before get type 7
        for (Long originId : mailboxList) {
            _values = new ContentValues();

            mailboxId2 = originId;

            _values.put("type", Integer.valueOf(7));
            _changeOp.add(ContentProviderOperation.newUpdate(
            		ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, mailboxId2.longValue()))
            		.withValues(_values).build());
        }

        // The chosen mailbox is updated last in the same batch, so if it already had this type the
        // demotion above is overwritten and it keeps the role.
        _values = new ContentValues();
        _values.put("type", Integer.valueOf(mailboxType));
        _changeOp.add(ContentProviderOperation.newUpdate(
        		ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, mailboxId))
        		.withValues(_values).build());

        // The batch always holds at least the final update, so the apply and the mailbox change
        // notification for the account always run.
        if (!_changeOp.isEmpty()) {
          _resolver.applyBatch("com.zendato.email.provider", _changeOp);
          AccountChangeNotifier.notifyMailboxChanged(this.account.id);
        }

        this.adapter.notifyDataSetChanged();
      }
      catch (Exception e)
      {
        Logger.error("MailAccountSetupOptionAccount", "onActivityResult - Exception = " + e.getMessage(), e);
      }
      break;
    case 6:
      // A null result is stored as an empty signature so that the equals check below never meets
      // null.
      this.account.signature = data.getStringExtra("com.zendato.email.MailHtmlEditor.signature.new");

      if (this.account.signature == null)
      {
        this.account.signature = "";
      }

      SignatureSettingItem signatureItem = (SignatureSettingItem)findItem(8);

      // Only a changed signature is written; the update targets the account row by id and uses no
      // selection.
      if (!this.account.signature.equals(signatureItem.signature))
      {
        try
        {
          // Object replacement characters are removed only from the displayed text; the stored
          // signature keeps them.
          String newSignature = this.account.signature.replaceAll("\ufffc", "");

          ContentValues values = new ContentValues();
          values.put("signature", this.account.signature);
          getApplicationContext().getContentResolver().update(
        		  ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, this.account.id),
        		  values, null, null);

          signatureItem.displayText = HtmlUtils.toSpanned(newSignature, this);
          signatureItem.signature = this.account.signature;

          this.adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
          Logger.error("MailAccountSetupOptionAccount", "onCreate - Make Spannable is Fail", e);
          // On failure the account falls back to the signature the row still shows, so the screen
          // and the in-memory account agree.
          this.account.signature = signatureItem.signature;
        }
      } break;
    }
  }

  /**
   * On phones the title bar background swaps between the portrait (1) and landscape (2) variants;
   * tablets return early because onCreate always gives them the portrait variant.
   */
  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    if (this.isTablet){
        return;
    }

    switch (configuration.orientation)
    {
    case 1:
        Logger.debug();
      this.titleBar.setBackgroundResource(this.themeHelper.getThemedResource(R.drawable.title_bar_background));
      break;
    case 2:
        Logger.debug();
      this.titleBar.setBackgroundResource(this.themeHelper.getThemedResource(R.drawable.title_bar_background_land));
    }
  }

  /**
   * Builds the whole screen once. The theme comes first because every later getThemedResource
   * lookup depends on it; then come the account from the intent, the title bar and the rows. A
   * saved account (accountKind 1) gets the full row set with a delete button footer, while a new
   * account gets only the notify, delete policy, hide recipient and default check rows, with those
   * defaults written into the account itself. The adapter is created only after items is complete,
   * and the listener registered last is removed in onDestroy.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    this.isTablet = (DisplayUtils.getInstance(this).getDeviceType() == 2);

    this.themeHelper.setTheme(AppSettings.getInstance(this).getTheme());

    this.accountObserver = AppComponents.getAccountNotifier(getApplication());
    this.folderNames = FolderIconProvider.getInstance(getApplicationContext());

    this.account = ((EmailContent.Account)getIntent().getParcelableExtra("com.zendato.email.account"));
    this.accountKind = (this.account.isSaved() ? 1 : 0);

    this.inflater = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE));

    this.titleBar = findViewById(R.id.layout_title_bar);
    this.titleText = ((TextView)findViewById(R.id.text_title_name));
    this.backButton = ((TextView)findViewById(R.id.btn_title_back));
    this.doneButton = ((TextView)findViewById(R.id.btn_title_done));

    this.backButton.setOnClickListener(this.clickListener);
    this.doneButton.setOnClickListener(this.clickListener);

    this.titleText.setText(this.account.getDisplayName());

    this.listView = getListView();
    this.listView.setDivider(null);
    this.listView.setOnItemClickListener(this.itemClickListener);
    this.listView.setOnItemLongClickListener(this.itemLongClickListener);
    // The protocol of the store URI decides POP3 handling: no trash and sent rows, checkMode 1
    // when no bit of mask 0x232 is set, and for a new account flag 256 with the delete policy box
    // ticked.
    boolean isPop3 = "pop3".equals(ProtocolRegistry.forUri(this.account.getStoreUri()).protocol);

    // A copy of the configuration is used, so forcing portrait for tablets leaves the resources'
    // own configuration untouched.
    Configuration configuration = new Configuration(getResources().getConfiguration());
    if (this.isTablet) {
      configuration.orientation = 1;
    }

    switch (configuration.orientation)
    {
    case 1:
      this.titleBar.setBackgroundResource(this.themeHelper.getThemedResource(R.drawable.title_bar_background));
      break;
    case 2:
      this.titleBar.setBackgroundResource(this.themeHelper.getThemedResource(R.drawable.title_bar_background_land));
    }

    this.backButton.setBackgroundResource(this.themeHelper.getThemedResource(R.xml.btn_title_back));
    this.doneButton.setBackgroundResource(this.themeHelper.getThemedResource(R.xml.btn_normal_small));

    View extraView;
    Object settingItem;
    Object sentItem;
    TextSettingItem ringtoneItem;
    Object optionItem;
    if (this.accountKind != 0)
    {
      this.doneButton.setVisibility(View.INVISIBLE);

      // Host auth records are loaded by key only when the parcel arrived without them; case 2 of
      // onActivityResult compares the edited records against these.
      if (this.account.hostAuthRecv == null) {
        this.account.hostAuthRecv = EmailContent.HostAuth.restoreHostAuthWithId(this.account.hostAuthKeyRecv);
      }
      if (this.account.hostAuthSend == null) {
        this.account.hostAuthSend = EmailContent.HostAuth.restoreHostAuthWithId(this.account.hostAuthKeySend);
      }

      TextSettingItem textItem = new TextSettingItem(0, 3, this.account.emailAddress);
      textItem.sectionTitle = getString(R.string.accounts_action);
      this.items.add(textItem);

      SpinnerSettingItem pushFrequencyItem = null;
      SpinnerSettingItem frequencyItem = null;
      // Accounts that hit mask 0x232 get the push variant of the frequency arrays; both variants
      // use row id 1 and start at the account's current interval.
      if ((this.account.getFlags() & 0x232) != 0)
      {
        pushFrequencyItem = new SpinnerSettingItem(1, this, R.array.account_settings_check_frequency_entries_push, R.array.account_settings_check_frequency_values_push, this.account.getSyncInterval());

        pushFrequencyItem.sectionTitle = getString(R.string.account_setup_options_mail_check_frequency_label);
        this.items.add(pushFrequencyItem);
      }
      else
      {
        frequencyItem = new SpinnerSettingItem(1, this, R.array.account_settings_check_frequency_entries, R.array.account_settings_check_frequency_values, this.account.getSyncInterval());

        frequencyItem.sectionTitle = getString(R.string.account_setup_options_mail_check_frequency_label);
        this.items.add(frequencyItem);
      }

      // Number of folders allowed for the current check interval
      switch (this.account.getSyncInterval())
      {
      // Intervals that are not listed, such as -1, keep the default of 50; for example an interval
      // of 30 gives a limit of 4.
      case -2:
        this.pollLimit = 50;
        break;
      case 3:
        this.pollLimit = 1;
        break;
      case 5:
        this.pollLimit = 1;
        break;
      case 10:
        this.pollLimit = 3;
        break;
      case 15:
        this.pollLimit = 3;
        break;
      case 30:
        this.pollLimit = 4;
        break;
      case 60:
        this.pollLimit = 6;
        break;
      }

      if ((this.account.getFlags() & 0x232) != 0) {
        this.checkMode = 0;
      }
      else if (isPop3) this.checkMode = 1; else {
        this.checkMode = 2;
      }

      // checkMode 1 adds no folder row; modes 0 and 2 add row 2, whose label and enabled state
      // depend on the interval.
      switch (this.checkMode)
      {
      case 1:
        break;
      case 0:
      case 2:
        switch (this.account.getSyncInterval())
        {
        // -2 counts push folders, -1 shows only the first folder name and is disabled, and any
        // other interval counts poll folders; a count of 0 shows the name alone, while 2 shows the
        // name followed by " + 2".
        case -2:
          int folderCount = this.mailboxProvider.getPushFolderCount(this.account.id);

          String folderName = this.folderNames.getFolderName(0);
          textItem = new TextSettingItem(2, 3, folderCount > 0 ? String.format("%s + %d", new Object[] { folderName, Integer.valueOf(folderCount) }) : folderName);

          textItem.sectionTitle = getString(R.string.setting_select_push_folder_title);
          textItem.enabled = true;
          this.items.add(textItem);
          break;
        case -1:
          textItem = new TextSettingItem(2, 3, this.folderNames.getFolderName(0));

          textItem.sectionTitle = getString(R.string.setting_select_poll_folder_title);
          textItem.enabled = false;
          this.items.add(textItem);
          break;
        default:
          int pollCount = this.mailboxProvider.getPollFolderCount(this.account.id);

          String name = this.folderNames.getFolderName(0);
          textItem = new TextSettingItem(2, 3, pollCount > 0 ? String.format("%s + %d", new Object[] { name, Integer.valueOf(pollCount) }) : name);

          textItem.sectionTitle = getString(R.string.setting_select_poll_folder_title);
          textItem.enabled = true;
          this.items.add(textItem);
        }
      }

      if (!isPop3)
      {
        String displayName;
        // Trash is the mailbox of type 4 and sent the mailbox of type 1, the same types that case
        // 4 of onActivityResult assigns; when no such mailbox exists, the row uses the unformatted
        // label.
        MailboxRecord mailbox = MailboxRecord.restoreMailboxOfType(this.account.id, 4);
        if (mailbox != null)
        {
          displayName = getString(R.string.account_settings_mailbox_name_display_trash_fmt, new Object[] { mailbox.displayName });
        }
        else
        {
          displayName = getString(R.string.account_settings_mailbox_name_display_trash);
        }
        settingItem = new TextSettingItem(3, 0, displayName);

        ((TextSettingItem)settingItem).sectionTitle = getString(R.string.account_settings_mailbox_name_choose_folder_label);
        this.items.add(settingItem);

        mailbox = MailboxRecord.restoreMailboxOfType(this.account.id, 1);
        if (mailbox != null)
        {
          displayName = getString(R.string.account_settings_mailbox_name_display_sent_fmt, new Object[] { mailbox.displayName });
        }
        else
        {
          displayName = getString(R.string.account_settings_mailbox_name_display_sent);
        }

        sentItem = new TextSettingItem(4, 2, displayName);
        this.items.add(sentItem);
      }

      // The inbox of type 0 has to exist here, because its visibleLimit is read without a null
      // check.
      MailboxRecord inbox = MailboxRecord.restoreMailboxOfType(this.account.id, 0);
      settingItem = new SpinnerSettingItem(5, this, R.array.account_settings_mail_show_amount_entries, R.array.account_settings_mail_show_amount_values, 0);


      ((SpinnerSettingItem)settingItem).sectionTitle = getString(R.string.account_setup_options_mail_show_amount_label);

      // Pick the largest entry that does not exceed the inbox setting
      int amount = inbox.visibleLimit;
      int amountVal = 0;
      SpinnerItem[] entries = ((SpinnerSettingItem)settingItem).entries;
      int j = entries.length;
      // Each entry whose value does not exceed the inbox limit replaces amountVal, so the last
      // such entry wins: with values 25, 50 and 100 and a limit of 75 the result is 50, and a
      // limit below every value leaves 0.
      for (int k = 0; k < j; ) {
        SpinnerItem item = entries[k];
        if ((item != null) && (amount >= ((Integer)item.value).intValue()))
        {
          amountVal = ((Integer)item.value).intValue();
        }
        k++;
      }

      this.showAmount = amountVal;

      ((SpinnerSettingItem)settingItem).selectedValue = this.showAmount;
      this.items.add(settingItem);

      String title = null;
      // Uri.parse needs a non-null ringtoneUri. An unresolvable URI leaves ringtone null, so the
      // row shows the silent title while its value keeps the stored string.
      Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(this.account.ringtoneUri));
      if (ringtone != null) {
        title = ringtone.getTitle(this);
      } else {
        title = getString(R.string.account_settings_ringtone_silent);
      }
      ringtoneItem = new TextSettingItem(6, 3, title);

      ringtoneItem.sectionTitle = getString(R.string.account_settings_ringtone);
      ringtoneItem.value = this.account.ringtoneUri;
      this.items.add(ringtoneItem);

      // The color row pairs an adapter over all AccountColors with the account's current color,
      // which getItemView later turns into a spinner index.
      optionItem = new ArraySettingItem(new AccountColorAdapter(this, AccountColors.getColors(this), this.account.color), this.account.color);

      ((ArraySettingItem)optionItem).sectionTitle = getString(R.string.account_settings_color_label);
      this.items.add(optionItem);

      AppSettings mSettings = AppSettings.getInstance(this);
      // The signature row exists only when signatures are enabled; a null account signature falls
      // back to the default signature from AppSettings.
      if (mSettings.isSignatureEnabled())
      {
        String signature = this.account.getSignature();

        if (signature == null)
        {
          signature = mSettings.getDefaultSignature();
        }

        SignatureSettingItem signatureItem = new SignatureSettingItem(this, signature);
        signatureItem.sectionTitle = getString(R.string.account_settings_signature_label);
        this.items.add(signatureItem);
      }

      // The initial states of the check rows come from account flag bits 0x1, 0x100 and 0x80 and
      // from isDefault.
      boolean isNotify = (this.account.flags & 0x1) != 0;

      boolean deletePolicy = ((this.account.flags & 0x100) != 0) || ((isPop3) && (this.accountKind == 0));

      boolean isHideRecipients = (this.account.flags & 0x80) != 0;

      CheckSettingItem checkItem = new CheckSettingItem(10, 0, getString(R.string.account_setup_options_notify_label), isNotify);

      checkItem.sectionTitle = getString(R.string.account_settings_title_fmt);
      this.items.add(checkItem);

      checkItem = new CheckSettingItem(11, 1, getString(R.string.account_setup_incoming_delete_policy_never_label), deletePolicy);

      this.items.add(checkItem);

      checkItem = new CheckSettingItem(12, 1, getString(R.string.account_setup_options_hide_recipient_add), isHideRecipients);

      this.items.add(checkItem);

      TextSettingItem actionItem = new TextSettingItem(9, 1, getString(R.string.account_settings_export_account));
      this.items.add(actionItem);

      actionItem = new TextSettingItem(13, 1, getString(R.string.account_settings_identities_label));
      this.items.add(actionItem);

      checkItem = new CheckSettingItem(14, 2, getString(R.string.account_setup_options_default_label), this.account.isDefault);

      this.items.add(checkItem);

      // A grey spacer header, and a footer holding the delete button whose click goes to the same
      // clickListener as the title buttons.
      View headerView = this.inflater.inflate(R.layout.cell_empty_list_item, null);
      headerView.setBackgroundColor(Color.rgb(223, 223, 223));

      View deleteView = this.inflater.inflate(R.layout.cell_account_settings_delete_button, null);
      deleteView.setBackgroundColor(Color.rgb(223, 223, 223));

      extraView = deleteView.findViewById(R.id.btn_account_delete);
      extraView.setOnClickListener(this.clickListener);

      this.listView.addHeaderView(headerView);
      this.listView.addFooterView(deleteView);
    }
    else
    {
      this.doneButton.setVisibility(View.VISIBLE);

      // A new account starts with flag bit 1 set and isDefault true, which matches the ticked
      // notify and default boxes below.
      EmailContent.Account newAccount = this.account;
      newAccount.flags |= 1;
      boolean isDeletePolicy = false;
      if (isPop3)
      {
        this.account.flags |= 256;
        isDeletePolicy = true;
      }
      this.account.isDefault = true;

      CheckSettingItem notifyItem = new CheckSettingItem(10, 0, getString(R.string.account_setup_options_notify_label), true);

      notifyItem.sectionTitle = getString(R.string.account_settings_title_fmt);
      this.items.add(notifyItem);

      optionItem = new CheckSettingItem(11, 1, getString(R.string.account_setup_incoming_delete_policy_never_label), isDeletePolicy);

      this.items.add(optionItem);

      optionItem = new CheckSettingItem(12, 1, getString(R.string.account_setup_options_hide_recipient_add), false);

      this.items.add(optionItem);

      optionItem = new CheckSettingItem(14, 2, getString(R.string.account_setup_options_default_label), this.account.isDefault);

      this.items.add(optionItem);

      View headerView = this.inflater.inflate(R.layout.cell_empty_list_item, null);
      headerView.setBackgroundColor(Color.rgb(223, 223, 223));

      extraView = this.inflater.inflate(R.layout.cell_empty_list_item, null);
      extraView.setBackgroundColor(Color.rgb(223, 223, 223));

      this.listView.addHeaderView(headerView);
      this.listView.addFooterView(extraView);
    }

    // Later edits change row objects in place and then call notifyDataSetChanged on this adapter.
    this.adapter = ((ListItemAdapter)createAdapter(this, this.items));
    this.listView.setAdapter(this.adapter);

    // Registered here and removed in onDestroy, so dataObserver only hears account changes while
    // the screen exists.
    this.accountObserver.addListener(this.dataObserver);
  }

  /**
   * Unregisters the observer added in onCreate, drops the dialog reference, and cancels
   * pendingTask when one is set.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.accountObserver.removeListener(this.dataObserver);
    this.dialog = null;
    if (this.pendingTask != null)
      this.pendingTask.cancel();
  }

  /**
   * For a saved account, reloads the folder list for the current interval and blocks leaving while
   * the count reaches pollLimit: with interval 30 the limit is 4, so 4 or more folders show the
   * over-limit dialog and return without finishing. Otherwise SyncCheckTask is started and finish
   * follows at once. A new account slides back to the left, and a saved one slides down.
   */
  final void exitAccountSettings()
  {
    if (this.accountKind == 1)
    {
      loadSyncFolders(this.account.syncInterval, this.syncFolderList);
      // Folders picked in this session take priority over the provider list; for interval -1
      // loadSyncFolders leaves syncFolderList empty, so the count is 0 unless pushFolders is set.
      int folderCount = this.pushFolders != null ? this.pushFolders.length : this.syncFolderList.size();
      if (this.pollLimit <= folderCount) {
        DialogFactory.createDialog(this, null, getString(R.string.message_notify_over_poll_folder_fmt, new Object[] { Integer.valueOf(this.pollLimit) }), 4278190080L, new ConfirmDialogListener(this))
          .show();
        return;
      }
      new SyncCheckTask().execute(new Void[0]);
    }

    finish();
    if (this.accountKind == 0)
      overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    else
      overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
  }

  /**
   * Every key other than back on key down goes to the default handling, and its result is
   * returned.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean result = false;
    // Back key (KEYCODE_BACK) on key down runs the exit checks instead of the default finish.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
    {
        Logger.debug();
      exitAccountSettings();
    }
    else result = super.onKeyDown(keyCode, event);

    return result;
  }

  /**
   * Only defers to the superclass; the rows are built once in onCreate and are not reloaded on
   * resume.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
