package com.zendato.email.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the editor gives it the focus; the editor still handles the touch itself.
 */
final class SignatureTouchListener implements View.OnTouchListener {
	final MailSignatureHtmlEditor editor;

	SignatureTouchListener(MailSignatureHtmlEditor editor) {
		this.editor = editor;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			editor.htmlEditor.setFocusableInTouchMode(true);
			editor.htmlEditor.requestFocus();
		}
		return false;
	}
}
