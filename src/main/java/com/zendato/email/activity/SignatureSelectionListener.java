/*
 * Called with the new selection bounds. It records the start as the editor's cursor position, then
 * reads the spans over that range to set the bold, italic and underline boxes and the colour icon.
 */
package com.zendato.email.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.zendato.email.activity.item.UnderlineSpan;
import com.zendato.email.view.SizeChangeListener;

/**
 * Sets the style boxes and the colour icon from the text at the new selection.
 */
final class SignatureSelectionListener implements SizeChangeListener {
	final MailSignatureHtmlEditor editor;

	SignatureSelectionListener(MailSignatureHtmlEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onSizeChanged(int start, int end) {
		editor.cursorPosition = start;
		Spannable text = editor.htmlEditor.getText();
		// One character before a caret carries the style that typing continues.
		int from = (start == end && start > 0) ? start - 1 : start;
		boolean bold = false;
		boolean italic = false;
		// A box is checked if any overlapping span matches, even one covering only part of the
		// range. Selecting "ab" where only "a" is bold checks bold.
		StyleSpan[] styles = text.getSpans(from, end, StyleSpan.class);
		for (int i = 0; i < styles.length; i++) {
			// Only exact BOLD and ITALIC styles count; a span carrying both as one style value
			// matches neither.
			bold |= styles[i].getStyle() == Typeface.BOLD;
			italic |= styles[i].getStyle() == Typeface.ITALIC;
		}
		editor.boldCheckBox.setChecked(bold);
		editor.italicCheckBox.setChecked(italic);
		editor.underlineCheckBox.setChecked(text.getSpans(from, end, UnderlineSpan.class).length > 0);

		ForegroundColorSpan[] colors = text.getSpans(from, end, ForegroundColorSpan.class);
		// With several colour spans, the last one returned decides the icon; with none, black is
		// used.
		int color = colors.length > 0 ? colors[colors.length - 1].getForegroundColor() : Color.BLACK;
		MailSignatureHtmlEditor.setTextColor(editor, MailSignatureHtmlEditor.getColorDrawable(color));
	}
}
