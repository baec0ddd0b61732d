/*
 * Keeps styling and undo history in step with typing in the signature's rich text editor.
 * beforeTextChanged saves the text about to be replaced, and on a one-character delete it moves
 * color, bold, italic and underline spans that start at or after the caret back to one before it.
 * onTextChanged adds the old and new text to the fragment's undo history as a TextChangeRecord,
 * unless suppressTextChange is set. afterTextChanged then spreads the current font color and any
 * checked bold, italic and underline styles over the range ending at the caret. beforeText and the
 * fragment's deleting flag pass state between the callbacks, so they rely on Android calling them
 * in that order.
 */
package com.zendato.email.activity;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.zendato.email.debug.DebugLog;

final class EditorTextWatcher implements TextWatcher
{
    /**
     * Text replaced by the current edit, read by onTextChanged; while suppressTextChange is set it
     * keeps the value from an earlier edit.
     */
    private CharSequence beforeText;
    final MailSignatureEditorFragment editorFragment;
    /**
     * Text inserted by the current edit, used only to build the undo record.
     */
    private CharSequence newText;

    EditorTextWatcher(MailSignatureEditorFragment fragment)
    {
        editorFragment = fragment;
    }

    public final void afterTextChanged(Editable editable)
    {
        try {
            // While deleting, styles are only reapplied when the cursor is at position 1
            int cursor = Selection.getSelectionStart(editorFragment.richTextEditor.getText());
            if(editorFragment.deleting && cursor != 1)
            	return;

            // Selection.getSelectionStart gives -1 when the text has no selection; clamping it to
            // 0 makes the styling block below skip.
            if (cursor < 0)
                cursor = 0;
            if (cursor > 0) {
                // Start points past the caret are pulled to one before it so the ranges below are
                // not reversed; for example, with cursor 4 and lastSelectionStart 7, the bold
                // range becomes 3–4.
                if (editorFragment.lastSelectionStart > cursor)
                    editorFragment.lastSelectionStart = cursor - 1;
                if (editorFragment.colorSpanStart > cursor)
                    editorFragment.colorSpanStart = cursor - 1;
                // Any span in the range with the current font color counts, even one covering only
                // part of the range, and then no new color span is added.
                boolean hasColor = false;
                ForegroundColorSpan colorSpans[] = editable.getSpans(editorFragment.colorSpanStart, cursor, ForegroundColorSpan.class);
                for (int j = 0; j < colorSpans.length; j++)
                    if (colorSpans[j].getForegroundColor() == editorFragment.fontColor)
                        hasColor = true;

                // SPAN_INCLUSIVE_INCLUSIVE lets the added span grow as text is typed at either end
                // of it.
                if (!hasColor)
                    editable.setSpan(new ForegroundColorSpan(editorFragment.fontColor), editorFragment.colorSpanStart, cursor, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                if (editorFragment.boldCheckBox.isChecked()) {
                    boolean hasBold = false;
                    // Bold is added only when no bold span exists in the range. The
                    // italic block below follows the same rule.
                    StyleSpan boldSpans[] = editable.getSpans(editorFragment.lastSelectionStart, cursor, StyleSpan.class);
                    for (int k = 0; k < boldSpans.length; k++)
                        if (boldSpans[k].getStyle() == Typeface.BOLD)
                            hasBold = true;

                    if (!hasBold)
                        editable.setSpan(new StyleSpan(Typeface.BOLD), editorFragment.lastSelectionStart, cursor, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                if (editorFragment.italicCheckBox.isChecked()) {
                    boolean hasItalic = false;
                    StyleSpan italicSpans[] = editable.getSpans(editorFragment.lastSelectionStart, cursor, StyleSpan.class);
                    for (int l = 0; l < italicSpans.length; l++)
                        if (italicSpans[l].getStyle() == Typeface.ITALIC)
                            hasItalic = true;

                    if (!hasItalic)
                        editable.setSpan(new StyleSpan(Typeface.ITALIC), editorFragment.lastSelectionStart, cursor, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // Underline is skipped when any UnderlineSpan touches the range, since
                // UnderlineSpan has no style to compare.
                if (editorFragment.underlineCheckBox.isChecked() && editable.getSpans(editorFragment.lastSelectionStart, cursor, UnderlineSpan.class).length == 0)
                    editable.setSpan(new UnderlineSpan(), editorFragment.lastSelectionStart, cursor, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } catch(Exception e) {
            // Any exception while styling is caught, so a failed span update does not interrupt
            // typing; it is logged only when debug logging is on.
            if(DebugLog.enabled)
                DebugLog.log("MailSignatureEditorFragment", "afterTextChanged - Exception=["+e.getMessage()+"]", e);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

        if (!editorFragment.suppressTextChange)
        {
            // Keeps only the count characters about to be replaced, from start on.
            beforeText = s.subSequence(start, start + count);
        }

        // Exactly one character replaced by nothing is a single-character delete; this sets
        // deleting, which afterTextChanged reads to skip most restyling.
        if (count - after == 1 && count == 1)
        {
            editorFragment.deleting = true;
            Spannable spannable = editorFragment.richTextEditor.getText();
            // These are the selection bounds before the deletion, since the text has not changed
            // yet.
            int from = editorFragment.richTextEditor.getSelectionStart();
            int to = editorFragment.richTextEditor.getSelectionEnd();
            // For example, with caret 5 and a bold span 6–9, the span becomes 4–9 (now
            // SPAN_EXCLUSIVE_EXCLUSIVE). A span that would be empty is dropped.
            from = Math.max(0, from - 1);
            // Object.class returns every span in the range; kinds not handled below are left as
            // they are.
            Object spans[] = spannable.getSpans(from, to, Object.class);
            int spanCount = spans.length;
            for (int n = 0; n < spanCount; n++)
            {
                Object span = spans[n];
                if (span instanceof ForegroundColorSpan)
                {
                    int spanStart = spannable.getSpanStart(span);
                    int spanEnd = spannable.getSpanEnd(span);
                    // Only spans starting at or after from are moved; a span that starts earlier
                    // and covers the caret is kept as it is.
                    if (from <= spanStart)
                    {
                        spannable.removeSpan(span);
                        if (from < spanEnd)
                        {
                            spannable.setSpan(new ForegroundColorSpan(((ForegroundColorSpan)span).getForegroundColor()), from, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Bold and italic StyleSpans are moved the same way; StyleSpans with other styles
                // are left alone.
                if (span instanceof StyleSpan)
                {
                    StyleSpan stylespan = (StyleSpan)span;
                    if (stylespan.getStyle() == Typeface.BOLD)
                    {
                        int spanStart = spannable.getSpanStart(stylespan);
                        int spanEnd = spannable.getSpanEnd(stylespan);
                        if (from <= spanStart)
                        {
                            spannable.removeSpan(stylespan);
                            if (from < spanEnd)
                            {
                                spannable.setSpan(new StyleSpan(Typeface.BOLD), from, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    if (stylespan.getStyle() == Typeface.ITALIC)
                    {
                        int spanStart = spannable.getSpanStart(stylespan);
                        int spanEnd = spannable.getSpanEnd(stylespan);
                        if (from <= spanStart)
                        {
                            spannable.removeSpan(stylespan);
                            if (from < spanEnd)
                            {
                                spannable.setSpan(new StyleSpan(Typeface.ITALIC), from, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                if (span instanceof UnderlineSpan)
                {
                    int spanStart = spannable.getSpanStart(span);
                    int spanEnd = spannable.getSpanEnd(span);
                    if (from <= spanStart)
                    {
                        spannable.removeSpan(span);
                        if (from < spanEnd)
                        {
                            spannable.setSpan(new UnderlineSpan(), from, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

        }
        else
        {
            // Any other edit clears deleting, so afterTextChanged styles the typed text.
            editorFragment.deleting = false;
        }

    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (!editorFragment.suppressTextChange)
        {
            // The count inserted characters, from start on.
            newText = s.subSequence(start, start + count);
            // Each unsuppressed change adds one record, which drops any redo entries past the
            // history's current position; beforeText belongs to this edit only if
            // beforeTextChanged also ran unsuppressed.
            editorFragment.undoHistory.add(new TextChangeRecord(editorFragment, start, beforeText, newText));
        }
    }
}
