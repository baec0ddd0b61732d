/*
 * Builds a popup with one tappable row per HTML snippet in TAGS. Each tap sends that row's text to
 * the insert callback and then closes the popup. The popup is placed above a tool bar at the
 * position of the button that opened it.
 */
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
 * Popup of HTML tags for the signature's code editor; a tapped tag goes to the insert callback.
 */
public final class EditorToolsPopup implements View.OnClickListener {

	/**
	 * Each string is both the row's label and the exact text inserted, so an entry added here
	 * shows up and inserts as written.
	 */
	private static final String[] TAGS = { "<br>", "<b></b>", "<i></i>", "<u></u>", "<p></p>",
			"<a href=\"\"></a>", "<font color=\"\"></font>", "<img src=\"\">" };

	private final PopupWindow popupWindow;
	private TextInsertCallback callback;

	public EditorToolsPopup(Context context) {
		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		for (String tag : TAGS) {
			TextView view = new TextView(context);
			view.setText(tag);
			// 48 density-independent pixels per row; at density 2.0 that is 96 pixels.
			view.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setOnClickListener(this);
			contentView.addView(view);
		}
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
	}

	public void setTextInsertCallback(TextInsertCallback callback) {
		this.callback = callback;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
		popupWindow.setOnDismissListener(dismissListener);
	}

	/**
	 * Shows the tags above the tool bar, at the button that opened them.
	 */
	public void show(View anchor, View bar) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// x follows the anchor's position in the window. The bar's height as the y offset from the
		// bottom puts the popup just above a bar at the window's bottom.
		popupWindow.showAtLocation(bar, Gravity.BOTTOM | Gravity.LEFT, location[0], bar.getHeight());
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View view) {
		if (callback != null) {
			// The tapped row's own text is what gets inserted.
			callback.onTextInsert(((TextView) view).getText().toString());
		}
		// The popup closes even when no callback is set.
		dismiss();
	}
}
