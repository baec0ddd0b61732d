/*
 * Opens the folder matching a code picked in the attach explorer's popup menu. Codes 1 to 4 and 6
 * map to the public DCIM, Movies, Music, Pictures and Downloads directories, codes 9 to 12 to
 * saved shortcut folders, and code 0 reloads the current path. Each folder case updates pathView
 * with the relative path and then loads the absolute path. Codes 13 to 15 start picker tasks
 * instead.
 */
package com.zendato.email.activity;

import android.os.Environment;

import com.zendato.email.view.CodedMenuItem;
import com.zendato.email.view.MenuItem;
import com.zendato.email.view.OnItemSelectedListener;

import java.io.File;

final class MailFileAttachFolderListener implements OnItemSelectedListener {
	final MailFileAttachClickListener owner;

	MailFileAttachFolderListener(MailFileAttachClickListener clicklistener) {
		owner = clicklistener;
	}

	@Override
	public final void onItemSelected(MenuItem menuitem) {
		CodedMenuItem codedmenuitem = (CodedMenuItem) menuitem;
		switch (codedmenuitem.code) {
		case 0:
			// Shows the current path again and reloads it without changing it.
			owner.explore.pathView.setText(owner.explore.getRelativePath(owner.explore.currentPath));
			owner.explore.loadPath(owner.explore.currentPath);
			break;
		case 1: {
			File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			// A missing directory leaves the explorer unchanged, with no path text update and no
			// load.
			if (file.exists()) {
				String s1 = file.getAbsolutePath();
				owner.explore.pathView.setText(owner.explore.getRelativePath(s1));
				owner.explore.loadPath(s1);
			}
			break;
		}
		case 2: {
			File file1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			if (file1.exists()) {
				String s2 = file1.getAbsolutePath();
				owner.explore.pathView.setText(owner.explore.getRelativePath(s2));
				owner.explore.loadPath(s2);
			}
			break;
		}
		case 3: {
			File file2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			if (file2.exists()) {
				String s3 = file2.getAbsolutePath();
				owner.explore.pathView.setText(owner.explore.getRelativePath(s3));
				owner.explore.loadPath(s3);
			}
			break;
		}
		case 4: {
			File file3 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (file3.exists()) {
				String s4 = file3.getAbsolutePath();
				owner.explore.pathView.setText(owner.explore.getRelativePath(s4));
				owner.explore.loadPath(s4);
			}
			break;
		}
		case 6: {
			File file4 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (file4.exists()) {
				String s5 = file4.getAbsolutePath();
				owner.explore.pathView.setText(owner.explore.getRelativePath(s5));
				owner.explore.loadPath(s5);
			}
			break;
		}
		case 9: {
			File file5 = owner.explore.prefs.getShortcutFolder(9);
			// The popup offers code 9 only when this shortcut was an existing directory at the
			// time it was built; this check covers it being removed since.
			if (file5.exists()) {
				String s6 = file5.getAbsolutePath();
				owner.explore.pathView.setText(owner.explore.getRelativePath(s6));
				owner.explore.loadPath(s6);
			}
			break;
		}
		case 10: {
			File file6 = owner.explore.prefs.getShortcutFolder(10);
			if (file6.exists()) {
				String s7 = file6.getAbsolutePath();
				owner.explore.pathView.setText(owner.explore.getRelativePath(s7));
				owner.explore.loadPath(s7);
			}
			break;
		}
		case 11: {
			File file7 = owner.explore.prefs.getShortcutFolder(11);
			if (file7.exists()) {
				String s8 = file7.getAbsolutePath();
				owner.explore.pathView.setText(owner.explore.getRelativePath(s8));
				owner.explore.loadPath(s8);
			}
			break;
		}
		case 12: {
			File file8 = owner.explore.prefs.getShortcutFolder(12);
			if (file8.exists()) {
				String s9 = file8.getAbsolutePath();
				owner.explore.pathView.setText(owner.explore.getRelativePath(s9));
				owner.explore.loadPath(s9);
			}
			break;
		}
		default:
			// Picker entries are started with a short delay
			if (codedmenuitem.code == 13) {
				owner.explore.listView2.postDelayed(new MailFileAttachPhotoPickerTask(this), 100L);
				break;
			}
			if (codedmenuitem.code == 14) {
				owner.explore.listView2.postDelayed(new MailFileAttachDropboxPickerTask(this), 100L);
				break;
			}
			// Codes 5, 7, 8 and any code above 15 reach this point and are ignored.
			if (codedmenuitem.code == 15)
				owner.explore.listView2.postDelayed(new MailFileAttachOtherPickerTask(this), 100L);
			break;
		}
	}
}
