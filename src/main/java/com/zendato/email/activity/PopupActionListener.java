/*
 * Acts on choices in the save-folder popup opened from the image viewer's title button, reaching
 * the activity through the parent TitleButtonClickListener. Picking a folder either returns the
 * attachment id and folder code to the caller as a result, or saves the image directly, and then
 * closes the viewer. Picking an option opens a download-path screen with a code from 9 to 12.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.view.SaveFolderPopupListener;

/**
 * 
 * 添付ファイル選択時のアクションリスナー
 */
final class PopupActionListener implements SaveFolderPopupListener {
	
	final TitleButtonClickListener parent;
	
	/**
	 * Constructor.
	 * @param titleButtonClickListener titleButtonClickListener
	 */
	PopupActionListener(TitleButtonClickListener titleButtonClickListener) {
		parent = titleButtonClickListener;
	}
	
	@Override
	public final void onFolderSelected(final int v) {
		// フォルダ選択で保存
		if (parent.activity.returnResult) {
			// RequestForResultで呼ばれた場合は、保存先をセットして元に返す
			Intent intent = parent.activity.getIntent();
			// The activity's own launch Intent is reused as the result data, with these two extras
			// added.
			intent.putExtra("com.zendato.MailImageView.ATTACHMENT_ID", parent.activity.attachmentId);
			intent.putExtra("com.zendato.MailImageView.SAVE_FOLDER", v);
			parent.activity.setResult(Activity.RESULT_OK, intent);
		} else {
			// 直接起動時
			parent.activity.saveImage(parent.activity, parent.activity.attachmentId, v);
		}
		// 画面を閉じる
		parent.activity.closeActivity();
	}
	
	@Override
	public final void onOptionSelected(final int id, final String text) {
		switch (id) {
		case 0:
			// Option index maps to a save-location code: 0 to 9, 1 to 10, 2 to 11, 3 to 12.
			// SaveImageAttachmentTask treats these same codes as configured folders.
			MailOptionResultActivity.launchDownloadPathFromActivity(parent.activity, text, 9);
			break;
		case 1:
			MailOptionResultActivity.launchDownloadPathFromActivity(parent.activity, text, 10);
			break;
		case 2:
			MailOptionResultActivity.launchDownloadPathFromActivity(parent.activity, text, 11);
			break;
		case 3:
			MailOptionResultActivity.launchDownloadPathFromActivity(parent.activity, text, 12);
			break;
		default:
			// NO OP
			break;
		}
	}
	
	@Override
	public final void onCancel() {
		// NO OP
	}

}
