package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zendato.email.R;

/**
 * Title buttons of the signature editor: back closes it, done returns the edited signature as HTML
 * under "com.zendato.email.MailHtmlEditor.signature.new".
 */
final class HtmlEditorTitleClickListener implements View.OnClickListener {
	final MailSignatureHtmlEditor editor;

	HtmlEditorTitleClickListener(MailSignatureHtmlEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			editor.closeEditor();
			break;
		case R.id.btn_title_done:
			Intent intent = new Intent();
			intent.putExtra("com.zendato.email.MailHtmlEditor.signature.new",
					MailSignatureHtmlEditor.toSignatureHtml(editor, editor.htmlEditor.getText().toString()));
			editor.setResult(Activity.RESULT_OK, intent);
			editor.closeEditor();
			break;
		}
	}
}
