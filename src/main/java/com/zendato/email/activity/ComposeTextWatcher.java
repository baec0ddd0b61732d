/*
 * Keeps the compose body's rich-text spans and undo history in step with each edit.
 * beforeTextChanged records the text about to be replaced; for a one-character delete it also
 * re-anchors color, bold, italic and underline spans that start at or after the cursor.
 * onTextChanged pushes an UndoEntry pairing that old text with the new text into
 * compose.composeHelper. afterTextChanged applies the current color and checked styles between the
 * saved selection and the cursor. The callbacks share previousText and
 * compose.hasAttachedTextChange, so they rely on being called in the order before, on, after for
 * each edit.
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

final class ComposeTextWatcher implements TextWatcher
{

    final MailMessageCompose compose;
    
    /**
     * Text being replaced, captured in beforeTextChanged and read by the next onTextChanged. It is
     * not updated while insertingImage is set.
     */
    private CharSequence previousText;
    
    /**
     * Replacement text from the latest onTextChanged, paired with previousText in the undo entry.
     */
    private CharSequence newText;

    ComposeTextWatcher(final MailMessageCompose messageCompose) {
        compose = messageCompose;
    }

    public final void afterTextChanged(final Editable editable) {
        try {
            // Selection.getSelectionStart returns -1 when the text has no selection, and the clamp
            // below turns that into 0.
            final int selectionStart = Selection.getSelectionStart(compose.messageEdit.getText());
            // Styling runs for ordinary edits. After a single-character delete it runs only when
            // the cursor ends at 1.
            if(!compose.hasAttachedTextChange || selectionStart ==1)
            {
                int selectionStartAdjusted = selectionStart;
                if (selectionStartAdjusted < 0) {
                    selectionStartAdjusted = 0;
                }
                
                // At position 0 there is no typed text before the cursor, so nothing is styled.
                if(selectionStartAdjusted > 0)
                {
                    // Saved selection bounds that lie past the cursor are pulled back to one
                    // before it. Example: selectionEnd 10 with the cursor at 6 becomes 5, so the
                    // color range is [5,6).
                    if (compose.selectionStart > selectionStartAdjusted) {
                        compose.selectionStart = selectionStartAdjusted - 1;
                    }
                    if (compose.selectionEnd > selectionStartAdjusted) {
                        compose.selectionEnd = selectionStartAdjusted - 1;
                    }
                    // apply the current text color and styles to the typed text
                    final ForegroundColorSpan[] spans = editable.getSpans(compose.selectionEnd, selectionStartAdjusted, ForegroundColorSpan.class);
                    boolean hasForeground = false;
                    for(int i = 0; i < spans.length; i++) {
                        if(spans[i].getForegroundColor() == compose.textColor) {
                            hasForeground = true;
                        }
                    }
    
                    if(!hasForeground) {
                        // With SPAN_INCLUSIVE_INCLUSIVE, text typed at either edge takes
                        // on the colour. A new span is added only if none in the range already has
                        // the current colour.
                        editable.setSpan(new ForegroundColorSpan(compose.textColor), compose.selectionEnd, selectionStartAdjusted, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    
                    // Bold, italic and underline start at selectionStart, while color starts at
                    // selectionEnd, so the styled range can be wider than the colored one.
                    if(compose.boldCheck.isChecked()) {
                        final StyleSpan[] spans1 = editable.getSpans(compose.selectionStart, selectionStartAdjusted, StyleSpan.class);
                        boolean hasBold = false;
                        int i;
                        StyleSpan styleSpan;
                        for(i = 0; i < spans1.length; i++) {
                            styleSpan = spans1[i];
                            // A bold span is added only if the range has none.
                            if(styleSpan.getStyle() == Typeface.BOLD) {
                                hasBold = true;
                            }
                        }
    
                        if(!hasBold) {
                            editable.setSpan(new StyleSpan(Typeface.BOLD), compose.selectionStart, selectionStartAdjusted, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
    
                    if(compose.italicCheck.isChecked()) {
                        final StyleSpan[] spans1 = editable.getSpans(compose.selectionStart, selectionStartAdjusted, StyleSpan.class);
                        boolean hasItalic = false;
                        int i;
                        StyleSpan styleSpan1;
                        for(i = 0; i < spans1.length; i++) {
                            styleSpan1 = spans1[i];
                            // Italic is checked the same way as bold.
                            if(styleSpan1.getStyle() == Typeface.ITALIC) {
                                hasItalic = true;
                            }
                        }
    
                        if(!hasItalic) {
                            editable.setSpan(new StyleSpan(Typeface.ITALIC), compose.selectionStart, selectionStartAdjusted, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
    
                    // Any UnderlineSpan in the range is enough to skip adding another, since there
                    // is no style value to compare.
                    if(compose.underlineCheck.isChecked())
                    {
                        final UnderlineSpan[] us1 = editable.getSpans(compose.selectionStart, selectionStartAdjusted, UnderlineSpan.class);
                        if (us1.length == 0) {
                            editable.setSpan(new UnderlineSpan(), compose.selectionStart, selectionStartAdjusted, Spannable.SPAN_INCLUSIVE_INCLUSIVE);                            
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Exceptions from span handling are caught here, so they do not reach the text view.
            // They are logged only when DebugLog is enabled.
            if (DebugLog.enabled) {
                DebugLog.error("MailMessageCompose", "afterTextChanged - Exception=["+e.getMessage()+"]", e);
            }
        }
    }

    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	// Undo capture is skipped while an image is being inserted; onTextChanged checks the same
	// flag.
	if (!compose.insertingImage) {
	    	previousText = s.subSequence(start, start+count);
	}
        // count - after is 1 with count 1 only when one character is replaced by nothing, which is
        // a single-character delete.
        int sub = count - after;
        // a single character is being deleted: re-anchor spans that start at the deleted position
        if (sub == 1 && count == 1) {
            // Tells the afterTextChanged call for this edit to skip styling unless the cursor ends
            // at 1.
            compose.hasAttachedTextChange = true;
            final Spannable editable = compose.messageEdit.getText();
            // ss is one before the cursor, floored at 0, so a cursor at 0 gives ss 0. se is the
            // selection end.
            int ss = Math.max(0, compose.messageEdit.getSelectionStart() - 1);
            int se = compose.messageEdit.getSelectionEnd();
            Object allSpans[];
            // Spans of every type overlapping [ss, se] are fetched once. Only color, style and
            // underline spans are changed below; any other span is left in place.
            int count1 = (allSpans = editable.getSpans(ss, se, Object.class)).length;
            for(int i = 0; i < count1; i++) {
                Object checkSpan = allSpans[i];
                if(checkSpan instanceof ForegroundColorSpan) {
                    int s1 = editable.getSpanStart(checkSpan);
                    int e = editable.getSpanEnd(checkSpan);
                    // Spans starting at or after ss are set again over [ss, old end) as
                    // SPAN_EXCLUSIVE_EXCLUSIVE. Spans that would be empty are dropped. Example: a
                    // span [5,8) with the cursor at 5 gives ss 4, so the span becomes [4,8).
                    if(ss <= s1) {
                        editable.removeSpan(checkSpan);
                        if(ss < e) {
                            ForegroundColorSpan checkSpan1 = (ForegroundColorSpan)checkSpan;
                            editable.setSpan(new ForegroundColorSpan(checkSpan1.getForegroundColor()), ss, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                if(checkSpan instanceof StyleSpan) {
                    StyleSpan checkSpan1 = (StyleSpan)checkSpan;
                    int s1;
                    int e;
                    // Only BOLD and ITALIC style spans are re-anchored; a StyleSpan with any other
                    // style stays as it is.
                    if(checkSpan1.getStyle() == Typeface.BOLD) {
                        s1 = editable.getSpanStart(checkSpan1);
                        e = editable.getSpanEnd(checkSpan1);
                        if(ss <= s1) {
                            editable.removeSpan(checkSpan1);
                            if(ss < e) {
                                editable.setSpan(new StyleSpan(Typeface.BOLD), ss, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    if(checkSpan1.getStyle() == Typeface.ITALIC) {
                        s1 = editable.getSpanStart(checkSpan1);
                        e = editable.getSpanEnd(checkSpan1);
                        if(ss <= s1) {
                            editable.removeSpan(checkSpan1);
                            if(ss < e) {
                                editable.setSpan(new StyleSpan(Typeface.ITALIC), ss, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                if(checkSpan instanceof UnderlineSpan) {
                    int s1 = editable.getSpanStart(checkSpan);
                    int e = editable.getSpanEnd(checkSpan);
                    if(ss <= s1) {
                        editable.removeSpan(checkSpan);
                        if(ss < e) {
                            editable.setSpan(new UnderlineSpan(), ss, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        } else {
            // Every edit other than a single-character delete clears the flag, so the next
            // afterTextChanged may style again.
            compose.hasAttachedTextChange = false;
        }
    }

    public final void onTextChanged(final CharSequence s, final int start,
    	final int before, final int count) {
        
	if (!compose.insertingImage) {
		// record the change for undo, dropping any redo entries
		newText = s.subSequence(start, start+count);
		final UndoRedoHistory history = compose.composeHelper;
		final UndoEntry entry = new UndoEntry(compose, start, previousText, newText);
		// Cutting the list at the current index discards every entry past it before the new entry
		// is added and the index moved onto it. Example: 5 entries with index 3 become 3, then 4
		// entries with index 4.
		history.entries.setSize(history.index);
        	history.entries.add(entry);
        	history.index++;
	}
    }
}
