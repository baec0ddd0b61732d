/*
 * Lets a list's rows be reordered by a long press and a drag. A long press on a data row, outside
 * the headers and footers, stores that row as the drag view. While it is set, every touch is
 * intercepted and the row is translated to follow the finger. On release the drop row is found
 * under the finger, clamped into the data rows, and reported as adapter indexes. A synthetic
 * cancel is then sent to ListView so its own press and scroll handling ends.
 */
package com.zendato.email.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be reordered: with dragging enabled, a long press lifts a row, which then
 * follows the finger; where it is let go, the DragItemListener hears the old and new position.
 */
public class DragSortListView extends ListView {

    private boolean dragEnabled;

    private DragItemListener dragListener;

    /**
     * Non-null exactly while a drag is under way; the touch methods branch on it.
     */
    private View dragView;

    /**
     * List position, counting header views, of the lifted row.
     */
    private int dragPosition = INVALID_POSITION;

    /**
     * Vertical centre of the lifted row in list coordinates, so the row's centre sits under the
     * finger while it moves.
     */
    private float dragStartY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Returning true from startDrag consumes the long press, so no further long-click handling
        // runs for it.
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDragListener(DragItemListener listener) {
        dragListener = listener;
    }

    /**
     * Keeps the checked row on the item that moved from fromPosition to toPosition.
     */
    public void moveItem(int fromPosition, int toPosition) {
        int from = fromPosition + getHeaderViewsCount();
        int to = toPosition + getHeaderViewsCount();
        // Only the checked state is moved here. With no choice mode, or with the source row
        // unchecked, nothing changes.
        if (getChoiceMode() != CHOICE_MODE_NONE && isItemChecked(from)) {
            setItemChecked(from, false);
            setItemChecked(to, true);
        }
    }

    private boolean startDrag(View view, int position) {
        int item = position - getHeaderViewsCount();
        // Rejects taps on header and footer rows. For example, with 1 header, 1 footer and
        // getCount() 12, positions 1 to 10 may start a drag.
        if (!dragEnabled || getAdapter() == null || item < 0 || position >= getCount() - getFooterViewsCount()) {
            return false;
        }
        dragView = view;
        dragPosition = position;
        dragStartY = view.getTop() + view.getHeight() / 2f;
        // Clears the press highlight that the long press left on the row.
        view.setPressed(false);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once a drag starts, the list takes every later event from its children.
        return dragView != null || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            dragView.setTranslationY(event.getY() - dragStartY);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            View view = dragView;
            int from = dragPosition;
            // Drag state is cleared before the listener runs, so later events go back to the
            // normal ListView path.
            dragView = null;
            dragPosition = INVALID_POSITION;
            view.setTranslationY(0);
            // pointToPosition gives INVALID_POSITION outside any row. A drop above the list maps
            // to the first data row; any other miss maps to the last.
            int to = pointToPosition((int) event.getX(), (int) event.getY());
            int first = getHeaderViewsCount();
            int last = getCount() - getFooterViewsCount() - 1;
            if (to == INVALID_POSITION) {
                to = event.getY() < 0 ? first : last;
            }
            // Keeps the target off headers and footers. With first 1 and last 10, a drop on footer
            // position 11 becomes 10.
            to = Math.max(first, Math.min(last, to));
            // A cancel only puts the row back and reports no move.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && dragListener != null) {
                dragListener.onItemMoved(from - first, to - first);
            }
            // The copy is recycled after use; it makes ListView drop its own gesture state.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        default:
            return true;
        }
    }
}
