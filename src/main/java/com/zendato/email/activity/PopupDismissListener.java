/*
 * Clears the activity's savePopup reference when the save-folder popup is dismissed, so the
 * activity no longer holds a closed popup.
 */
package com.zendato.email.activity;

/**
 * 
 * 添付ファイルPopup選択Popup終了時の処理
 */
final class PopupDismissListener implements android.widget.PopupWindow.OnDismissListener {
	final TitleButtonClickListener owner;
	
	/**
	 * Constructor.
	 * @param titleButtonClickListener titleButtonClickListener
	 */
	PopupDismissListener(TitleButtonClickListener titleButtonClickListener) {
		owner = titleButtonClickListener;
	}
	
	@Override
	public final void onDismiss() {
		owner.activity.savePopup = null;
	}
}
