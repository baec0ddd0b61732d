/*
 * When run, places the message body's cursor at the position captured at construction; that
 * position must lie within the body's text at that time.
 */
package com.zendato.email.activity;

final class SelectionRunnable implements Runnable {

    final ComposeClickListener owner;



    private final int position;

    SelectionRunnable(ComposeClickListener composeClickListener, int pos) {
        owner = composeClickListener;
        position = pos;
    }

    @Override
    public final void run() {
        owner.compose.messageEdit.setSelection(position);
    }

}
