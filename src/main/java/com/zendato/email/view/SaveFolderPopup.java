/*
 * Builds, on each show, a popup list of save locations 8 to 12, checked against the directories
 * stored in PreferenceStore, and reports a tap to a SaveFolderPopupListener. Location 8, or a
 * location with a stored directory, goes to onFolderSelected; a location without one goes to
 * onOptionSelected with the public storage folder of its kind. The chosen flag is cleared on show
 * and set on click, which lets onDismiss tell a choice from a cancel.
 */
package com.zendato.email.view;

import android.content.Context;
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

/**
 * Popup of the folders an image can be saved to: the download folder and the four shortcut
 * folders. A shortcut folder not chosen yet is chosen first, starting from the public folder of
 * its kind.
 */
public final class SaveFolderPopup implements View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Both arrays are indexed by location - 8: index 0 is location 8 (downloads), and indexes 1 to
	 * 4 are the shortcut locations 9 to 12.
	 */
	private static final int[] FOLDER_LABELS = { R.string.file_explore_folder_downloads,
			R.string.file_explore_folder_pictures, R.string.file_explore_folder_music,
			R.string.file_explore_folder_movies, R.string.file_explore_folder_dcim };
	private static final String[] PUBLIC_FOLDERS = { Environment.DIRECTORY_DOWNLOADS,
			Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES,
			Environment.DIRECTORY_DCIM };

	private final Context context;
	private final LinearLayout contentView;
	private final PopupWindow popupWindow;
	private SaveFolderPopupListener listener;
	private PopupWindow.OnDismissListener dismissListener;
	private boolean chosen;

	public SaveFolderPopup(Context context) {
		this.context = context;
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		// The last argument makes the popup focusable; with a background set and outside touches
		// allowed, a tap outside closes it and reaches onDismiss.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}

	public void setActionListener(SaveFolderPopupListener listener) {
		this.listener = listener;
	}

	public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * Lists every folder, the shortcut folders not chosen yet included.
	 */
	public void showOptions(View anchor) {
		show(anchor, true);
	}

	/**
	 * Lists only the folders already set.
	 */
	public void showFolderOptions(View anchor) {
		show(anchor, false);
	}

	private void show(View anchor, boolean withUnset) {
		chosen = false;
		contentView.removeAllViews();
		PreferenceStore store = PreferenceStore.getInstance(context);
		for (int location = 8; location <= 12; location++) {
			// Location 8 is always listed; a shortcut location is listed when it has a stored
			// directory or when unset ones are wanted.
			if (withUnset || location == 8 || store.getDirectory(location) != null) {
				TextView view = new TextView(context);
				view.setText(FOLDER_LABELS[location - 8]);
				// 48 dp in pixels, so at density 2 a row is at least 96 px tall.
				view.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
				view.setGravity(Gravity.CENTER_VERTICAL);
				// The tag carries the location for onClick to read back.
				view.setTag(Integer.valueOf(location));
				view.setOnClickListener(this);
				contentView.addView(view);
			}
		}
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View view) {
		// Set before dismiss so that onDismiss sees a choice was made and does not report
		// onCancel.
		chosen = true;
		popupWindow.dismiss();
		if (listener == null) {
			return;
		}
		int location = ((Integer) view.getTag()).intValue();
		// The store is checked again at click time; for example, location 10 with no stored
		// directory gives onOptionSelected(1, path of the public music folder).
		if (location == 8 || PreferenceStore.getInstance(context).getDirectory(location) != null) {
			listener.onFolderSelected(location);
		} else {
			listener.onOptionSelected(location - 9,
					Environment.getExternalStoragePublicDirectory(PUBLIC_FOLDERS[location - 8]).getAbsolutePath());
		}
	}

	@Override
	public void onDismiss() {
		if (!chosen && listener != null) {
			listener.onCancel();
		}
		// The extra dismiss listener hears every close, whether chosen or cancelled, after the
		// popup's own listener.
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
}
