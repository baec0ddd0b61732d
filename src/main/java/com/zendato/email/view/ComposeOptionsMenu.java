/*
 * Builds a popup with a checkable row for each name in OPTIONS and a final send row, and routes
 * their clicks to one callback through the index kept in each row's tag. Choosing an option does
 * not switch its check mark: the callback decides and calls setToggleState. Send closes the menu,
 * and every closing is reported through onDismiss.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.email.R;

/**
 * Popup of the compose options: the bold (0) and italic (1) switches and send. The switches stay
 * shown as the callback sets them; the callback is told when the menu closes.
 */
public final class ComposeOptionsMenu implements View.OnClickListener, PopupWindow.OnDismissListener {

	private static final String[] OPTIONS = { "Bold", "Italic" };
	/**
	 * Kept apart from the option indexes 0 and 1, so onClick can tell the send row from a switch.
	 */
	private static final int SEND = -1;

	private final PopupWindow popupWindow;
	private final CheckedTextView[] optionViews = new CheckedTextView[OPTIONS.length];
	private ComposeActionCallback listener;

	public ComposeOptionsMenu(Context context) {
		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		// 48 density-independent pixels per row; at density 2.0 that is 96 pixels.
		int rowHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < OPTIONS.length; i++) {
			optionViews[i] = new CheckedTextView(context);
			optionViews[i].setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
			addRow(contentView, optionViews[i], OPTIONS[i], i, rowHeight);
		}
		addRow(contentView, new TextView(context), context.getString(R.string.send_action), SEND, rowHeight);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}

	private void addRow(LinearLayout contentView, TextView view, String label, int id, int rowHeight) {
		view.setText(label);
		view.setMinHeight(rowHeight);
		view.setGravity(Gravity.CENTER_VERTICAL);
		// onClick reads this index back to learn which row was tapped.
		view.setTag(Integer.valueOf(id));
		view.setOnClickListener(this);
		contentView.addView(view);
	}

	public void setListener(ComposeActionCallback listener) {
		this.listener = listener;
	}

	/**
	 * Shows option 0 (bold) or 1 (italic) as on or off.
	 */
	public void setToggleState(int id, boolean on) {
		// id must be 0 or 1; any other value is outside optionViews.
		optionViews[id].setChecked(on);
		optionViews[id].setCheckMarkDrawable(on ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
	}

	/**
	 * Shows the menu above the given bar, at the button that opened it.
	 */
	public void show(View anchor, View bar) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// The x offset comes from the anchor's position in the window. The y offset of the bar's
		// height, measured up from the bottom, puts the popup just above a bar that sits at the
		// window's bottom.
		popupWindow.showAtLocation(bar, Gravity.BOTTOM | Gravity.LEFT, location[0], bar.getHeight());
	}

	public void dismissMenu() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View view) {
		// With no listener a tap does nothing, not even closing the menu.
		if (listener == null) {
			return;
		}
		int id = ((Integer) view.getTag()).intValue();
		if (id == SEND) {
			// Closing first lets the listener's onDismiss run before onSend. A switch leaves the
			// menu open.
			dismissMenu();
			listener.onSend();
		} else {
			listener.onToggle(id);
		}
	}

	@Override
	public void onDismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
	}
}
