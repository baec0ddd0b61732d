package com.zendato.email.activity.layout;

import android.support.v4.app.FragmentActivity;

import com.zendato.email.R;
import com.zendato.email.activity.MailMessageActivity;

/**
 * One pane holding the fragment stack. The mail screen has its status and edit bar below it.
 */
public class MailDefaultLayout extends MailLayoutController {

	public MailDefaultLayout(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public int getLayoutId() {
		return activity instanceof MailMessageActivity ? R.layout.mail_layout_default_bottom_bar
				: R.layout.mail_layout_default;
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
