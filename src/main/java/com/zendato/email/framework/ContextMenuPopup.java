package com.zendato.email.framework;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.email.view.ActionCallback;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

/**
 * Options menu of the list and message screens, shown as a popup of entries with icons. A tapped
 * entry goes to the item listener and closes the menu; the dismiss callback is told whenever the
 * menu closes.
 */
public final class ContextMenuPopup implements View.OnClickListener, PopupWindow.OnDismissListener {

	private final Activity activity;
	private final LinearLayout contentView;
	private final PopupWindow popupWindow;
	private MenuActionListener listener;
	private ActionCallback callback;
	private View parent;
	private int gravity;
	private int offsetY;

	public ContextMenuPopup(Activity activity) {
		this.activity = activity;
		contentView = new LinearLayout(activity);
		contentView.setOrientation(LinearLayout.VERTICAL);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}

	public void addItem(int id, int labelRes, int iconRes) {
		TextView view = addLabelItem(id, activity.getString(labelRes));
		view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
	}

	public TextView addLabelItem(int id, String label) {
		TextView view = new TextView(activity);
		view.setText(label);
		view.setMinHeight((int) (48 * activity.getResources().getDisplayMetrics().density));
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setTag(new ActionItem(id, label));
		view.setOnClickListener(this);
		contentView.addView(view);
		return view;
	}

	public void setOnItemSelectedListener(MenuActionListener listener) {
		this.listener = listener;
	}

	public void setOnDismissListener(ActionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Shows the menu at the bottom of the window of the given view.
	 */
	public void showAt(View parent) {
		show(parent, Gravity.BOTTOM, null);
	}

	public void show(View parent) {
		showAt(parent);
	}

	/**
	 * Shows the menu with the given gravity in the window of parent, above the given bar.
	 */
	public void show(View parent, int gravity, View bar) {
		this.parent = parent;
		this.gravity = gravity;
		this.offsetY = bar != null ? bar.getHeight() : 0;
		show();
	}

	/**
	 * Shows the menu again where it was last shown.
	 */
	public void show() {
		popupWindow.showAtLocation(parent, gravity, 0, offsetY);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onActionSelected((ActionItem) view.getTag());
		}
		dismiss();
	}

	@Override
	public void onDismiss() {
		if (callback != null) {
			callback.onDismiss();
		}
	}
}
