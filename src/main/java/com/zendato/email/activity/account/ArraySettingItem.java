package com.zendato.email.activity.account;

/**
 * The account color row: a spinner over the account colors.
 */
final class ArraySettingItem extends AccountSettingItem {
	final AccountColorAdapter colorAdapter;
	int color;

	ArraySettingItem(AccountColorAdapter colorAdapter, int color) {
		super(7, 2, 3);
		this.colorAdapter = colorAdapter;
		this.color = color;
	}
}
