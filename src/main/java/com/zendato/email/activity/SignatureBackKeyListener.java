package com.zendato.email.activity;

import com.zendato.email.view.ConfirmListener;

/**
 * The back key only takes the focus off the editor (EditTextCompose does that); the editor stays
 * open.
 */
final class SignatureBackKeyListener implements ConfirmListener {
	final MailSignatureHtmlEditor editor;

	SignatureBackKeyListener(MailSignatureHtmlEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onConfirm() {
	}
}
