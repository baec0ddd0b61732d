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

/**
 * Styles typed text to match the toolbar state and records each edit in undoHistory. While
 * suppressTextChange is set, nothing is recorded.
 */
final class EditorTextWatcher implements TextWatcher
{
    private CharSequence beforeText;
    final MailSignatureEditorFragment editorFragment;
    private CharSequence newText;

    EditorTextWatcher(MailSignatureEditorFragment fragment)
    {
        editorFragment = fragment;
    }

    public final void afterTextChanged(Editable editable)
    {
        try {
            // While deleting, styles are only reapplied when the cursor is at position 1
            int i = Selection.getSelectionStart(editorFragment.richTextEditor.getText());
            if(editorFragment.deleting && i != 1)
            	return;

            if (i < 0)
                i = 0;
            // With the caret at 0 nothing comes before it, so nothing is styled.
            if (i > 0) {
                // Start markers beyond the caret are pulled back to one before it. For example,
                // caret 5 with lastSelectionStart 8 gives 4.
                if (editorFragment.lastSelectionStart > i)
                    editorFragment.lastSelectionStart = i - 1;
                if (editorFragment.colorSpanStart > i)
                    editorFragment.colorSpanStart = i - 1;
                boolean flag = false;
                // A color span is added only if none in the range already has fontColor, so each
                // keystroke does not stack duplicates.
                ForegroundColorSpan aforegroundcolorspan[] = (ForegroundColorSpan[])editable.getSpans(editorFragment.colorSpanStart, i, android.text.style.ForegroundColorSpan.class);
                for (int j = 0; j < aforegroundcolorspan.length; j++)
                    if (aforegroundcolorspan[j].getForegroundColor() == editorFragment.fontColor)
                        flag = true;

                if (!flag)
                    editable.setSpan(new ForegroundColorSpan(editorFragment.fontColor), editorFragment.colorSpanStart, i, 18);
                if (editorFragment.boldCheckBox.isChecked()) {
                    boolean flag1 = false;
                    // Bold (style 1) is added only when no bold span exists in the range. The
                    // italic block below follows the same rule.
                    StyleSpan astylespan1[] = (StyleSpan[])editable.getSpans(editorFragment.lastSelectionStart, i, android.text.style.StyleSpan.class);
                    for (int k = 0; k < astylespan1.length; k++)
                        if (astylespan1[k].getStyle() == 1)
                            flag1 = true;

                    if (!flag1)
                        editable.setSpan(new StyleSpan(1), editorFragment.lastSelectionStart, i, 18);
                }
                if (editorFragment.italicCheckBox.isChecked()) {
                    boolean flag2 = false;
                    StyleSpan astylespan[] = (StyleSpan[])editable.getSpans(editorFragment.lastSelectionStart, i, android.text.style.StyleSpan.class);
                    for (int l = 0; l < astylespan.length; l++)
                        if (astylespan[l].getStyle() == 2)
                            flag2 = true;

                    if (!flag2)
                        editable.setSpan(new StyleSpan(Typeface.ITALIC), editorFragment.lastSelectionStart, i, 18);
                }
                if (editorFragment.underlineCheckBox.isChecked() && ((UnderlineSpan[])editable.getSpans(editorFragment.lastSelectionStart, i, android.text.style.UnderlineSpan.class)).length == 0)
                    editable.setSpan(new UnderlineSpan(), editorFragment.lastSelectionStart, i, 18);
            }
        } catch(Exception e) {
            // Any exception during restyling is caught, so typing goes on. It is logged only when
            // DebugLog is enabled.
            if(DebugLog.enabled)
                DebugLog.log("MailSignatureEditorFragment", "afterTextChanged - Exception=["+e.getMessage()+"]", e);
        }
    }

    /**
     * Keeps the text about to be replaced for the undo record. A single-character delete also
     * moves style spans that start at or after the caret minus one to start there.
     */
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {

        if (!editorFragment.suppressTextChange)
        {
            // Keeps only the j replaced characters starting at i.
            beforeText = charsequence.subSequence(i, i + j);
        }

        // One character removed and none added means a single-character delete.
        if (j - k == 1 && j == 1)
        {
            editorFragment.deleting = true;
            Spannable spannable = editorFragment.richTextEditor.getText();
            int i1 = editorFragment.richTextEditor.getSelectionStart();
            int j1 = editorFragment.richTextEditor.getSelectionEnd();
            // For example, with caret 5 and a bold span 6–9, the span becomes 4–9 with flag 33. A
            // span that would be empty is dropped.
            i1 = Math.max(0, i1 - 1);
            Object aobj[] = spannable.getSpans(i1, j1, java.lang.Object.class);
            int k1 = aobj.length;
            for (int l1 = 0; l1 < k1; l1++)
            {
                Object obj1 = aobj[l1];
                if (obj1 instanceof ForegroundColorSpan)
                {
                    int i2 = spannable.getSpanStart(obj1);
                    int k2 = spannable.getSpanEnd(obj1);
                    if (i1 <= i2)
                    {
                        spannable.removeSpan(obj1);
                        if (i1 < k2)
                        {
                            spannable.setSpan(new ForegroundColorSpan(((ForegroundColorSpan)obj1).getForegroundColor()), i1, k2, 33);
                        }
                    }
                }
                if (obj1 instanceof StyleSpan)
                {
                    StyleSpan stylespan = (StyleSpan)obj1;
                    if (stylespan.getStyle() == 1)
                    {
                        int j2 = spannable.getSpanStart(stylespan);
                        int l2 = spannable.getSpanEnd(stylespan);
                        if (i1 <= j2)
                        {
                            spannable.removeSpan(stylespan);
                            if (i1 < l2)
                            {
                                spannable.setSpan(new StyleSpan(1), i1, l2, 33);
                            }
                        }
                    }
                    if (stylespan.getStyle() == 2)
                    {
                        int k3 = spannable.getSpanStart(stylespan);
                        int i3 = spannable.getSpanEnd(stylespan);
                        if (i1 <= k3)
                        {
                            spannable.removeSpan(stylespan);
                            if (i1 < i3)
                            {
                                spannable.setSpan(new StyleSpan(2), i1, i3, 33);
                            }
                        }
                    }
                }
                if (obj1 instanceof UnderlineSpan)
                {
                    int j3 = spannable.getSpanStart(obj1);
                    int k4 = spannable.getSpanEnd(obj1);
                    if (i1 <= j3)
                    {
                        spannable.removeSpan(obj1);
                        if (i1 < k4)
                        {
                            spannable.setSpan(new UnderlineSpan(), i1, k4, 33);
                        }
                    }
                }
            }

        }
        else
        {
            // Any other edit clears the deleting state that afterTextChanged checks.
            editorFragment.deleting = false;
        }

    }

    /**
     * beforeTextChanged runs first for the same edit, so beforeText belongs to this change.
     */
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if (!editorFragment.suppressTextChange)
        {
            // The k inserted characters starting at i.
            newText = charsequence.subSequence(i, i + k);
            editorFragment.undoHistory.add(new TextChangeRecord(editorFragment, i, beforeText, newText));
        }
    }
}
