package com.zendato.email.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup list of actions. A tapped entry goes to the item listener and closes the menu; the
 * dismiss callback is told whenever the menu closes.
 */
public final class ActionMenu implements View.OnClickListener, PopupWindow.OnDismissListener {

	private final Context context;
	private final LinearLayout contentView;
	private final TextView titleView;
	private final PopupWindow popupWindow;
	private MenuActionListener listener;
	private ActionCallback callback;

	public ActionMenu(Context context) {
		this.context = context;
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setVisibility(View.GONE);
		contentView.addView(titleView);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}

	/**
	 * Adds an entry; id is what the listener receives as ActionItem.id.
	 */
	public void addItem(int id, int labelRes) {
		ActionItem item = new ActionItem(id, context.getString(labelRes));
		TextView view = new TextView(context);
		view.setText(item.label);
		view.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setTag(item);
		view.setOnClickListener(this);
		contentView.addView(view);
	}

	/**
	 * Title above the entries, with its description for accessibility.
	 */
	public void setTitle(int titleRes, int descriptionRes) {
		titleView.setText(titleRes);
		titleView.setContentDescription(context.getString(descriptionRes));
		titleView.setVisibility(View.VISIBLE);
	}

	public void setOnItemSelectedListener(MenuActionListener listener) {
		this.listener = listener;
	}

	public void setOnDismissListener(ActionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Shows the menu in the middle of the window of the given view.
	 */
	public void show(View parent) {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void showAtBottom(View parent) {
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Lays the shown menu out again, after the screen turned.
	 */
	public void relayout() {
		if (popupWindow.isShowing()) {
			popupWindow.update();
		}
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
