package com.zendato.email.activity;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.zendato.email.view.ColorSelectedListener;

/**
 * Recolors the current selection by rewriting its ForegroundColorSpans. Flag 33 is
 * SPAN_EXCLUSIVE_INCLUSIVE.
 */
final class ColorChangeListener implements ColorSelectedListener
{
    final MailSignatureEditorFragment editorFragment;

    ColorChangeListener(MailSignatureEditorFragment fragment)
    {
        editorFragment = fragment;
    }

    public final void onColorSelected(int i) {
        int j = editorFragment.richTextEditor.getSelectionStart();
        int k = editorFragment.richTextEditor.getSelectionEnd();
        int l;
        // k becomes the lower selection bound, j the upper one
        if (j <= k) {
            l = k;
            k = j;
            j = l;
        }
        // Typed text gets the current color from this point on (see EditorTextWatcher).
        editorFragment.colorSpanStart = k;
        // The spans below read fontColor after this call, so it must come first.
        MailSignatureEditorFragment.applyFontColor(editorFragment, i);
        Spannable spannable = editorFragment.richTextEditor.getText();
        if (j > k) {
            ForegroundColorSpan foregroundcolorspan2[] = (ForegroundColorSpan[])spannable.getSpans(k, j, android.text.style.ForegroundColorSpan.class);
            if (foregroundcolorspan2.length != 0) {
                for (i = 0; i < foregroundcolorspan2.length; i++) {
                    int i1 = spannable.getSpanStart(foregroundcolorspan2[i]);
                    int j1 = spannable.getSpanEnd(foregroundcolorspan2[i]);
                    spannable.removeSpan(foregroundcolorspan2[i]);
                    // A span that covers the whole selection is split in three. For example, span
                    // 0–10 with selection 3–6 gives the old color on 0–3, the new color on 3–6 and
                    // the old color on 6–10.
                    if (i1 <= k && j1 >= j) {
                        spannable.setSpan(new ForegroundColorSpan(foregroundcolorspan2[i].getForegroundColor()), i1, k, 33);
                        spannable.setSpan(new ForegroundColorSpan(editorFragment.fontColor), k, j, 33);
                        spannable.setSpan(new ForegroundColorSpan(foregroundcolorspan2[i].getForegroundColor()), j, j1, 33);
                    } else {
                        // A span that only partly overlaps keeps its old color outside the
                        // selection, and the whole selection takes the new color.
                        if (i1 < k) {
                            spannable.setSpan(new ForegroundColorSpan(foregroundcolorspan2[i].getForegroundColor()), i1, k, 33);
                        }
                        if (j1 > j) {
                            spannable.setSpan(new ForegroundColorSpan(foregroundcolorspan2[i].getForegroundColor()), j, j1, 33);
                        }
                        spannable.setSpan(new ForegroundColorSpan(editorFragment.fontColor), k, j, 33);
                    }
                }
            } else {
                spannable.setSpan(new ForegroundColorSpan(editorFragment.fontColor), k, j, 33);
            }
        } else {
            // With an empty selection, spans at the caret are set again with the same color and
            // range. They now use flag 33 and grow when text is typed at their end.
            ForegroundColorSpan foregroundcolorspan[] = (ForegroundColorSpan[])spannable.getSpans(k, j, android.text.style.ForegroundColorSpan.class);
            for (i = 0; i < foregroundcolorspan.length; i++) {
                int j2 = spannable.getSpanStart(foregroundcolorspan[i]);
                int k1 = spannable.getSpanEnd(foregroundcolorspan[i]);
                spannable.removeSpan(foregroundcolorspan[i]);
                spannable.setSpan(new ForegroundColorSpan(foregroundcolorspan[i].getForegroundColor()), j2, k1, 33);
            }
        }
    }
}
