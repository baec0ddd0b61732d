/*
 * Rotates the displayed image a further 90 degrees on each click and resets the recorded scale to
 * 1.1.
 */
package com.zendato.email.activity;

import android.view.View;

/**
 * 
 * 画像回転ボタンイベントをハンドルするリスナー。
 *
 */
final class RotateClickListener implements View.OnClickListener {
	
	final MailImageViewActivity activity;
	
	/**
	 * Constructor.
	 * @param mailImageViewActivity view.
	 */
	RotateClickListener(MailImageViewActivity  mailImageViewActivity) {
		activity = mailImageViewActivity;
	}

	/* 
	 * 画像を回転させる
	 */
	@Override
	public final void onClick(final View v) {
		// 回転角度
		activity.rotation = activity.rotation + 90;
		// The stored angle keeps growing without wrapping; for example, four clicks give 360.
		activity.imageView.setRotationDegrees(activity.rotation);
		activity.scale = 1.1F;
	}
}
