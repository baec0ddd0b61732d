/*
 * Deletes the folder with the given id on a background thread. A missing record yields code 2. On
 * the inbox list the folder's attachments and mailbox row are removed locally and the folder list
 * is reloaded (code 1). Otherwise the folder is dropped from the pending download items and the
 * listener is asked to delete it on the server (code 0). onSuccess leaves edit mode on 0 or 1 and
 * shows an error dialog for any other code.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.ItemCollection;
import com.zendato.email.mailing.CommandDispatcher;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.DialogFactory;

final class DeleteFolderTask extends BackgroundTask {
  	final MailFolderListFragment fragment;
  	
  	private long folderId = -1;

	@Override
	protected final Object doInBackground() {return deleteFolder();}

	@Override
	protected final void onSuccess(Object result) {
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
		
		            default:
		            	// Code 2 (record not found) selects its own string; code 4 shows the
		            	// generic error.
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
	        		String message ="DeleteFolder.onSuccess - Exception=["+e.getMessage()+"]";
	        		DebugLog.error("MailFolderListFragment", message,e);
	        	}
	        }
		}
	}

	/**
	 * ==== Constructor ====
	 */
	public DeleteFolderTask(MailFolderListFragment fragment,
			TaskExecutor taskExecutor, long folderId) {
		super(taskExecutor);

		this.fragment = fragment;
		this.folderId = folderId;
	}

	private Integer deleteFolder() {		
        try {
			MailboxRecord folder = MailboxRecord.restoreById(folderId);
            if (folder == null) {
        	  return 2;
            }

            if (fragment.isInbox) {
            	// Delete Mailbox records from database.
                Activity activity = fragment.activity;
            	long accountId = fragment.folderListId;
            	// Attachments are removed by account and folder id before the mailbox row itself
            	// is deleted.
            	AttachmentProvider.deleteAttachments(accountId, folder.id);

    	    	// Delete relation to account.
    	    	Uri uri = ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, folder.id);
    	    	ContentResolver resolver = fragment.activity.getContentResolver();
    	    	resolver.delete(uri, null, null);

    			// Sync all Folders.
    			if (fragment.syncTask != null) {
    				// Cancel any running load before replacing syncTask, so only the new load
    				// reflects the deleted row.
    				EmailUtility.cancelTask(fragment.syncTask);
    			}
    			fragment.syncTask = new LoadFolderTask(fragment, fragment.folderListId, false);
    			fragment.syncTask.execute();

            	return 1;

            } else {
            	// Search the Mailbox item for target folder.
            	ItemCollection folderList = fragment.listener.getItems(fragment.folderListId);
            	// When no item collection comes back, nothing is removed and the delete still
            	// proceeds.
            	if (folderList != null) {
            		// Cancel download for folder now.
            		folderList.removeByName(folder.serverId);
            	}

            	// Send the mailbox request to IMAP server.
            	fragment.listener.cancelScope(CommandDispatcher.scopeDownload);
        		// The server delete takes the record's local id, while removeByName above matched
        		// on its server id.
        		if (fragment.listener.deleteFolder(fragment.folderListId, folder.id)) {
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
