/*
 * The picked colour drawable becomes the editor's current colour through setTextColor. The span
 * below uses editor.textColor as it stands after that call.
 */
package com.zendato.email.activity;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.zendato.email.view.ColorSelectedListener;

/**
 * A colour picked becomes the text colour; a selected range takes it at once, typed text after.
 */
final class SignatureColorSelectListener implements ColorSelectedListener {
	final MailSignatureHtmlEditor editor;

	SignatureColorSelectListener(MailSignatureHtmlEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onColorSelected(int drawableId) {
		MailSignatureHtmlEditor.setTextColor(editor, drawableId);
		// The selection may run backwards, so min and max order the bounds. For example, start 10
		// and end 4 give the range 4..10. An empty selection skips the span.
		int start = Math.min(editor.htmlEditor.getSelectionStart(), editor.htmlEditor.getSelectionEnd());
		int end = Math.max(editor.htmlEditor.getSelectionStart(), editor.htmlEditor.getSelectionEnd());
		if (end > start) {
			Spannable text = editor.htmlEditor.getText();
			// Colour spans overlapping the range are removed first, so the new span is the only
			// colour span there. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from taking
			// it.
			ForegroundColorSpan[] spans = text.getSpans(start, end, ForegroundColorSpan.class);
			for (int i = 0; i < spans.length; i++) {
				text.removeSpan(spans[i]);
			}
			text.setSpan(new ForegroundColorSpan(editor.textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
