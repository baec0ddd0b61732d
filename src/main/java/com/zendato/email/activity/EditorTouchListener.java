/*
 * Touch listener on the rich text editor that tells a tap from a drag and gives the editor focus
 * only on a tap. It stores the last touch y in the fragment and sets touchStarted on every event,
 * which SelectionChangeListener reads and clears. It sets touchMoved when an event moves more than
 * two pixels vertically from the previous one.
 */
package com.zendato.email.activity;

import android.text.method.ArrowKeyMovementMethod;
import android.view.MotionEvent;
import android.view.View;

final class EditorTouchListener implements View.OnTouchListener
{
    final MailSignatureEditorFragment editorFragment;

    EditorTouchListener(MailSignatureEditorFragment fragment)
    {
        editorFragment = fragment;
    }

    /**
     * Any action above ACTION_UP counts as movement. Returns false so the
     * editor still handles the event.
     */
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        float f = motionevent.getY();
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
            editorFragment.lastTouchY = f;
        editorFragment.touchStarted = true;
        if (motionevent.getAction() > MotionEvent.ACTION_UP && (editorFragment.lastTouchY - f > 2.0F || f - editorFragment.lastTouchY > 2.0F))
            editorFragment.touchMoved = true;
        // lastTouchY is updated on every event, so the two-pixel test compares consecutive events,
        // not the distance from the down position; y 100, then 101.5, then 103 never sets
        // touchMoved.
        editorFragment.lastTouchY = f;
        // A down event makes the editor focusable again if it was not.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN && !editorFragment.richTextEditor.isFocusable())
            editorFragment.richTextEditor.setFocusable(true);
        // Only an up event with touchMoved unset gives the editor focus. Every other event but a
        // move clears touchMoved.
        if (motionevent.getAction() != MotionEvent.ACTION_UP || editorFragment.touchMoved) {
            if (motionevent.getAction() != MotionEvent.ACTION_MOVE)
                editorFragment.touchMoved = false;
        } else {
            if (!editorFragment.richTextEditor.isFocusable())
                editorFragment.richTextEditor.setFocusable(true);
            editorFragment.richTextEditor.setFocusableInTouchMode(true);
            editorFragment.richTextEditor.requestFocus();
            editorFragment.richTextEditor.setMovementMethod(ArrowKeyMovementMethod.getInstance());
            // Setting the selection to its own start collapses any range selection to a caret.
            editorFragment.richTextEditor.setSelection(editorFragment.richTextEditor.getSelectionStart());
        }
        return false;
    }
}
