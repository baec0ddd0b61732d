/*
 * Posted by ListMessageHandler 200 ms after messages 8 to 11 in tablet edit mode; it reports the
 * fragment's selectedItemId to the listener, if one is still set.
 */
package com.zendato.email.activity;

final class ScrollToPositionRunnable implements Runnable {
    final ListMessageHandler parent;

    ScrollToPositionRunnable(ListMessageHandler parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (parent.fragment.listener != null) {
            parent.fragment.listener.onMessageSelected(parent.fragment.selectedItemId);
        }
    }
}
