/*
 * Handles the image viewer's title buttons. The left button closes the activity. The right button
 * builds a new SaveFolderPopup, attaches a PopupActionListener and a PopupDismissListener, and
 * shows the popup anchored to the image view. folderSpecified chooses which set of options the
 * popup shows.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.SaveFolderPopup;

/**
 * タイトルボタンクリックイベントをハンドルするリスナー
 *
 */
final class TitleButtonClickListener implements View.OnClickListener {
	
	final MailImageViewActivity activity;
	
	/**
	 * Constructor.
	 * @param mailImageViewActivity 画像表示画面
	 */
	TitleButtonClickListener(MailImageViewActivity mailImageViewActivity) {
		activity = mailImageViewActivity;
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		// ボタン(戻り)
		case R.id.btn_title_left:
			activity.closeActivity();
			break;
		// ボタン(Menu)
		case R.id.btn_title_right:
			// オプションメニュー表示
			activity.savePopup = new SaveFolderPopup(activity);
			
			// Both listeners are given this object so they can reach the activity through its
			// activity field; the dismiss listener later sets savePopup back to null.
			activity.savePopup.setActionListener(new PopupActionListener(this));
			activity.savePopup.setDismissListener(new PopupDismissListener(this));
			
			if (activity.folderSpecified) {
				// フォルダ指定あり
				activity.savePopup.showFolderOptions(activity.imageView);
			} else {
				// フォルダ指定なし
				activity.savePopup.showOptions(activity.imageView);
			}
			break;
		default:
			// NO OP
			break;
		}
	}
}
