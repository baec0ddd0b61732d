/*
 * Turns a tap on an account settings row into an action chosen by the row item's id. Some ids open
 * a choice list, and that list's selection listener (PollLimitSelectListener, MenuSelectListener,
 * VisibleLimitSelectListener or SpinnerSelectListener) applies the choice. Ids that open another
 * screen call the fragment's accountOptionListener when it is set; otherwise they launch that
 * screen through MailOptionResultActivity. Ids with no case here do nothing.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.activity.MailOptionResultActivity;
import com.zendato.email.activity.settings.SettingsAccountItem;
import com.zendato.email.activity.settings.SettingsItem;
import com.zendato.email.activity.settings.SettingsSpinnerItem;
import com.zendato.email.view.ListDialog;
import com.zendato.email.view.ThemedDialog;

final class OptionItemClickListener
    implements AdapterView.OnItemClickListener
{
    final MailAccountSetupOptionAccountFragment fragment;


    OptionItemClickListener(MailAccountSetupOptionAccountFragment optionaccountfragment1)
    {
        fragment = optionaccountfragment1;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // A row without a SettingsItem is ignored. The action depends on item.id, not on the row
        // position.
        SettingsItem item = (SettingsItem)adapterview.getItemAtPosition(i);
        if(item != null) {
        	ThemedDialog listdialog;
        	switch(item.id) {
        	
        	case 0: {
        		if(fragment.accountOptionListener != null) {
                    fragment.accountOptionListener.onAccountOptionChanged(fragment, fragment.currentAccount.id);
                } else {
                    MailOptionResultActivity.launchAccountSetup(fragment.activity, fragment, fragment.currentAccount.id);
                }
        		break;
        	}
        	
        	// The options come from the spinner item itself, and PollLimitSelectListener handles
        	// the pick.
        	case 1: { // poll interval
                SettingsSpinnerItem settingsspineritem = (SettingsSpinnerItem)item;
                listdialog = ListDialog.showList(fragment.activity, settingsspineritem.options, new PollLimitSelectListener(this, item));
                listdialog.show();
                break;
            }
        	
        	case 2: { // polled folders
                // The interval row (id 1) decides the refresh flag. When pushFolderList already
                // holds folders, the folder screen opens at once, with the flag set only if the
                // interval value is -2.
                long asynctask = fragment.currentAccount.id;
                SettingsSpinnerItem settingsspineritem1 = (SettingsSpinnerItem)MailAccountSetupOptionAccountFragment.findItem(fragment, 1);
                boolean ifRefresh = false;
                if(!fragment.pushFolderList.isEmpty()) {
                    if(settingsspineritem1.value == -2)
                        ifRefresh = true;
                    if(fragment.accountOptionListener != null) {
                        fragment.accountOptionListener.onFolderListRequested(fragment, asynctask, ifRefresh, fragment.messageDownloadSize, fragment.pushFolderList);
                    } else {
                        MailOptionResultActivity.launchOptionFolder(fragment.activity, fragment, asynctask, ifRefresh, fragment.messageDownloadSize, fragment.pushFolderList);
                    }
                    break;
                }
                // Otherwise pushFolderList is filled for the current interval first. The screen
                // then opens only when toCheckInterval returns -5 (no refresh) or -2 (refresh);
                // any other result opens nothing.
                MailAccountSetupOptionAccountFragment.loadFolders(fragment, settingsspineritem1.value, fragment.pushFolderList);
                switch(MailAccountSetupOptionAccountFragment.toCheckInterval(settingsspineritem1.value)) {
                case -5:
                    if(fragment.accountOptionListener != null) {
                        fragment.accountOptionListener.onFolderListRequested(fragment, asynctask, false, fragment.messageDownloadSize, fragment.pushFolderList);
                    } else {
                        MailOptionResultActivity.launchOptionFolder(fragment.activity, fragment, asynctask, false, fragment.messageDownloadSize, fragment.pushFolderList);
                    }   
                    break;
               
                case -2:
                    if(fragment.accountOptionListener != null) {
                        fragment.accountOptionListener.onFolderListRequested(fragment, asynctask, true, fragment.messageDownloadSize, fragment.pushFolderList);
                    } else {
                        MailOptionResultActivity.launchOptionFolder(fragment.activity, fragment, asynctask, true, fragment.messageDownloadSize, fragment.pushFolderList);
                    }   
                    break;
                }
                
                break;
            }	
                        	
        	// The menu shows the item's own entries, and MenuSelectListener stores the picked code
        	// and the notify flag.
        	case 9: { // notification mode
        		SettingsAccountItem settingsaccountitem = (SettingsAccountItem)item;
        		ListDialog.showMenu(fragment.activity, settingsaccountitem.items, new MenuSelectListener(this, item)).show();
                break;
            }
    
        	// The current ringtone URI goes to the listener's onAccountNameChanged or to the
        	// ringtone screen, which is launched with 12.
        	case 8: { // ringtone
        		if(fragment.accountOptionListener != null) {
                    fragment.accountOptionListener.onAccountNameChanged(fragment, fragment.currentAccount.ringtoneUri);
                } else {
                    MailOptionResultActivity.launchRingtoneSettings(fragment.activity, fragment, fragment.currentAccount.ringtoneUri, 12);
                }
        		break;
        	}
        	
        	// Cases 3 to 6 share one pattern. setupMailbox returns an id for the account's mailbox
        	// of type 4, 1, 3 or 5, which is passed on as the current folder. launchChangeFolder
        	// also receives that type and a number from 5 to 8 that differs per case.
        	case 3: {
        		long asynctask1 = fragment.currentAccount.id;
        		long l3 = fragment.mailingController.setupMailbox(fragment.currentAccount.id, 4);
        		if(fragment.accountOptionListener != null) {
                    fragment.accountOptionListener.onIncomingFolderRequested(fragment, asynctask1, l3);
                } else {
                    MailOptionResultActivity.launchChangeFolder(fragment.activity, fragment, asynctask1, l3, 4, 5);
                }
        		break;
        	}
        	
        	case 4: {
        		long asynctask2 = fragment.currentAccount.id;
        		long l4 = fragment.mailingController.setupMailbox(fragment.currentAccount.id, 1);
        		if(fragment.accountOptionListener != null) {
                    fragment.accountOptionListener.onOutgoingFolderRequested(fragment, asynctask2, l4);
                } else {
                    MailOptionResultActivity.launchChangeFolder(fragment.activity, fragment, asynctask2, l4, 1, 6);
                }
        		break;
        	}
        	
        	case 5: {
        		long asynctask3 = fragment.currentAccount.id;
        		long l5 = fragment.mailingController.setupMailbox(fragment.currentAccount.id, 3);
        		if(fragment.accountOptionListener != null) {
                    fragment.accountOptionListener.onDraftsFolderRequested(fragment, asynctask3, l5);
                } else {
                    MailOptionResultActivity.launchChangeFolder(fragment.activity, fragment, asynctask3, l5, 3, 7);
                }
        		break;
        	}
       
        	case 6: {
        		long task = fragment.currentAccount.id;
        		long l6 = fragment.mailingController.setupMailbox(fragment.currentAccount.id, 5);
        		if(fragment.accountOptionListener != null) {
                    fragment.accountOptionListener.onTrashFolderRequested(fragment, task, l6);
                } else {
                    MailOptionResultActivity.launchChangeFolder(fragment.activity, fragment, task, l6, 5, 8);
                }
        		break;
        	}
        	
        	// VisibleLimitSelectListener applies the chosen limit, and it does so only for an
        	// existing account.
        	case 7: { // visible message limit
        		SettingsSpinnerItem settingsspineritem2 = (SettingsSpinnerItem)item;
        		ListDialog.showList(fragment.activity, settingsspineritem2.options, new VisibleLimitSelectListener(this, item)).show();
        		break;
        	}
        		
        	// Id 20 opens the same account setup as id 0.
        	case 20: {
        		if(fragment.accountOptionListener != null) {
                    fragment.accountOptionListener.onAccountOptionChanged(fragment, fragment.currentAccount.id);
                } else {
                    MailOptionResultActivity.launchAccountSetup(fragment.activity, fragment, fragment.currentAccount.id);
                }
        		break;
        	}
        	
        	case 14: {
        		if(fragment.accountOptionListener != null) {
                    fragment.accountOptionListener.onSignatureChanged(fragment, fragment.currentAccount.id);
                } else {
                    MailOptionResultActivity.launchAliasSetup(fragment.activity, fragment, fragment.currentAccount.id);
                }
        		break;
        	}

        	// Id 15 opens no dialog here; it runs a FolderDialogDismissListener through execute.
        	case 15: {
        		FolderDialogDismissListener lst = new FolderDialogDismissListener(fragment, (byte) 0);
        		lst.execute(new Void[0]);
        		break;
        	}
        	
        	// SpinnerSelectListener stores the pick in the spinner and in the account's
        	// fetchMessageSize.
        	case 16: {
        		SettingsSpinnerItem settingsspineritem3 = (SettingsSpinnerItem)item;
        		ListDialog.showList(fragment.activity, settingsspineritem3.options, new SpinnerSelectListener(this, item)).show();
        		break;
        	}
        	}
        }
    }

}
