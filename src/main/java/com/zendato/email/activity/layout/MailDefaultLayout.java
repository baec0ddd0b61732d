package com.zendato.email.activity.layout;

import android.support.v4.app.FragmentActivity;

import com.zendato.email.R;

/**
 * One pane holding the fragment stack, above the status and edit bar of the mail screen.
 */
public class MailDefaultLayout extends MailLayoutController {

	public MailDefaultLayout(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.mail_layout_default;
	}

	@Override
	public int getLayoutType() {
		return 1;
	}

	@Override
	protected int getContainerId() {
		return R.id.one_pane;
	}
}
