/*
 * Syncs the signature editor's style controls with the text around positions i and j, which it
 * treats as the start and end of the selection. It clears bold and italic, then checks them again
 * from any StyleSpan touching the range from i - 1 to j. Underline is reset the same way only in
 * some cases. It takes the font color from color spans between i and j. It stores
 * lastSelectionStart and colorSpanStart for EditorTextWatcher to use when styling the next typed
 * text.
 */
package com.zendato.email.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.zendato.email.view.SizeChangeListener;

final class SelectionChangeListener implements SizeChangeListener
{
    final MailSignatureEditorFragment editorFragment;

    SelectionChangeListener(MailSignatureEditorFragment fragment)
    {
        editorFragment = fragment;
    }


    public final void onSizeChanged(int i, int j)
    {

        boolean flag = false;
        // Underline is refreshed when the API level is below 16, when the range is not empty, or
        // after a touch that did not leave i at the end of the text; otherwise the underline box
        // keeps its state.
        if (Build.VERSION.SDK_INT < 16 || i != j || editorFragment.touchStarted && i != editorFragment.richTextEditor.length())
        {
            flag = true;
        }
        // touchStarted is cleared here, so only the first call after a touch sees it.
        editorFragment.touchStarted = false;
        Spannable spannable = editorFragment.richTextEditor.getText();
        editorFragment.boldCheckBox.setChecked(false);
        editorFragment.italicCheckBox.setChecked(false);
        if (flag)
        {
            editorFragment.underlineCheckBox.setChecked(false);
        }
        editorFragment.lastSelectionStart = i;
        // Starting at i - 1 picks up the style just before a caret; with a caret at 5, a bold span
        // 2–5 overlaps 4–5 and checks bold.
        Object aobj[] = spannable.getSpans(i - 1, j, Object.class);
        int k = aobj.length;
        for (int l = 0; l < k; l++)
        {
            Object obj2 = aobj[l];
            if (obj2 instanceof StyleSpan)
            {
                StyleSpan stylespan = (StyleSpan)obj2;
                if (stylespan.getStyle() == Typeface.BOLD)
                {
                    editorFragment.boldCheckBox.setChecked(true);
                }
                if (stylespan.getStyle() == Typeface.ITALIC)
                {
                    editorFragment.italicCheckBox.setChecked(true);
                }
            }
            if (flag && (obj2 instanceof UnderlineSpan))
            {
                editorFragment.underlineCheckBox.setChecked(true);
            }
        }

        Object aobj1[] = spannable.getSpans(i, j, Object.class);
        int i1 = 0;
        int j1 = aobj1.length;
        for (int k1 = 0; k1 < j1; k1++)
        {
            Object obj1 = aobj1[k1];
            if (obj1 instanceof ForegroundColorSpan)
            {
                // When several color spans overlap the range, the last one returned sets the
                // color.
                editorFragment.fontColor = ((ForegroundColorSpan)obj1).getForegroundColor();
                i1 = 1;
            }
        }

        if (i1 == 0)
        {
            // With no color span in the range, the color falls back to opaque black.
            editorFragment.fontColor = 0xff000000;
        }
        
        MailSignatureEditorFragment.applyFontColor(editorFragment, MailSignatureEditorFragment.toColorResId(editorFragment.fontColor));
        // Setting colorSpanStart to the range end makes the next color span start after the
        // selection.
        editorFragment.colorSpanStart = j;
    }
}
