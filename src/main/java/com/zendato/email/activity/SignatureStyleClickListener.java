/*
 * Clicks on the signature editor's style bar are dispatched by view id. The three style boxes pass
 * themselves and an HTML tag name to setFormatStyle. The colour icon opens a ColorPickerPopup
 * wired to the editor's colorSelectListener, so a pick reaches SignatureColorSelectListener. The
 * arrows collapse the selection to a caret.
 */
package com.zendato.email.activity;

import android.text.Selection;
import android.view.View;
import android.widget.CheckBox;

import com.zendato.email.R;
import com.zendato.email.view.ColorPickerPopup;

/**
 * Style bar of the signature editor: bold, italic and underline, the colour picker, and the
 * arrows that move the cursor by one character.
 */
final class SignatureStyleClickListener implements View.OnClickListener {
	final MailSignatureHtmlEditor editor;

	SignatureStyleClickListener(MailSignatureHtmlEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox_style_bold:
			MailSignatureHtmlEditor.setFormatStyle(editor, (CheckBox) v, "strong");
			break;
		case R.id.checkbox_style_italic:
			MailSignatureHtmlEditor.setFormatStyle(editor, (CheckBox) v, "em");
			break;
		case R.id.checkbox_style_underline:
			MailSignatureHtmlEditor.setFormatStyle(editor, (CheckBox) v, "u");
			break;
		case R.id.icon_style_color:
			ColorPickerPopup popup = new ColorPickerPopup(editor);
			popup.setColorListener(editor.colorSelectListener);
			popup.show(editor.colorIcon, editor.styleBar);
			break;
		case R.id.btn_text_left_arrow: {
			// Left steps from the selection start and right from the end. With 2..4 selected, left
			// puts the caret at 1 and right at 5. The bounds checks keep it within 0..length.
			int position = editor.htmlEditor.getSelectionStart();
			if (position > 0) {
				Selection.setSelection(editor.htmlEditor.getText(), position - 1);
			}
			break;
		}
		case R.id.btn_text_right_arrow: {
			int position = editor.htmlEditor.getSelectionEnd();
			if (position < editor.htmlEditor.length()) {
				Selection.setSelection(editor.htmlEditor.getText(), position + 1);
			}
			break;
		}
		}
	}
}
