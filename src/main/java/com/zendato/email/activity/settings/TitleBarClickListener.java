/*
 * Routes title bar clicks. The left button goes to the fragment's actionListener when one is set,
 * and the left and right title views post scroll tasks to the list view.
 */
package com.zendato.email.activity.settings;

import android.view.View;

import com.zendato.email.R;

/**
 * 
 * 화면 타이틀 클릭 이벤트 리스너
 *
 */

final class TitleBarClickListener implements View.OnClickListener {
	final MailSettingsGeneralFragment fragment;

	TitleBarClickListener(MailSettingsGeneralFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left:
			if(fragment.actionListener != null) {
				fragment.actionListener.onLeftClick();
			}
			break;
		case R.id.title_view_left:
			// 스크롤을 맨위로
			fragment.listView.post(new ScrollToTopTask(this));
			break;
		case R.id.title_view_right: 
			// 스크롤을 맨아래로
			fragment.listView.post(new ScrollToBottomTask(this));
			break;
		}
	}
}
