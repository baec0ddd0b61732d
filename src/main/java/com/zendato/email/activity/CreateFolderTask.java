/*
 * Creates a mail folder on a background thread and reports the outcome when done. The worker
 * builds the folder's server id from the trimmed name and an optional parent mailbox. It rejects
 * names that clash with an existing system folder or an already known folder. Then it either saves
 * a local record and reloads the folder list (inbox list) or asks the fragment's listener to
 * create the folder on the server. The returned code is mapped by onSuccess to leaving edit mode
 * or to an error dialog.
 */
package com.zendato.email.activity;

import android.text.TextUtils;

import com.zendato.email.FolderUtils;
import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.CommandDispatcher;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.DialogFactory;

final class CreateFolderTask extends BackgroundTask {
  	final MailFolderListFragment fragment;
  	
	private String folderName=null;
  	/**
  	 * -1 means no parent, so the folder is created at top level.
  	 */
  	private long parentMailboxId=-1;

	@Override
	protected final Object doInBackground() {return createFolder();}

	@Override
	protected final void onSuccess(Object result) {
		// Codes: null when the trimmed name is empty (nothing is shown), 0 server request sent, 1
		// local record saved, 2 name already known, 3 clash with a system folder, 4 any other
		// failure.
		Integer r = (Integer)result;
		
		if (r != null) {
			try {
	            switch (r) {
		            case 0:
		            	fragment.setEditing(false);
		            	break;
		            case 1:
		            	// Inbox.
		            	fragment.setEditing(false);
		            	break;
		
		            // Any code other than 0 and 1 opens a dialog; code 4 falls back to the generic
		            // error string.
		            default:
		            	int msgId = R.string.error_occurred_message;
		            	if (r==2){ 
		            		msgId = R.string.folder_list_folder_exists_error;
	            	
		            	} else if (r==3) {
		            		msgId = R.string.folder_list_folder_system_error;
		                }
		
		                DialogFactory.createDialog(fragment.activity,
		                		msgId, 0xFF000000L, null).show();
		                break;
	            }
	        } catch (Exception e) {
	        	if (DebugLog.enabled) {
	        		String message ="CrearteFolder.onSuccess - Exception=["+e.getMessage()+"]";
	        		DebugLog.error("MailFolderListFragment", message,e);
	        	}
	        }
		}
	}

	/**
	 * ==== Constructor ====
	 */
	public CreateFolderTask(MailFolderListFragment fragment,
			TaskExecutor taskExecutor,
			final String name, long parentId) {
		super(taskExecutor);

		this.fragment = fragment;
		// Trimming here turns a name of only spaces into an empty string, and createFolder then
		// returns null; the handler checks for an empty name before building the task.
		this.folderName = name.trim();
		this.parentMailboxId = parentId;
	}

	private Integer createFolder() {		
		String folderServerId;
		
	    if (TextUtils.isEmpty(folderName)) {
	    	return null;
	    } 

	    try {     	
            // Check new Folder name.

		    if (parentMailboxId == -1) {
		    	folderServerId = folderName;	// if Folder is top level;
		    	
		    } else {
		    	// parentMailboxId is the selection captured when the task was built, and the
		    	// branch above uses the same value.
		    	MailboxRecord parentMailbox = MailboxRecord.restoreById(parentMailboxId);
	    	    if (parentMailbox == null){ 
	    	    	// parent folder not found.
	    	    	return 4;
	    	    }
	    	    
	    	    // Join the parent folder's server id and the new name with the parent's delimiter.
				StringBuffer sb = new StringBuffer();
		    	sb.append(parentMailbox.serverId);
		    	sb.append((char) parentMailbox.delimiter);
		    	sb.append(folderName);
		    	// Example: parent server id INBOX with delimiter '/' and name Work gives
		    	// INBOX/Work.
		    	folderServerId = sb.toString();
			}
	    	
		    if (DebugLog.enabled) {
		    	DebugLog.debug("MailFolderListFragment",
		    			"FolderEditHandler - [MSG_CREATE_FOLDER] folderServerId=["+folderServerId+"]");
		    }

		    // System Folder check (type 7 is a plain mail folder).
			int folderType = FolderUtils.getFolderType(fragment.activity, folderName);
			// The type is looked up from the plain name, not the joined server id, so a
			// system-folder name is rejected under any parent as well.
			if (folderType != 7) {
				// System Folder exists ?
				final long folderId = MailboxRecord.findIdByType(fragment.folderListId, folderType);			
				if (folderId != -1) {
					// 同じ名前のシステムフォルダが存在する場合は、処理をキャンセル.
					return 3;
				}
			}

	    	// Exists new folder ?
	    	if (fragment.preferences.hasFolder(fragment.folderListId, folderServerId)){
	    		// The duplicate check uses the full server id within this account's folder list.
	    		return 2;
	    	}
	    	
	    	// Create the Mailbox record in local database (Inbox only).
		    if (fragment.isInbox) {
		    	// On the inbox list the folder is saved as a local record of type 7 and no server
		    	// command is sent.
		    	MailboxRecord folder = new MailboxRecord();
				folder.accountId = fragment.folderListId;
				folder.type = 7;
				folder.parentId = -1;
				folder.isUserCreated = true;
				folder.displayName = folderName;
				folder.serverId = folderServerId;

				folder.save(fragment.activity);
				// Sync all Folders.
				if (fragment.syncTask != null) {
					// Any running load is cancelled before a new one replaces the fragment's
					// syncTask reference, so the list is reloaded once and includes the new
					// record.
					EmailUtility.cancelTask(fragment.syncTask);
				}
				fragment.syncTask = new LoadFolderTask(fragment, fragment.folderListId, false);
				fragment.syncTask.execute();
				
				return 1;
		    	
		    } else {
				// Send the mailbox request to mail server.
				fragment.listener.cancelScope(CommandDispatcher.scopeDownload);
				if (fragment.listener.createFolder(fragment.folderListId, folderServerId)) {
					return 0;
				}
		    	
		    }

	    } catch (Exception e) {
	    	if (DebugLog.enabled) {
	    		String message ="CrearteFolder - Exception=["+e.getMessage()+"]";
	    		DebugLog.error("MailFolderListFragment", message,e);
	    	}	    	
	    }

	    // Reached when the listener refuses the request or any step throws.
	    return 4;
	}
	
}
