/*
 * Dispatches clicks on the file attach explorer's buttons. Title taps scroll the file list to the
 * top or bottom. The left button opens a sliding menu on phones or a folder popup on tablets, and
 * the right button toggles selection mode. The confirm button returns the chosen files in the
 * activity's own intent, as one path or as a list of Attachment objects. In selection mode it
 * instead asks before deleting them, and popup picks and delete answers go on to
 * MailFileAttachFolderListener and MailFileAttachDeleteListener.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cloud.storage.CloudClient;
import com.zendato.email.R;
import com.zendato.email.files.FileInfo;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.SettingsPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class MailFileAttachClickListener implements
		View.OnClickListener {
	final MailFileAttachExplore explore;

	MailFileAttachClickListener(MailFileAttachExplore mailfileattachexplore) {
		explore = mailfileattachexplore;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.title_view_left: 
			// The top task is queued on resultListener but scrolls listView2.
			explore.resultListener.post(new MailFileAttachScrollTopTask(this));
			break;

		case R.id.title_view_right: 
			explore.listView2.post(new MailFileAttachScrollBottomTask(this));
			break;

		case R.id.btn_title_left: 
			// On phones the sliding menu is opened only if it exists and is hidden; on tablets a
			// new popup is built on every click.
			if (!DeviceUtils.isTablet(explore.getResources())) {
				if (explore.slidingMenu != null && !explore.slidingMenu.isMenuShowing())
					explore.slidingMenu.showMenu();
				break;
			}
			explore.drawerController = new SettingsPopupMenu(explore,
					explore.getString(R.string.file_explore_shortcut_title));
			// Each of the four slots shows the saved shortcut folder (codes 9 to 12) when it is an
			// existing directory, else a default folder. For example, a shortcut 10 pointing at an
			// existing folder Work replaces Pictures (code 4) with Work (code 10).
			File file = explore.prefs.getShortcutFolder(9);
			if (file != null && file.isDirectory() && file.exists())
				explore.drawerController.addItem(9, file.getName());
			else
				explore.drawerController.addItem(6,
						explore.getString(R.string.file_explore_folder_downloads));
			File file1 = explore.prefs.getShortcutFolder(10);
			if (file1 != null && file1.isDirectory() && file1.exists())
				explore.drawerController.addItem(10, file1.getName());
			else
				explore.drawerController.addItem(4,
						explore.getString(R.string.file_explore_folder_pictures));
			// DCIM has no shortcut slot and is always listed.
			explore.drawerController.addItem(1,
					explore.getString(R.string.file_explore_folder_dcim));
			File file2 = explore.prefs.getShortcutFolder(11);
			if (file2 != null && file2.isDirectory() && file2.exists())
				explore.drawerController.addItem(11, file2.getName());
			else
				explore.drawerController.addItem(3,
						explore.getString(R.string.file_explore_folder_music));
			File file3 = explore.prefs.getShortcutFolder(12);
			if (file3 != null && file3.isDirectory() && file3.exists())
				explore.drawerController.addItem(12, file3.getName());
			else
				explore.drawerController.addItem(2,
						explore.getString(R.string.file_explore_folder_movies));
			explore.drawerController
					.addSectionItem(
							explore.getString(R.string.file_explore_picker_title),
							explore.getString(R.string.file_explore_picker_photos));
			// The cloud entry is added only when CloudClient reports it available.
			if (CloudClient.isAvailable(explore))
				explore.drawerController.addItem(14,
						explore.getString(R.string.file_explore_picker_dropbox));
			explore.drawerController.addItem(15,
					explore.getString(R.string.file_explore_picker_other));
			explore.drawerController
					.setItemSelectedListener(new MailFileAttachFolderListener(
							this));
			explore.drawerController.setDismissCallback(new MailFileAttachMenuDismissListener(this));
			explore.drawerController.show(explore.leftButton);
			break;

		case R.id.btn_title_right: 
			// The selection is cleared and the list redrawn before toggling, so no checked rows
			// carry into the new mode.
			explore.fileBrowser.clearSelection();
			explore.fileAdapter.notifyDataSetChanged();
			explore.setSelectionMode(!explore.inSelectionMode);
			break;

		case R.id.dialog_button2: 
			// Cancel still saves the last path before finishing.
			explore.setResult(Activity.RESULT_CANCELED);
			explore.saveLastPathAndFinish();
			break;

		case R.id.dialog_button1: 
			if (!explore.inSelectionMode) {
				List list = explore.fileBrowser.getSelectedFiles();
				// An empty selection does nothing and leaves the screen open.
				if (!list.isEmpty())
					if (explore.mode == 1 || explore.mode == 2) {
						FileInfo fileinfo = (FileInfo) list.get(0);
						Intent intent = explore.getIntent();
						intent.putExtra("com.zendato.email.attach.import",
								fileinfo.file.getAbsolutePath());
						explore.setResult(Activity.RESULT_OK, intent);
						explore.saveLastPathAndFinish();
					} else {
						ArrayList arraylist = new ArrayList();
						for (Iterator iterator = list.iterator(); iterator
								.hasNext();) {
							FileInfo fileinfo1 = (FileInfo) iterator.next();
							EmailContent.Attachment attachment = new EmailContent.Attachment();
							attachment.fileName = fileinfo1.name;
							attachment.contentUri = String.format("file://%s",
									new Object[] { fileinfo1.file
											.getAbsolutePath() });
							attachment.size = fileinfo1.size;
							attachment.mimeType = AttachmentProvider
									.getMimeType(fileinfo1.name);
							arraylist.add(attachment);
						}

						Intent intent1 = explore.getIntent();
						intent1.putParcelableArrayListExtra(
								"com.zendato.email.attach.files", arraylist);
						explore.setResult(Activity.RESULT_OK, intent1);
						explore.saveLastPathAndFinish();
					}
			} else {
				// MailFileAttachDeleteListener deletes only when the positive button is pressed.
				DialogFactory
						.createConfirmDialog(explore,
								R.string.message_file_explore_delete_question,
								4278190335L, new MailFileAttachDeleteListener(
										this)).show();
			}
			break;

		case R.id.text_title_name: 
			// Ignored while a folder is loading.
			if (!explore.loading)
				explore.showPathSelector();
			break;
		}
	}
}
