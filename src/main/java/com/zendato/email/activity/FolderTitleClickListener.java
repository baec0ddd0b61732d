package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

/**
 * The title bar of MailFolderListFragment: the left button goes back, the right one starts or
 * ends editing.
 */
final class FolderTitleClickListener implements View.OnClickListener {
	final MailFolderListFragment fragment;

	FolderTitleClickListener(MailFolderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left:
		case R.id.title_view_left:
			if (fragment.callbacks != null) {
				fragment.callbacks.onCancel();
			}
			break;
		case R.id.btn_title_right:
		case R.id.title_view_right:
			fragment.setEditing(!fragment.editing);
			break;
		default:
			break;
		}
	}
}
