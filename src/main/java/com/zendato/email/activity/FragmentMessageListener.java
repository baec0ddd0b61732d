package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.mailing.MessageListener;

/**
 * Controller events for the message list fragment: message changes reload the list, a display
 * setting change redraws it and a theme change re-applies the theme.
 */
final class FragmentMessageListener implements MessageListener {
	final MailMessageListFragment fragment;

	FragmentMessageListener(MailMessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onMessage(Message message) {
		if(!fragment.isAdded() || fragment.messageAdapter == null) {
			return;
		}
		switch(message.what) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 8:
		case 10:
		case 11:
			if(!fragment.isSearching()) {
				MailMessageListFragment.refreshList(fragment);
			}
			break;
		case 17:
			fragment.messageAdapter.notifyDataSetChanged();
			break;
		case 20:
			fragment.applyTheme(fragment.rootView);
			fragment.messageAdapter.notifyDataSetChanged();
			break;
		}
	}
}
