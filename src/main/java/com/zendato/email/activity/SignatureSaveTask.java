/*
 * Turns the signature editor's contents into the string sent to its listener when save runs. In
 * rich text mode, suggestion spans are removed, and the text is converted to HTML, cleaned and
 * collapsed where adjacent tags repeat. An empty string is sent if either the HTML or its
 * extracted plain text is empty. In source mode, the raw source is sent with the fragment's
 * signature marker in front, unless it is empty. With no listener set, nothing is reported.
 */
package com.zendato.email.activity;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import com.zendato.email.util.HtmlConverter;
import com.zendato.email.util.HtmlTextExtractor;

final class SignatureSaveTask implements Runnable {
    final SignatureTitleClickListener owner;

    SignatureSaveTask(SignatureTitleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        String htmlChar;

        // Any editorMode other than 0 is handled as HTML source mode.
        if (owner.fragment.editorMode == 0) {
            Editable editable = owner.fragment.richTextEditor.getText();
            if (TextUtils.isEmpty(editable.toString())) {
                if (owner.fragment.listener != null) {
                    owner.fragment.listener.onText("");
                }
            } else {
                // strip spell-checker suggestion spans before converting to HTML
                if (Build.VERSION.SDK_INT >= 14) {
                    // Spans are matched by class name rather than instanceof, and the version
                    // guard limits this to API 14 and up.
                    Object[] spans = editable.getSpans(0, editable.length(), CharacterStyle.class);
                    for (int i = 0; i < spans.length; i++) {
                        String className = spans[i].getClass().getName();
                        if (className.equals("android.text.style.SuggestionSpan")) {
                            editable.removeSpan(spans[i]);
                        }
                    }
                }

                htmlChar = HtmlConverter.cleanHtml(HtmlConverter.toHtml(editable));
                // Each replace makes one left-to-right pass, so "<br><br><br>" becomes "<br><br>",
                // not "<br>".
                htmlChar = htmlChar.replace("<p><p>", "<p>");
                htmlChar = htmlChar.replace("</p></p>", "</p>");
                htmlChar = htmlChar.replace("<br><br>", "<br>");
                // Close-then-reopen pairs of the same tag are merged, so
                // "<strong>a</strong><strong>b</strong>" becomes "<strong>ab</strong>".
                htmlChar = htmlChar.replace("</strong><strong>", "");
                htmlChar = htmlChar.replace("</em><em>", "");
                htmlChar = htmlChar.replace("</u><u>", "");
                htmlChar = htmlChar.replace("</strike><strike>", "");
                htmlChar = htmlChar.replace("</blockquote><blockquote>", "");

                // If the extracted plain text is empty, an empty signature is reported even though
                // markup remains.
                String plainText = HtmlTextExtractor.extractText(htmlChar);
                if (!TextUtils.isEmpty(htmlChar) && !TextUtils.isEmpty(plainText)) {
                    if (owner.fragment.listener != null) {
                        owner.fragment.listener.onText(htmlChar);
                    }
                } else {
                    if (owner.fragment.listener != null) {
                        owner.fragment.listener.onText("");
                    }
                }
            }
        } else {
            htmlChar = owner.fragment.htmlCodeEditor.getText().toString();

            // Source text is not trimmed, so whitespace-only source is still sent with the marker.
            if (TextUtils.isEmpty(htmlChar)) {
                if (owner.fragment.listener != null) {
                    owner.fragment.listener.onText("");
                }
            } else {
                if (owner.fragment.listener != null) {
                    StringBuffer sb = new StringBuffer();
                    // Only source-mode output carries this marker prefix. Rich-text output never
                    // does.
                    sb.append(MailSignatureEditorFragment.signatureMarker);
                    sb.append(htmlChar);
                    owner.fragment.listener.onText(sb.toString());
                }
            }
        }
    }
}
