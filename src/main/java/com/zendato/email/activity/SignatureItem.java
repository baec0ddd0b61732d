package com.zendato.email.activity;

import android.content.Context;

import com.zendato.email.util.HtmlUtils;

/**
 * The signature row: the stored HTML signature and the plain text shown for it.
 */
final class SignatureItem extends SettingItem {
	String signature;
	String displayText;

	SignatureItem(Context context, String signature) {
		super(29, 3, 2);
		this.signature = signature;
		this.displayText = signature == null ? "" : HtmlUtils.toPlainText(signature.replaceAll("\uFFFC", ""), context);
	}
}
