package com.zendato.email.activity.account;

import android.content.Context;

import com.zendato.email.util.HtmlUtils;

/**
 * The signature row: the stored HTML signature and the text shown for it.
 */
final class SignatureSettingItem extends AccountSettingItem {
	String signature;
	CharSequence displayText;

	SignatureSettingItem(Context context, String signature) {
		super(8, 4, 3);
		this.signature = signature;
		this.displayText = signature == null ? "" : HtmlUtils.toSpanned(signature.replaceAll("\ufffc", ""), context);
	}
}
