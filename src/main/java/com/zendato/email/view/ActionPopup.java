package com.zendato.email.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.common.PreferenceStore;

import java.io.File;

/**
 * Popup of what can be done with an attachment: open it (once downloaded) and save it to the
 * download folder or to one of the four shortcut folders. A shortcut folder not chosen yet is
 * chosen first, starting from the public folder of its kind.
 */
public final class ActionPopup implements View.OnClickListener {

	private static final int[] FOLDER_LABELS = { R.string.file_explore_folder_downloads,
			R.string.file_explore_folder_pictures, R.string.file_explore_folder_music,
			R.string.file_explore_folder_movies, R.string.file_explore_folder_dcim };
	private static final String[] PUBLIC_FOLDERS = { Environment.DIRECTORY_DOWNLOADS,
			Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES,
			Environment.DIRECTORY_DCIM };
	private static final int OPEN = -1;

	private final Context context;
	private final LinearLayout contentView;
	private final PopupWindow popupWindow;
	private PopupActionListener listener;

	public ActionPopup(Context context) {
		this.context = context;
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
	}

	public void setListener(PopupActionListener listener) {
		this.listener = listener;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
		popupWindow.setOnDismissListener(dismissListener);
	}

	public void show(View anchor) {
		show(anchor, false);
	}

	/**
	 * Shows the save entries, after an open entry when the attachment is downloaded.
	 */
	public void show(View anchor, boolean downloaded) {
		contentView.removeAllViews();
		if (downloaded) {
			addEntry(context.getString(R.string.view_show_action), OPEN);
		}
		for (int location = 8; location <= 12; location++) {
			addEntry(context.getString(FOLDER_LABELS[location - 8]), location);
		}
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * Saves to the shortcut folder at index (0 to 3 for locations 9 to 12), once its folder is
	 * chosen.
	 */
	public void select(int index) {
		if (listener != null) {
			listener.onSelect(index + 9);
		}
	}

	/**
	 * Keeps path as the folder of the location, then saves there.
	 */
	public void selectWithPath(int index, int location, String path) {
		PreferenceStore store = PreferenceStore.getInstance(context);
		SharedPreferences.Editor editor = store.edit();
		store.setDirectory(editor, location, path);
		PreferenceStore.apply(editor);
		select(index);
	}

	/**
	 * Lays the shown popup out again, after the screen turned.
	 */
	public void relayout() {
		if (popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	private void addEntry(String label, int location) {
		TextView view = new TextView(context);
		view.setText(label);
		view.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setTag(Integer.valueOf(location));
		view.setOnClickListener(this);
		contentView.addView(view);
	}

	@Override
	public void onClick(View view) {
		popupWindow.dismiss();
		if (listener == null) {
			return;
		}
		int location = ((Integer) view.getTag()).intValue();
		if (location == OPEN) {
			listener.onOpen();
		} else if (location == 8 || PreferenceStore.getInstance(context).getDirectory(location) != null) {
			listener.onSelect(location);
		} else {
			File base = Environment.getExternalStoragePublicDirectory(PUBLIC_FOLDERS[location - 8]);
			listener.onSelectPath(location - 9, base.getAbsolutePath());
		}
	}
}
