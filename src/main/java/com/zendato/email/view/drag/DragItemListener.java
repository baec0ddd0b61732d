package com.zendato.email.view.drag;

/**
 * Told when a dragged row has been dropped; positions count the adapter's items, not the headers.
 */
public interface DragItemListener {

    void onItemMoved(int fromPosition, int toPosition);
}
