package com.zendato.email.activity;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.zendato.email.view.ColorSelectedListener;

/**
 * Recolors the current selection by rewriting its ForegroundColorSpans as
 * SPAN_EXCLUSIVE_EXCLUSIVE.
 */
final class ColorChangeListener implements ColorSelectedListener
{
    final MailSignatureEditorFragment editorFragment;

    ColorChangeListener(MailSignatureEditorFragment fragment)
    {
        editorFragment = fragment;
    }

    public final void onColorSelected(int i) {
        int end = editorFragment.richTextEditor.getSelectionStart();
        int start = editorFragment.richTextEditor.getSelectionEnd();
        int swap;
        // start becomes the lower selection bound, end the upper one
        if (end <= start) {
            swap = start;
            start = end;
            end = swap;
        }
        // Typed text gets the current color from this point on (see EditorTextWatcher).
        editorFragment.colorSpanStart = start;
        // The spans below read fontColor after this call, so it must come first.
        MailSignatureEditorFragment.applyFontColor(editorFragment, i);
        Spannable spannable = editorFragment.richTextEditor.getText();
        if (end > start) {
            ForegroundColorSpan spans[] = spannable.getSpans(start, end, ForegroundColorSpan.class);
            if (spans.length != 0) {
                for (i = 0; i < spans.length; i++) {
                    int spanStart = spannable.getSpanStart(spans[i]);
                    int spanEnd = spannable.getSpanEnd(spans[i]);
                    spannable.removeSpan(spans[i]);
                    // A span that covers the whole selection is split in three. For example, span
                    // 0–10 with selection 3–6 gives the old color on 0–3, the new color on 3–6 and
                    // the old color on 6–10.
                    if (spanStart <= start && spanEnd >= end) {
                        spannable.setSpan(new ForegroundColorSpan(spans[i].getForegroundColor()), spanStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(editorFragment.fontColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(spans[i].getForegroundColor()), end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // A span that only partly overlaps keeps its old color outside the
                        // selection, and the whole selection takes the new color.
                        if (spanStart < start) {
                            spannable.setSpan(new ForegroundColorSpan(spans[i].getForegroundColor()), spanStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (spanEnd > end) {
                            spannable.setSpan(new ForegroundColorSpan(spans[i].getForegroundColor()), end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        spannable.setSpan(new ForegroundColorSpan(editorFragment.fontColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                spannable.setSpan(new ForegroundColorSpan(editorFragment.fontColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // With an empty selection, spans at the caret are set again with the same color and
            // range, now as SPAN_EXCLUSIVE_EXCLUSIVE: text typed at an end does not extend them.
            ForegroundColorSpan spans[] = spannable.getSpans(start, end, ForegroundColorSpan.class);
            for (i = 0; i < spans.length; i++) {
                int spanStart = spannable.getSpanStart(spans[i]);
                int spanEnd = spannable.getSpanEnd(spans[i]);
                spannable.removeSpan(spans[i]);
                spannable.setSpan(new ForegroundColorSpan(spans[i].getForegroundColor()), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
