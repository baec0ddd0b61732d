/*
 * onTextChanged records the range of newly added characters. afterTextChanged wraps that range in
 * one span for each active style, so each insertion takes the styles set at the moment it was
 * typed.
 */
package com.zendato.email.activity;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.zendato.email.activity.item.UnderlineSpan;

/**
 * Gives typed text the styles checked in the style bar and the current text colour.
 */
final class HtmlEditorTextWatcher implements TextWatcher {
	final MailSignatureHtmlEditor editor;
	private int insertEnd = -1;

	HtmlEditorTextWatcher(MailSignatureHtmlEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Programmatic edits, deletions and same-length replacements clear the pending range.
		// Example: typing one letter at 5 gives start 5, before 0 and count 1, so the range is 5
		// to 6. Replacing two letters with three at 3 styles only 5 to 6.
		if (editor.suppressTextChange || count <= before) {
			insertEnd = -1;
			return;
		}
		editor.selectionStart = start + before;
		insertEnd = start + count;
	}

	@Override
	public final void afterTextChanged(Editable text) {
		if (insertEnd < 0 || editor.boldCheckBox == null) {
			return;
		}
		int start = editor.selectionStart;
		int end = insertEnd;
		insertEnd = -1;
		int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
		if (editor.boldCheckBox.isChecked()) {
			text.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
		}
		if (editor.italicCheckBox.isChecked()) {
			text.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flags);
		}
		if (editor.underlineCheckBox.isChecked()) {
			text.setSpan(new UnderlineSpan(), start, end, flags);
		}
		// A colour of 0 means no colour span is added.
		if (editor.textColor != 0) {
			text.setSpan(new ForegroundColorSpan(editor.textColor), start, end, flags);
		}
	}
}
