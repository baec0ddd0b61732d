/*
 * Queues folder edit requests as messages and turns each into a background task when it is
 * handled. The request methods only post a message. handleMessage then starts a create, delete or
 * empty task and reads the fragment's selectedFolderId at that point. So the selection in effect
 * when the message runs, not when it was sent, picks the parent or target.
 */
package com.zendato.email.activity;

import android.os.Message;
import android.text.TextUtils;

/**
 * Runs folder edit actions asynchronously.
 */
final class FolderListHandler extends android.os.Handler
{
	private static final int MSG_CREATE_FOLDER = 0;
	private static final int MSG_DELETE_FOLDER = 1;
	private static final int MSG_EMPTY_FOLDER = 2;

	final MailFolderListFragment fragment;

	/**
	 * ==== Constructor ====
	 */
	FolderListHandler(MailFolderListFragment fragment) {
		// The no-argument Handler constructor binds to the looper of the constructing thread, so
		// handleMessage runs there.
		super();
		this.fragment = fragment;
	}

	//android.os.Handler
	@Override
	public final void handleMessage(Message msg) {
		Message message = msg;
		switch (message.what)
		{
			case MSG_CREATE_FOLDER:
				String name = (String)message.obj;
				if (!TextUtils.isEmpty(name)) {
					new CreateFolderTask(fragment, fragment.taskExecutor, name, fragment.selectedFolderId).execute();
				}
				break;

			case MSG_DELETE_FOLDER:
		        // -1 means no folder is selected, so nothing is deleted.
		        if(fragment.selectedFolderId != -1L) {
		        	new DeleteFolderTask(fragment, fragment.taskExecutor, fragment.selectedFolderId).execute();
		        }
				break;

			case MSG_EMPTY_FOLDER:
                // obj holds the boxed long set by requestEmptyFolder; an id of -1 is ignored.
                final long id = (Long)message.obj;
                if (id != -1L) {
                	new EmptyFolderTask(fragment, fragment.taskExecutor, id).execute();
                }
				break;

			default:
				break;
		}
	}

	public final void requestCreateFolder(final String name)
	{
		Message msg = Message.obtain(this, MSG_CREATE_FOLDER);
		msg.obj = name;
		sendMessage(msg);
	}

	public final void requestDeleteFolder()
	{
		Message msg = Message.obtain(this, MSG_DELETE_FOLDER);
		sendMessage(msg);
	}

	public final void requestEmptyFolder(long fid)
	{
		Message msg = Message.obtain(this, MSG_EMPTY_FOLDER);
		msg.obj = fid;
		sendMessage(msg);
	}

}
