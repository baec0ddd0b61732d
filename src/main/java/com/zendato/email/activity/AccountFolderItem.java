package com.zendato.email.activity;

import com.zendato.email.provider.EmailContent;

/**
 * An account row of the account list: the account's inbox (type 7) or the account itself (type 8).
 */
final class AccountFolderItem extends AccountListRow {
	final EmailContent.Account account;

	AccountFolderItem(int type, EmailContent.Account account, int groupPosition) {
		super(type, groupPosition);
		this.account = account;
	}
}
