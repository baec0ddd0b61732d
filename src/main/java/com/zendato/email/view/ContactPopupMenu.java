/*
 * Shows a sender's full address in a drop-down popup. Tapping the address closes the popup and
 * then calls the action callback. The dismiss listener and callback are set separately, and either
 * may be left unset.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.email.mail.MailAddress;

/**
 * Popup under a sender's name showing the full address; tapping it hands on to the contact
 * actions through the callback.
 */
public final class ContactPopupMenu implements View.OnClickListener {

	private final TextView addressView;
	private final PopupWindow popupWindow;
	private PopupActionCallback callback;

	public ContactPopupMenu(Context context) {
		addressView = new TextView(context);
		addressView.setOnClickListener(this);
		popupWindow = new PopupWindow(addressView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
	}

	public void setAddress(MailAddress address) {
		String personal = address.getPersonal();
		addressView.setText(personal != null ? personal + " <" + address.getAddress() + ">" : address.getAddress());
	}

	public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
		popupWindow.setOnDismissListener(dismissListener);
	}

	public void setActionCallback(PopupActionCallback callback) {
		this.callback = callback;
	}

	public void showAtAnchor(View anchor) {
		// Opens below the anchor, aligned to its left edge.
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * Lays the shown popup out again, after the screen turned.
	 */
	public void relayout() {
		// A popup that is not showing is left alone.
		if (popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	@Override
	public void onClick(View view) {
		// The popup closes before the callback runs, so its dismiss listener has already been
		// told.
		popupWindow.dismiss();
		if (callback != null) {
			callback.onSelected();
		}
	}
}
