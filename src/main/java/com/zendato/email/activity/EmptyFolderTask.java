/*
 * Empties the folder with the given id on a background thread. It cancels pending downloads and
 * then sends an empty-folder request through the fragment's listener. A missing record returns 2,
 * success 0, refusal or an exception 4. On 0, onSuccess shows a toast, clears the unread count of
 * the matching trash entry in the folder adapter and leaves edit mode; other codes show an error
 * dialog.
 */
package com.zendato.email.activity;

import android.widget.Toast;

import com.zendato.email.FolderItem;
import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.CommandDispatcher;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.view.DialogFactory;

final class EmptyFolderTask extends BackgroundTask {
	private long folderId = -1;
  	final MailFolderListFragment fragment;


	@Override
	protected final Object doInBackground() {return emptyFolder();}

	@Override
	protected final void onSuccess(Object result) {
		Integer r = (Integer)result;
		if (r != null) {
			try {
	            switch (r) {
		            case 0:
		                // Refresh Folder menu.
		                Toast.makeText(fragment.activity,
		                		R.string.folder_list_sync_empty_trash_folder, Toast.LENGTH_LONG).show();
		                // Linear scan of the adapter: only an entry with both the same id and type
		                // 4 is changed, and the loop stops at the first match; if none matches, no
		                // count changes.
		                final int count = fragment.folderAdapter.getCount();
		                for (int i=0; i < count; i++) {
		                	FolderItem folder = (FolderItem)fragment.folderAdapter.getItem(i);
		                	// type 4 is the trash folder.
		                	if (folder.id == folderId && folder.type == 4) {
		                		folder.unreadCount = 0;
		                		break;
		                	}
		                }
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
	        		String message ="EmptyFolder.onSuccess - Exception=["+e.getMessage()+"]";
	        		DebugLog.error("MailFolderListFragment", message,e);
	        	}
	        }
		}
	}

	/**
	 * ==== Constructor ====
	 */
	public EmptyFolderTask(MailFolderListFragment fragment,
			TaskExecutor taskExecutor, long folderId) {
		super(taskExecutor);
		
		this.fragment = fragment;
		this.folderId = folderId;
	}

	private Integer emptyFolder() {		
        try {
			// The record is loaded only to confirm that it exists; the request itself is sent with
			// folderId.
			MailboxRecord folder = MailboxRecord.restoreById(folderId);
            if (folder == null) {
        	  return 2;
            }

        	// Send the empty folder request to the server.
        	fragment.listener.cancelScope(CommandDispatcher.scopeDownload);
    		if (fragment.listener.emptyFolder(fragment.folderListId, folderId)) {
    	          return 0;
    		}
	    	
	    } catch (Exception e) {
	    	if (DebugLog.enabled) {
	    		String message ="EmptyFolder - Exception=["+e.getMessage()+"]";
	    		DebugLog.error("MailFolderListFragment", message,e);
	    	}
	    	
	    }

	    return 4;
	}
	
}
