/*
 * Dispatches taps on the signature editor's formatting toolbar by view id. The font colour button
 * builds a new colour popup, wires it to the fragment's colour listener and keeps it on the
 * fragment until dismissal clears it. The three style checkboxes apply strong, em or u. The image
 * button starts a gallery pick, and the two arrows step back or forward through the fragment's
 * edit history.
 */
package com.zendato.email.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import com.zendato.email.R;
import com.zendato.email.view.ColorPickerPopup;

final class RichTextClickListener implements View.OnClickListener {
    final MailSignatureEditorFragment fragment;

    RichTextClickListener(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_style_font_color:
                fragment.richTextEditor.requestFocus();
                // A fresh popup is created on every tap and replaces any reference already held in
                // htmlHelper.
                fragment.htmlHelper = new ColorPickerPopup(fragment.hostActivity);

                fragment.htmlHelper.setColorListener(fragment.colorSelectedListener);
                fragment.htmlHelper.setOnDismissListener(new ColorPickerDismissListener(this));

                // The popup is anchored using both the colour button and the style bar views.
                fragment.htmlHelper.show(fragment.fontColorButton, fragment.richTextStyleBar);
                break;
            case R.id.checkbox_style_bold:
                // The tapped view is cast to CheckBox because only checkbox ids reach these three
                // cases, and the tapped box is passed along with the tag name.
                MailSignatureEditorFragment.setFormatStyle(fragment, (CheckBox) v, "strong");
                break;
            case R.id.checkbox_style_italic:
                MailSignatureEditorFragment.setFormatStyle(fragment, (CheckBox) v, "em");
                break;
            case R.id.checkbox_style_underline:
                MailSignatureEditorFragment.setFormatStyle(fragment, (CheckBox) v, "u");
                break;
            case R.id.btn_add_image_attachment:
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Because the pick is started from the fragment, its result comes back to that
                // fragment under request code 3.
                fragment.startActivityForResult(i, 3);
                break;
            case R.id.btn_rich_text_backward:
                MailSignatureEditorFragment.undo(fragment, fragment.undoHistory, fragment.richTextEditor);
                break;
            case R.id.btn_rich_text_forward:
                MailSignatureEditorFragment.redo(fragment, fragment.undoHistory, fragment.richTextEditor);
                break;
            // Any other id is ignored.
            default :
                break;
        }
    }
}
