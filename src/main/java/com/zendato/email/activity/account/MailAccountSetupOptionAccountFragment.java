/*
 * Shows and edits the settings of one mail account, either while a new account is being set up
 * (mode 0) or for an existing account (mode 1). The account and the mode come from the fragment
 * arguments written by newInstance and read in onCreate, so onCreate must run before onCreateView
 * and the setters. The settings rows live in settingsItems and are found by numeric id. Results
 * from other screens arrive in onActivityResult, which dispatches by request code to setters.
 * These change currentAccount or the row text, write mailbox, account or HostAuth rows through
 * ContentResolver batches, and then refresh the adapter. Folder-role choices demote every mailbox
 * already holding the role before promoting the chosen one, and theme changes restyle the title
 * bar from theme resources.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendato.email.R;
import com.zendato.email.FolderItem;
import com.zendato.email.activity.layout.BundleSetupAccountOption;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.activity.settings.MailSettingsFragment;
import com.zendato.email.activity.settings.SettingsAdapter;
import com.zendato.email.activity.settings.SettingsItem;
import com.zendato.email.activity.settings.SettingsLabelItem;
import com.zendato.email.activity.settings.SettingsSpinnerItem;
import com.zendato.email.activity.settings.SettingsTextItem;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.util.ThemeHelper;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.MailboxDisplayResources;
import com.zendato.email.view.EntryTextItem;
import com.zendato.email.view.MailListView;
import com.zendato.email.view.TextItem;
import com.zendato.email.view.ThemedDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailAccountSetupOptionAccountFragment extends MailSettingsFragment {
    /**
     * Kept from onCreateView.
     */
    LayoutInflater inflater = null;
    private View rootView = null;
    private TextView titleBar = null;
    private TextView leftButton = null;
    private TextView rightButton = null;
    MailListView optionList = null;
    SettingsAdapter settingsAdapter = null;
    WebView signatureWebView = null;
    /**
     * Shared cache that supplies the poll and push folder cursors and the ids of folders of a
     * given type.
     */
    protected AccountCache accountCache = AccountCache.getInstance();
    /**
     * Rows searched by findItemById. The setters cast the result for a fixed id without a null
     * check, so each id they use must be present, with the row type they expect.
     */
    ArrayList settingsItems = new ArrayList();
    /**
     * Boxed ids of the folders chosen for syncing. onSelectionChanged rebuilds it, and
     * loadSyncFolders clears it.
     */
    ArrayList pushFolderList = new ArrayList();
    /**
     * The in-memory account taken from the arguments; the setters mutate it in place.
     */
    EmailContent.Account currentAccount = null;
    String accountName = null;
    int mode = 0; // 0:new account, 1:existing account
    MailboxDisplayResources mailboxDisplayResources;
    MailingController mailingController = null;
    Activity activity = null;
    PreferenceStore preferenceStore = null;
    /**
     * Starts at -1. updateAccount switches the interval row to push options only while this is not
     * 0.
     */
    int pushState = -1;
    /**
     * Defaults to 50 and is changed only by setDownloadSizeForInterval for the intervals it knows.
     */
    int messageDownloadSize = 50;
    ThemedDialog progressDialog = null;
    AccountOptionListener accountOptionListener;
    /**
     * The last array passed to onSelectionChanged, kept as given.
     */
    long[] pushFolderIds = null;

    /**
     * The listeners and the view factory are built at field initialisation and hold this fragment,
     * so they exist before any view is created.
     */
    private View.OnClickListener clickListener = new OptionClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new OptionItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new RingtoneLongClickListener(this);
    private ListItemViewFactory itemViewFactory = new AccountOptionItemViewFactory(this);
    /**
     * onDestroyView starts its refresh task only while this is null.
     */
    FolderLoadTask folderLoadTask = null;
    /** 0 while no save runs; the refresh button is ignored otherwise. */
    int syncState = 0;
    DeleteAccountTask deleteTask = null;

    /**
     * Same as the three-argument overload, but the left title button gets a label, which makes
     * onCreateView show it.
     */
    public static MailAccountSetupOptionAccountFragment newInstance(Context paramContext, String paramString, EmailContent.Account paramAccount, int paramInt) {
        MailAccountSetupOptionAccountFragment localMailAccountSetupOptionAccountFragment = newInstance(paramContext, paramAccount, paramInt);
        localMailAccountSetupOptionAccountFragment.leftText = paramString;
        return localMailAccountSetupOptionAccountFragment;
    }

    /**
     * paramInt becomes the mode (0 new, otherwise existing) through BundleSetupAccountOption,
     * which is stored under the key onCreate reads back. Title, button texts and bar visibility
     * are set on fields directly, not through the bundle.
     */
    public static MailAccountSetupOptionAccountFragment newInstance(Context paramContext, EmailContent.Account paramAccount, int paramInt) {
        Resources localResources = paramContext.getResources();
        MailAccountSetupOptionAccountFragment localMailAccountSetupOptionAccountFragment = new MailAccountSetupOptionAccountFragment();
        localMailAccountSetupOptionAccountFragment.title = paramAccount.displayName;
        // An empty left label makes onCreateView hide the left button.
        localMailAccountSetupOptionAccountFragment.leftText = "";
        localMailAccountSetupOptionAccountFragment.rightText = localResources.getString(R.string.next_action);
        localMailAccountSetupOptionAccountFragment.showTitleBar = true;
        localMailAccountSetupOptionAccountFragment.showLeftButton = true;
        localMailAccountSetupOptionAccountFragment.showRightButton = true;
        localMailAccountSetupOptionAccountFragment.showBottomBar = true;

        Bundle localBundle = new Bundle();
        localBundle.putParcelable("BUNDLE.SETUP_ACCOUNT_OPTION", new BundleSetupAccountOption(paramAccount, paramInt));
        localMailAccountSetupOptionAccountFragment.setArguments(localBundle);
        return localMailAccountSetupOptionAccountFragment;
    }

    /**
     * Compares the incoming account with currentAccount field by field and copies each change into
     * currentAccount. All provider writes go in one batch: one Account update for any name or
     * address change, plus one HostAuth update for each changed receive or send auth. Any
     * exception is logged and swallowed. currentAccount is changed before applyBatch runs, so a
     * failing batch leaves the in-memory changes in place. Called for request code 2.
     */
    public final void updateAccount(EmailContent.Account paramAccount) {
        boolean needsSettingsUpdate = false;

        try {
            ContentResolver localContentResolver = this.activity.getContentResolver();
            ArrayList localArrayList = new ArrayList();
            ContentValues localContentValues = new ContentValues();
            // The equals calls need non-null displayName, emailAddress and senderName on
            // currentAccount; a null here ends in the catch block.
            if (!this.currentAccount.displayName.equals(paramAccount.displayName)) {
                this.currentAccount.setDisplayName(paramAccount.displayName);
                localContentValues.put("displayName", paramAccount.displayName);
                // The title bar shows the new name at once, without waiting for the batch.
                this.titleBar.setText(paramAccount.getDisplayName());
            }
            if (!this.currentAccount.emailAddress.equals(paramAccount.emailAddress)) {
                this.currentAccount.setEmailAddress(paramAccount.emailAddress);
                localContentValues.put("emailAddress", paramAccount.emailAddress);

                // Row 0 shows the email address. Its change also asks for an adapter refresh at
                // the end.
                SettingsTextItem localSettingsTextItem = (SettingsTextItem) findItemById(0);
                localSettingsTextItem.value = paramAccount.emailAddress;
                needsSettingsUpdate = true;
            }
            if (!this.currentAccount.senderName.equals(paramAccount.senderName)) {
                this.currentAccount.setSenderName(paramAccount.senderName);
                localContentValues.put("senderName", paramAccount.senderName);
            }
            // All changed account columns go into a single update of the account row. When none
            // changed, no account operation is queued.
            if (localContentValues.size() > 0) {
                Uri localUri1 = ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, this.currentAccount.id);
                localArrayList.add(ContentProviderOperation.newUpdate(localUri1).withValues(localContentValues).build());
            }
            // A null stored hostAuthRecv always counts as changed. The new HostAuth is written by
            // its own id, so only an existing row is updated.
            if ((this.currentAccount.hostAuthRecv == null) || (!this.currentAccount.hostAuthRecv.toString().equals(paramAccount.hostAuthRecv.toString())))
            {
                EmailContent.HostAuth localHostAuth1 = paramAccount.hostAuthRecv;
                this.currentAccount.hostAuthRecv = paramAccount.hostAuthRecv;
                Uri localUri3 = ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI, localHostAuth1.id);
                localArrayList.add(ContentProviderOperation.newUpdate(localUri3).withValues(localHostAuth1.toContentValues()).build());
            }
            // The send auth follows the same rule as the receive auth above.
            if ((this.currentAccount.hostAuthSend == null) || (!this.currentAccount.hostAuthSend.toString().equals(paramAccount.hostAuthSend.toString())))
            {
                EmailContent.HostAuth localHostAuth2 = paramAccount.hostAuthSend;
                this.currentAccount.hostAuthSend = paramAccount.hostAuthSend;
                Uri localUri5 = ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI, localHostAuth2.id);
                localArrayList.add(ContentProviderOperation.newUpdate(localUri5).withValues(localHostAuth2.toContentValues()).build());
            }
            // Skipped when nothing changed, so an unchanged account causes no provider call.
            if (!localArrayList.isEmpty()) {
                localContentResolver.applyBatch("com.zendato.email.provider", localArrayList);
            }
            // 0x232 is the same mask getIntervalMode tests. If the incoming flags share any of
            // these bits, for example flags 0x2 giving 0x2 & 0x232 = 0x2, and pushState is not 0,
            // row 1 gets the push frequency options. The flags are OR-merged, so no bit is cleared
            // here, and the interval becomes -2.
            if (((paramAccount.flags & 0x232) != 0) && (this.pushState != 0)) {
                SettingsSpinnerItem localSettingsSpinnerItem = (SettingsSpinnerItem) findItemById(1);

                localSettingsSpinnerItem.options = getPushFrequencyItems(getResources());
                this.currentAccount.flags |= paramAccount.flags;

                this.currentAccount.setSyncInterval(-2);
                needsSettingsUpdate = true;
            }
            // Display-name and sender-name changes alone do not refresh the list; only the address
            // row and the interval row need it.
            if (needsSettingsUpdate) {
                this.settingsAdapter.notifyDataSetChanged();
            }
        } catch (Exception localException) {
            // The message names onActivityResult, the caller for request code 2.
            if (DebugLog.enabled) {
                DebugLog.log("MailAccountSetupOptionAccountFragment", "onActivityResult - Exception = " + localException.getMessage(), localException);
            }
        }
    }

    /**
     * Handles the folder ids picked for request code 4. It stores them, updates row 2, and, for
     * sync intervals that normalise to -2 or -5, rewrites mailbox sync intervals in the provider.
     * The loop below runs outside the try, so paramArrayOfLong must not be null.
     */
    public final void onSelectionChanged(long[] paramArrayOfLong) {
        this.pushFolderIds = paramArrayOfLong;

        this.pushFolderList.clear();
        for (long localFolderId : paramArrayOfLong) {
            this.pushFolderList.add(Long.valueOf(localFolderId));
        }
        String str = this.mailboxDisplayResources.getFolderName(0);
        int i = paramArrayOfLong.length;
        SettingsTextItem localSettingsTextItem = (SettingsTextItem) findItemById(2);
        // With three ids the row reads "<name of folder 0> + 3"; with an empty array it shows the
        // name alone.
        if (i > 0)
            localSettingsTextItem.value = String.format("%s + %d", new Object[]{str, Integer.valueOf(i)});
        else {
            localSettingsTextItem.value = str;
        }
        // normalizeInterval keeps -1 and -2 and maps any other value to -5. An interval of 15
        // therefore becomes -5 and takes the branch, while -1 skips it.
        i = normalizeInterval(this.currentAccount.syncInterval);
        if ((i == -2) || (i == -5)) {
            long l1 = this.currentAccount.id;
            List localList = this.pushFolderList;
            try {
                ContentResolver localContentResolver = this.activity.getContentResolver();
                ContentValues localContentValues = new ContentValues();
                // Step one clears this interval from every mailbox of the account that has it,
                // leaving out type 0, by setting -1. Step two sets it on each selected folder. The
                // reset must come first, so that deselected folders lose the interval and selected
                // ones keep it. For i = -5 the clause reads "accountKey=? AND syncInterval IN ( -5
                // ) AND type NOT IN ( 0 )".
                localContentValues.put("syncInterval", Integer.valueOf(-1));
                str = String.format("accountKey=? AND syncInterval IN ( %d ) AND type NOT IN ( %d )", new Object[]{Integer.valueOf(i), Integer.valueOf(0)});
                String[] arrayOfString = new String[]{Long.toString(l1)};
                localContentResolver.update(MailboxRecord.CONTENT_URI, localContentValues, str, arrayOfString);
                // An empty selection leaves only the reset.
                if (!localList.isEmpty()) {
                    ArrayList localArrayList = new ArrayList();
                    if (DebugLog.enabled) {
                        DebugLog.dump();
                    }
                    Iterator localIterator = localList.iterator();
                    while (localIterator.hasNext()) {
                        Long localLong = (Long) localIterator.next();
                        ContentValues localContentValues1 = new ContentValues();
                        localContentValues1.put("syncInterval", Integer.valueOf(i));
                        Uri localUri = ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, localLong.longValue());
                        ContentProviderOperation localContentProviderOperation = ContentProviderOperation.newUpdate(localUri).withValues(localContentValues1).build();
                        localArrayList.add(localContentProviderOperation);
                    }
                    localContentResolver.applyBatch("com.zendato.email.provider", localArrayList);
                }
            } catch (Exception localException) {
                if (DebugLog.enabled) {
                    str = new StringBuilder().append("updateFolderCheckInterval - Exception=[").append(localException.getMessage()).toString();
                    DebugLog.log("MailAccountSetupOptionAccountFragment", str, localException);
                }
            }
        }
        this.settingsAdapter.notifyDataSetChanged();
    }

    /**
     * The four FolderItem callbacks delegate to the same setters onActivityResult uses for request
     * codes 5 to 8.
     */
    public final void onTrashFolderSelected(FolderItem paramFolderItem) {
        setTrashFolder(paramFolderItem.id, paramFolderItem.name);
    }

    public final void onSentFolderSelected(FolderItem paramFolderItem) {
        setSentFolder(paramFolderItem.id, paramFolderItem.name);
    }

    public final void onDraftsFolderSelected(FolderItem paramFolderItem) {
        setDraftsFolder(paramFolderItem.id, paramFolderItem.name);
    }

    public final void onJunkFolderSelected(FolderItem paramFolderItem) {
        setJunkFolder(paramFolderItem.id, paramFolderItem.name);
    }

    /**
     * Row 3 always shows the trash label. The chosen folder name goes to secondaryValue only when
     * it is non-empty; otherwise the previous secondaryValue stays. Mailbox paramLong then gets
     * type 4.
     */
    private void setTrashFolder(long paramLong, String paramString) {
        SettingsTextItem localSettingsTextItem = (SettingsTextItem) findItemById(3);
        if (!TextUtils.isEmpty(paramString)) {
            localSettingsTextItem.value = getString(R.string.account_settings_mailbox_name_display_trash);
            localSettingsTextItem.secondaryValue = paramString;
        } else {
            localSettingsTextItem.value = getString(R.string.account_settings_mailbox_name_display_trash);
        }

        updateFolderType(paramLong, 4);
        this.settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as setTrashFolder, with row 4 and mailbox type 1.
     */
    private void setSentFolder(long paramLong, String paramString) {
        SettingsTextItem localSettingsTextItem = (SettingsTextItem) findItemById(4);
        if (!TextUtils.isEmpty(paramString)) {
            localSettingsTextItem.value = getString(R.string.account_settings_mailbox_name_display_sent);
            localSettingsTextItem.secondaryValue = paramString;
        } else {
            localSettingsTextItem.value = getString(R.string.account_settings_mailbox_name_display_sent);
        }

        updateFolderType(paramLong, 1);
        this.settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as setTrashFolder, with row 5 and mailbox type 3.
     */
    private void setDraftsFolder(long paramLong, String paramString) {
        SettingsTextItem localSettingsTextItem = (SettingsTextItem) findItemById(5);
        if (!TextUtils.isEmpty(paramString)) {
            localSettingsTextItem.value = getString(R.string.account_settings_mailbox_name_display_drafts);
            localSettingsTextItem.secondaryValue = paramString;
        } else {
            localSettingsTextItem.value = getString(R.string.account_settings_mailbox_name_display_drafts);
        }

        updateFolderType(paramLong, 3);
        this.settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as setTrashFolder, with row 6 and mailbox type 5.
     */
    private void setJunkFolder(long paramLong, String paramString) {
        SettingsTextItem localSettingsTextItem = (SettingsTextItem) findItemById(6);
        if (!TextUtils.isEmpty(paramString)) {
            localSettingsTextItem.value = getString(R.string.account_settings_mailbox_name_display_junk);
            localSettingsTextItem.secondaryValue = paramString;
        } else {
            localSettingsTextItem.value = getString(R.string.account_settings_mailbox_name_display_junk);
        }

        updateFolderType(paramLong, 5);
        this.settingsAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty URI means silent: row 8 shows the silent label, its summary is cleared and
     * the account stores "". bool ^ true is simply !bool.
     */
    public final void setRingtone(String paramString) {
        boolean bool = !TextUtils.isEmpty(paramString);
        if (bool ^ true) {
            SettingsTextItem localSettingsTextItem = (SettingsTextItem) findItemById(8);
            localSettingsTextItem.secondaryValue = getString(R.string.account_settings_ringtone_silent);
            localSettingsTextItem.summary = "";
            this.currentAccount.ringtoneUri = "";
        } else {
            // If the ringtone cannot be resolved, the row shows the silent label, but the URI is
            // still stored and shown as the summary.
            Ringtone localRingtone = RingtoneManager.getRingtone(this.activity, Uri.parse(paramString));
            String str = localRingtone != null ? localRingtone.getTitle(this.activity) : getString(R.string.account_settings_ringtone_silent);
            SettingsTextItem localSettingsTextItem1 = (SettingsTextItem) findItemById(8);
            localSettingsTextItem1.secondaryValue = str;
            localSettingsTextItem1.summary = paramString;
            this.currentAccount.ringtoneUri = paramString;
        }
        this.settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Needs signatureWebView, which is set only in the existing-account branch of onCreateView.
     * The WebView is first cleared with empty HTML, then SignatureRunnable is posted with the new
     * text, so it runs after the clear in the view's message queue.
     */
    public final void setSignature(String paramString) {
        this.currentAccount.signature = paramString;
        if (DebugLog.enabled)
            DebugLog.debug("MailAccountSetupOptionAccountFragment", "setSignature - signatue=" + paramString);
        this.signatureWebView.loadData("", "text/html", "utf-8");
        this.signatureWebView.post(new SignatureRunnable(this, paramString));
    }

    /**
     * Row 20's secondary text is cleared. The theme id is committed to preferences and applied
     * through ThemeHelper. The title bar is then restyled from rootView, because its drawables and
     * colours are looked up through the active theme.
     */
    public final void onThemeSelected(int paramInt) {
        SettingsTextItem localSettingsTextItem = (SettingsTextItem) findItemById(20);
        localSettingsTextItem.secondaryValue = "";
        SharedPreferences.Editor localEditor = this.preferenceStore.edit();
        this.preferenceStore.putThemeId(localEditor, paramInt);
        PreferenceStore.commit(localEditor);
        ThemeHelper.applyTheme(paramInt);
        applyTitleBarStyle(this.rootView);
        this.settingsAdapter.notifyDataSetChanged();
    }

    public final void setAccountOptionListener(AccountOptionListener paramAccountOptionListener) {
        this.accountOptionListener = paramAccountOptionListener;
    }

    /**
     * Pairs the label array with the value array by index. The values array must be at least as
     * long as the labels, and each value must parse as an integer, or Integer.valueOf throws
     * NumberFormatException.
     */
    static List getPushFrequencyItems(Resources paramResources) {
        ArrayList localArrayList = new ArrayList();
        CharSequence[] arrayOfCharSequence1 = paramResources.getTextArray(R.array.account_settings_check_frequency_entries_push);
        CharSequence[] arrayOfCharSequence2 = paramResources.getTextArray(R.array.account_settings_check_frequency_values_push);
        for (int i = 0; i < arrayOfCharSequence1.length; i++) {
            TextItem localTextItem = new TextItem(arrayOfCharSequence1[i].toString(), Integer.valueOf(arrayOfCharSequence2[i].toString()));
            localArrayList.add(localTextItem);
        }
        return localArrayList;
    }

    /**
     * Same label-to-value pairing as getPushFrequencyItems, over the check-frequency arrays.
     */
    static List getCheckFrequencyItems(Resources paramResources) {
        ArrayList localArrayList = new ArrayList();
        CharSequence[] arrayOfCharSequence1 = paramResources.getTextArray(R.array.account_settings_check_frequency_entries);
        CharSequence[] arrayOfCharSequence2 = paramResources.getTextArray(R.array.account_settings_check_frequency_values);
        for (int i = 0; i < arrayOfCharSequence1.length; i++) {
            TextItem localTextItem = new TextItem(arrayOfCharSequence1[i].toString(), Integer.valueOf(arrayOfCharSequence2[i].toString()));
            localArrayList.add(localTextItem);
        }
        return localArrayList;
    }

    /**
     * Same pairing, over the show-amount arrays.
     */
    static List getShowAmountItems(Resources paramResources) {
        ArrayList localArrayList = new ArrayList();
        CharSequence[] arrayOfCharSequence1 = paramResources.getTextArray(R.array.account_settings_mail_show_amount_entries);
        CharSequence[] arrayOfCharSequence2 = paramResources.getTextArray(R.array.account_settings_mail_show_amount_values);
        for (int i = 0; i < arrayOfCharSequence1.length; i++) {
            TextItem localTextItem = new TextItem(arrayOfCharSequence1[i].toString(), Integer.valueOf(arrayOfCharSequence2[i].toString()));
            localArrayList.add(localTextItem);
        }
        return localArrayList;
    }

    // Selects the last option whose value does not exceed the given value
    static void selectSpinnerValue(SettingsSpinnerItem paramSettingsSpinnerItem, int paramInt) {
        // Options are scanned in list order and every match overwrites the previous one. With tags
        // 5, 10 and 15 and a value of 12, it picks 5, then 10, and skips 15, so 10 is selected. A
        // value below every tag leaves the selection unchanged. If the list is not in ascending
        // order, the pick is the last match, not the largest.
        for (TextItem localTextItem : (List<TextItem>) paramSettingsSpinnerItem.options) {
            if (localTextItem != null && paramInt >= ((Integer) localTextItem.tag).intValue()) {
                paramSettingsSpinnerItem.selectedLabel = localTextItem.title;
                paramSettingsSpinnerItem.value = (Integer) localTextItem.tag;
            }
        }
    }

    /**
     * Each entry becomes an item carrying its label, its value and the entry itself.
     */
    static List getOptionEntryItems(Resources paramResources) {
        ArrayList localArrayList = new ArrayList();
        for (AccountOptionEntry localEntry : AccountOptionEntries.load(paramResources)) {
            localArrayList.add(new EntryTextItem(localEntry.label, localEntry.value, localEntry));
        }
        return localArrayList;
    }

    /**
     * Same pairing, over the download-size arrays.
     */
    static List getDownloadSizeItems(Resources paramResources) {
        ArrayList localArrayList = new ArrayList();
        CharSequence[] arrayOfCharSequence1 = paramResources.getTextArray(R.array.settings_message_download_size_entries);
        CharSequence[] arrayOfCharSequence2 = paramResources.getTextArray(R.array.settings_message_download_size_values);
        for (int i = 0; i < arrayOfCharSequence1.length; i++) {
            TextItem localTextItem = new TextItem(arrayOfCharSequence1[i].toString(), Integer.valueOf(arrayOfCharSequence2[i].toString()));
            localArrayList.add(localTextItem);
        }
        return localArrayList;
    }

    /**
     * Returns 0 whenever the account has any flag in 0x232, whatever paramBoolean says. Otherwise
     * it returns 1 for true and 2 for false.
     */
    static int getIntervalMode(MailAccountSetupOptionAccountFragment paramFragment, boolean paramBoolean) {
        return (paramFragment.currentAccount.getFlags() & 0x232) != 0 ? 0 : paramBoolean ? 1 : 2;
    }

    static int toCheckInterval(int paramInt) {
        return normalizeInterval(paramInt);
    }

    /**
     * -1 and -2 pass through unchanged, and every other value, positive minute counts included,
     * becomes -5. For example, 30 gives -5.
     */
    private static int normalizeInterval(int paramInt) {
        int i = -5;
        switch (paramInt) {
            default:
                break;
            case -2:
            case -1:
                i = paramInt;
        }
        return i;
    }

    /**
     * Known intervals map to sizes, for example 15 to 40 and -2 to 50. Any other value leaves
     * messageDownloadSize as it was.
     */
    static void setDownloadSizeForInterval(MailAccountSetupOptionAccountFragment paramFragment, int paramInt) {
        switch (paramInt) {
            case -2:
                paramFragment.messageDownloadSize = 50;
                break;
            case 3:
                paramFragment.messageDownloadSize = 5;
                break;
            case 5:
                paramFragment.messageDownloadSize = 10;
                break;
            case 10:
                paramFragment.messageDownloadSize = 20;
                break;
            case 15:
                paramFragment.messageDownloadSize = 40;
                break;
            case 30:
                paramFragment.messageDownloadSize = 80;
                break;
            case 60:
                paramFragment.messageDownloadSize = 100;
                break;
            default:
                break;
        }
    }

    /**
     * Static access to the private loadSyncFolders for the fragment's helper classes.
     */
    static boolean loadFolders(MailAccountSetupOptionAccountFragment paramFragment, int paramInt, ArrayList paramArrayList) {
        return paramFragment.loadSyncFolders(paramInt, paramArrayList);
    }

    /**
     * Clears pushFolderList but adds the ids to the caller's paramArrayList. An interval of -2
     * reads the poll cursor, an interval that normalises to -5 reads the push cursor, and -1
     * returns false with nothing read. The result is false on any exception and true otherwise.
     * The cursor is closed in finally on every path.
     */
    private boolean loadSyncFolders(int paramInt, ArrayList paramArrayList) {
        Cursor localCursor = null;
        try {
            this.pushFolderList.clear();
            if (paramInt == -2) {
                localCursor = this.accountCache.getPollFolderCursor(this.currentAccount.id);
                if ((localCursor != null) && (localCursor.moveToFirst())) {
                    do
                    {
                        // Rows whose column 5 is 0 are skipped, and column 0 holds the id. In a
                        // do-while, continue jumps to the condition, so moveToNext still advances
                        // past a skipped row.
                        if (localCursor.getInt(5) == 0)
                            continue;
                        paramArrayList.add(Long.valueOf(localCursor.getLong(0)));
                    } while (localCursor.moveToNext());
                }
            } else if (normalizeInterval(paramInt) == -5) {
                localCursor = this.accountCache.getPushFolderCursor(this.currentAccount.id);
                if ((localCursor != null) && (localCursor.moveToFirst()))
                    do {
                        if (localCursor.getInt(5) == 0)
                            continue;
                        paramArrayList.add(Long.valueOf(localCursor.getLong(0)));
                    } while (localCursor.moveToNext());
            } else {
                return false;
            }
        } catch (Exception localException) {
            if (DebugLog.enabled) {
                String str1 = "loadSyncFolders - Exception=[" + localException.getMessage() + "]";
                DebugLog.log("MailAccountSetupOptionAccountFragment", str1, localException);
            }
            return false;
        } finally {
            if (localCursor != null)
                localCursor.close();
        }
        return true;
    }

    /**
     * One batch sets every mailbox of the account that currently has type paramInt to type 7, then
     * gives paramInt to mailbox paramLong. The promotion comes last, so a target that already had
     * the type keeps it. For example, moving trash from mailbox 17 to 42 gives 17 type 7 and 42
     * type 4.
     */
    private void updateFolderType(long paramLong, int paramInt) {
        try {
            ContentResolver localContentResolver = this.activity.getContentResolver();
            ArrayList localArrayList = new ArrayList();
            ArrayList<Long> localArrayList1 = this.accountCache.getFolderIdsOfType(this.currentAccount.id, paramInt);

            for (Long localLong : localArrayList1) {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("type", Integer.valueOf(7));
                Uri localUri1 = ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, localLong.longValue());
                ContentProviderOperation localContentProviderOperation1 = ContentProviderOperation.newUpdate(localUri1).withValues(localContentValues).build();
                localArrayList.add(localContentProviderOperation1);
            }
            ContentValues localContentValues1 = new ContentValues();
            localContentValues1.put("type", Integer.valueOf(paramInt));
            Uri localUri2 = ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, paramLong);
            ContentProviderOperation localContentProviderOperation2 = ContentProviderOperation.newUpdate(localUri2).withValues(localContentValues1).build();
            localArrayList.add(localContentProviderOperation2);
            if (!localArrayList.isEmpty()) {
                localContentResolver.applyBatch("com.zendato.email.provider", localArrayList);
                // Runs only after the batch has been applied without an exception.
                MailingController.removeMailboxListener(this.currentAccount.id);
            }
            return;
        } catch (Exception localException) {
            if (DebugLog.enabled)
                DebugLog.log("MailAccountSetupOptionAccountFragment", "updateFolderType - Exception=" + localException.getMessage(), localException);
        }
    }

    static String getEmptyName() {
        return "";
    }

    @Override
    public final int getSettingsType() {
        return 9;
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        // getArguments must hold the bundle newInstance writes, so the fragment has to be created
        // through newInstance.
        super.onCreate(paramBundle);
        this.activity = getActivity();
        BundleSetupAccountOption localBundleSetupAccountOption = (BundleSetupAccountOption)getArguments().getParcelable("BUNDLE.SETUP_ACCOUNT_OPTION");
        this.currentAccount = localBundleSetupAccountOption.account;
        this.mode = localBundleSetupAccountOption.position;
        this.mailboxDisplayResources = MailboxDisplayResources.getInstance(this.activity);
        this.preferenceStore = PreferenceStore.getInstance(this.activity);
        this.mailingController = ControllerFactory.getMailingController(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        this.inflater = paramLayoutInflater;
        View localView1 = paramLayoutInflater.inflate(R.layout.mail_account_setup_account_option_fragment, paramViewGroup, false);
        rootView = localView1;
        this.titleBar = ((TextView)ViewFinder.findView(localView1, R.id.text_title_name));
        this.leftButton = ((TextView)ViewFinder.findView(localView1, R.id.btn_title_left));
        this.rightButton = ((TextView)ViewFinder.findView(localView1, R.id.btn_title_right));

        // The buttons and their surrounding title_view areas share one listener, so a tap on
        // either area reaches the same handler.
        this.leftButton.setOnClickListener(this.clickListener);
        this.rightButton.setOnClickListener(this.clickListener);
        View localView10 = ViewFinder.findView(localView1, R.id.title_view_left);
        View localView14 = ViewFinder.findView(localView1, R.id.title_view_right);

        localView10.setOnClickListener(this.clickListener);
        localView14.setOnClickListener(this.clickListener);
        MailListView localMailListView = (MailListView)ViewFinder.findView(localView1, R.id.option_list);

        this.optionList = localMailListView;
        this.optionList.setDivider(null);
        // This local copy shadows the field and holds the same value.
        int mode = this.mode;
        this.titleBar.setText(this.title);
        if (!TextUtils.isEmpty(this.leftText)) {
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButton.setText(this.leftText);
            this.leftButton.setEnabled(true);
        } else {
            this.leftButton.setVisibility(View.INVISIBLE);
        }
        // For a new account the left button is disabled even when visible, and the right button
        // shows the label set in newInstance. For an existing account the right button is hidden.
        if (mode == 0) {
            this.leftButton.setEnabled(false);
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButton.setText(this.rightText);
            this.rightButton.setEnabled(true);
        } else {
            this.rightButton.setVisibility(View.INVISIBLE);
        }
        // New accounts get blank header and footer cells and start NewFolderCallback. Existing
        // accounts get a footer with the signature preview, the signature editor button and the
        // delete button, and start DialogDismissListener.
        if (this.mode == 0) {
            View localView21 = paramLayoutInflater.inflate(R.layout.cell_empty_list_item, null);
            View localView22 = paramLayoutInflater.inflate(R.layout.cell_empty_list_item, null);

            this.optionList.addHeaderView(localView21);
            this.optionList.addFooterView(localView22);
            new NewFolderCallback(this, (byte) 0).execute(new Void[0]);
        } else {
            View localView23 = paramLayoutInflater.inflate(R.layout.cell_empty_list_item, null);
            View localView24 = paramLayoutInflater.inflate(R.layout.cell_account_option_delete_button, null);
            View localView25 = ViewFinder.findView(localView24, R.id.btn_signature_editor);
            WebView localWebView = (WebView)ViewFinder.findView(localView24, R.id.webview_signature);

            // A WebView left from an earlier view creation is destroyed before it is replaced,
            // because onDestroyView does not release it.
            if (this.signatureWebView != null)
                this.signatureWebView.destroy();
            this.signatureWebView = localWebView;
            WebSettings localWebSettings = this.signatureWebView.getSettings();
            // 2 is WebSettings.LOAD_NO_CACHE.
            localWebSettings.setCacheMode(2);
            localWebSettings.setBlockNetworkLoads(false);
            localWebSettings.setLoadsImagesAutomatically(true);
            WebSettings.LayoutAlgorithm localLayoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
            localWebSettings.setLayoutAlgorithm(localLayoutAlgorithm);
            // The preview cannot run script, take focus or receive clicks; touches go only to the
            // listener set below.
            localWebSettings.setJavaScriptEnabled(false);
            this.signatureWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.signatureWebView.setClickable(false);
            this.signatureWebView.setLongClickable(false);
            this.signatureWebView.setFocusable(false);
            this.signatureWebView.setFocusableInTouchMode(false);
            this.signatureWebView.setHorizontalScrollBarEnabled(false);
            this.signatureWebView.setVerticalScrollBarEnabled(false);
            this.signatureWebView.setEnabled(false);
            this.signatureWebView.setOnTouchListener(new FolderListClickListener(this));
            // Must follow the assignment of signatureWebView, which setSignature uses.
            setSignature(this.currentAccount.signature);
            localView25.setOnClickListener(clickListener);
            accountName = this.currentAccount.displayName;

            TextView localTextView = (TextView)ViewFinder.findView(localView24, R.id.text_signature_title);

            localTextView.setText(R.string.account_settings_signature_label);
            Button localButton = (Button)ViewFinder.findView(localView24, R.id.btn_account_delete);

            localButton.setText(R.string.account_delete_dlg_title);
            localButton.setOnClickListener(clickListener);
            this.optionList.addHeaderView(localView23);
            this.optionList.addFooterView(localView24);
            new DialogDismissListener(this, (byte) 0).execute(new Void[0]);
        }
        this.optionList.setOnItemClickListener(this.itemClickListener);
        this.optionList.setOnItemLongClickListener(this.itemLongClickListener);
        applyTitleBarStyle(localView1);
        return localView1;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // When leaving an existing account's screen with no folder load pending, RefreshListener
        // is started. A new account never starts it here.
        if ((folderLoadTask == null) && (mode == 1))
        {
            new RefreshListener(this, (byte) 0).execute(new Void[0]);
        }
        if (progressDialog != null) progressDialog.cancel();
    }

    /**
     * The current WebView is destroyed and dropped, and the adapter detached, only when the
     * fragment itself is destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (signatureWebView != null)
        {
            signatureWebView.destroy();
            signatureWebView = null;
        }
        if (optionList != null)
            optionList.setAdapter(null);
    }

    @Override
    public final boolean isExistingAccount()
    {
        return mode != 0;
    }

    /**
     * Only RESULT_OK results are handled, and each request code reads its own extra. The
     * folder results default the mailbox id to -1 when the extra is missing.
     */
    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
    {
        if (paramInt2 == Activity.RESULT_OK) {
            switch (paramInt1) {
            case 2:
                EmailContent.Account localAccount = (EmailContent.Account)paramIntent.getParcelableExtra("com.zendato.eggmail_ACCOUNT");
                updateAccount(localAccount);
                break;
            case 14:
                // The system ringtone picker returns a Uri. A null Uri becomes null, which
                // setRingtone treats as silent.
                Uri localUri2 = (Uri) paramIntent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                String localString = localUri2 == null ? null : localUri2.toString();
                setRingtone(localString);
                break;
            case 12:
                // Request 12 returns the ringtone as a plain string path instead of a Uri.
                String str2 = paramIntent.getStringExtra("com.zendato.eggmail.RINGTONE_PATH");
                setRingtone(str2);
                break;
            case 11:
                String str1 = paramIntent.getStringExtra("com.zendato.email.SIGNATURE");
                setSignature(str1);
                break;
            case 4:
                long[] arrayOfLong = paramIntent.getLongArrayExtra("com.zendato.email.PUSH_FOLDER_LIST");
                onSelectionChanged(arrayOfLong);
                break;
            case 17:
                // A missing theme extra selects theme 0.
                int i6 = paramIntent.getIntExtra("com.zendato.email.THEME", 0);
                onThemeSelected(i6);
                break;
            case 5:
                long l9 = paramIntent.getLongExtra("com.zendato.email.MAILBOX_ID", -1L);
                String str9 = paramIntent.getStringExtra("com.zendato.email.DISPLAY_NAME");
                setTrashFolder(l9, str9);
                break;
            case 6:
                long l8 = paramIntent.getLongExtra("com.zendato.email.MAILBOX_ID", -1L);
                String str8 = paramIntent.getStringExtra("com.zendato.email.DISPLAY_NAME");
                setSentFolder(l8, str8);
                break;
            case 7:
                long l7 = paramIntent.getLongExtra("com.zendato.email.MAILBOX_ID", -1L);
                String str7 = paramIntent.getStringExtra("com.zendato.email.DISPLAY_NAME");
                setDraftsFolder(l7, str7);
                break;
            case 8:
                long l6 = paramIntent.getLongExtra("com.zendato.email.MAILBOX_ID", -1L);
                String str6 = paramIntent.getStringExtra("com.zendato.email.DISPLAY_NAME");
                setJunkFolder(l6, str6);
                break;
            default:
                break;
            }

        }

    }

    /**
     * Static access to the private findItemById.
     */
    static SettingsItem findItem(MailAccountSetupOptionAccountFragment paramFragment, int paramInt)
    {
        return paramFragment.findItemById(paramInt);
    }

    /**
     * Linear search that returns the first row with the id, so a duplicate id hides the rows after
     * it. It returns null when no row matches.
     */
    private SettingsItem findItemById(int paramInt)
    {
        Iterator localIterator = this.settingsItems.iterator();
        while (localIterator.hasNext())
        {
            SettingsItem localSettingsItem = (SettingsItem) localIterator.next();
            if (localSettingsItem.id == paramInt)
                return localSettingsItem;
        }
        return null;
    }

    @Override
    protected final void onToggleChanged(int paramInt, ToggleButton paramToggleButton)
    {
        // The row must exist and be a SettingsLabelItem. Its checked state is updated for every
        // id, including ids the switch ignores.
        SettingsLabelItem localSettingsLabelItem = (SettingsLabelItem)findItemById(paramInt);
        boolean z1 = paramToggleButton.isChecked();
        localSettingsLabelItem.checked = z1;
        // Ids 10 to 12 set or clear a single bit in currentAccount.flags, in memory only. For
        // example, flags 0x101 with id 11 turned off become 0x101 & ~0x100 = 0x001. Id 13 sets
        // notifyEnabled. Ids 17 to 19 are committed to preferences straight away.
        switch (paramInt) {
            case 10:
                if (paramToggleButton.isChecked()) {
                    EmailContent.Account localAccount3 = this.currentAccount;
                    localAccount3.flags |= 1;
                } else {
                    EmailContent.Account localAccount4 = this.currentAccount;
                    localAccount4.flags &= -2;
                }
                break;
            case 11:
                if (paramToggleButton.isChecked()) {
                    EmailContent.Account localAccount5 = this.currentAccount;
                    localAccount5.flags |= 256;
                } else {
                    EmailContent.Account localAccount6 = this.currentAccount;
                    localAccount6.flags &= -257;
                }
                break;
            case 12:
                if (paramToggleButton.isChecked())
                {
                    EmailContent.Account localAccount1 = this.currentAccount;
                    localAccount1.flags |= 128;
                }
                else
                {
                    EmailContent.Account localAccount2 = this.currentAccount;
                    localAccount2.flags &= -129;
                }
                break;
            case 13:
                boolean z3 = paramToggleButton.isChecked();
                this.currentAccount.notifyEnabled = z3;
                break;
            case 17:
                SharedPreferences.Editor localEditor3 = this.preferenceStore.edit();
                PreferenceStore localPreferenceStore3 = this.preferenceStore;
                SharedPreferences.Editor localEditor4 = localEditor3;
                boolean z4 = paramToggleButton.isChecked();
                localPreferenceStore3.putEnabledFlag(localEditor4, z4);
                PreferenceStore.commit(localEditor3);
                break;
            case 18:
                SharedPreferences.Editor localEditor1 = this.preferenceStore.edit();
                PreferenceStore localPreferenceStore1 = this.preferenceStore;
                SharedPreferences.Editor localEditor2 = localEditor1;
                boolean z2 = paramToggleButton.isChecked();
                localPreferenceStore1.putEnabledOption(localEditor2, z2);
                PreferenceStore.commit(localEditor1);
                break;
            case 19:
                SharedPreferences.Editor localEditor5 = this.preferenceStore.edit();
                PreferenceStore localPreferenceStore5 = this.preferenceStore;
                SharedPreferences.Editor localEditor6 = localEditor5;
                boolean z5 = paramToggleButton.isChecked();
                localPreferenceStore5.putEnabledSetting(localEditor6, z5);
                PreferenceStore.commit(localEditor5);
                break;
            default:
                break;
        }
    }

    /**
     * Every resource is resolved through ThemeHelper.getThemeResource, so the current theme
     * decides the title bar background, title colour, button text appearance and button
     * backgrounds. The title bar and both buttons must already be bound, so this runs only after
     * onCreateView has found them.
     */
    private void applyTitleBarStyle(View view) {
        View localView4 = ViewFinder.findView(view, R.id.layout_title_bar);
        int i11 = ThemeHelper.getThemeResource(R.drawable.title_bar_background);
        localView4.setBackgroundResource(i11);
        Context localContext = view.getContext();
        Resources localResources = view.getResources();
        TextView localTextView = this.titleBar;
        int i13 = ThemeHelper.getThemeResource(R.color.title_bar_title_color);
        ColorStateList localColorStateList = localResources.getColorStateList(i13);
        localTextView.setTextColor(localColorStateList);
        TextView localTextView1 = this.leftButton;
        int i15 = ThemeHelper.getThemeResource(R.style.TitleBarButton);
        localTextView1.setTextAppearance(localContext, i15);
        TextView localTextView2 = this.rightButton;
        int i17 = ThemeHelper.getThemeResource(R.style.TitleBarButton);
        localTextView2.setTextAppearance(localContext, i17);
        // These calls come after setTextAppearance, which would otherwise replace the text style
        // and colour they set.
        ThemeHelper.applyTextStyle(this.leftButton);
        ThemeHelper.applyTextColor(this.rightButton);
        TextView localTextView3 = this.leftButton;
        int i18 = ThemeHelper.getThemeResource(R.drawable.btn_title_back_selector);
        localTextView3.setBackgroundResource(i18);
        TextView localTextView4 = this.rightButton;
        int i19 = ThemeHelper.getThemeResource(R.drawable.btn_title_normal_selector);
        localTextView4.setBackgroundResource(i19);
    }
}
