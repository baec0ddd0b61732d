/*
 * Wraps a list adapter so that each row is a SwipeItemView whose content can be slid aside to show
 * an action bar. Row views come from the wrapped adapter; every other adapter query is delegated
 * to it, and its data changes are forwarded. Swipes are handled by a touch listener on the
 * attached list. A move becomes a swipe once it passes the touch slop, is more horizontal than
 * vertical, and goes in a direction the ItemActionListener allows. From then on the list gets a
 * cancel, and the row's offset tracks the finger. On release a row moved past a third of its width
 * snaps fully open and is remembered as the only open row. Action taps are matched by view id and
 * routed to the SelectionCallback.
 */
package com.zendato.email.view.swipe.list;

import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendato.email.R;

/**
 * Wraps a list adapter so that each row can be swiped aside to show its actions (read, star, move,
 * delete), which go to the SelectionCallback. At most one row is open at a time.
 */
public class SelectionAdapter extends BaseAdapter {

    private final ListAdapter adapter;

    private ListView listView;

    /**
     * The one row left open; a down anywhere else closes it.
     */
    private SwipeItemView openedView;

    private boolean swipeEnabled = true;

    private SelectionCallback selectionCallback;

    private ItemActionListener swipeAllowedListener;

    private EnabledListener enabledListener;

    private Runnable selectionStartListener;

    private Runnable selectionEndListener;

    /**
     * Row under the current gesture, found on the down.
     */
    private SwipeItemView touchedView;

    private float downX;

    private float downY;

    /**
     * The row's offset at the down, so dragging an open row continues from where it sits.
     */
    private float startOffset;

    /**
     * True once the gesture has become a swipe and the list has been cancelled.
     */
    private boolean swiping;

    public SelectionAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Forwards the wrapped adapter's changes to this adapter's own observers, such as the
        // list.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Starts following the touches on the list that shows this adapter.
     */
    public void attach(ListView list) {
        listView = list;
        // The listener sees each event before ListView's own handling; returning true keeps the
        // event from the list.
        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(event);
            }
        });
    }

    public void setSelectionCallback(SelectionCallback callback) {
        selectionCallback = callback;
    }

    public void setSwipeAllowedListener(ItemActionListener listener) {
        swipeAllowedListener = listener;
    }

    public void setEnabledListener(EnabledListener listener) {
        enabledListener = listener;
    }

    public void setOnSelectionStartListener(Runnable listener) {
        selectionStartListener = listener;
    }

    public void setOnSelectionEndListener(Runnable listener) {
        selectionEndListener = listener;
    }

    public boolean isOpen() {
        return openedView != null;
    }

    public boolean isOpened() {
        return isOpen();
    }

    /**
     * Closes the opened row, if any.
     */
    public void close() {
        if (openedView != null) {
            openedView.setOffset(0);
            openedView = null;
        }
    }

    public void closeOpened() {
        close();
    }

    /**
     * Closes the given row.
     */
    public void close(View view) {
        if (view == openedView) {
            close();
        } else if (view instanceof SwipeItemView) {
            ((SwipeItemView) view).setOffset(0);
        }
    }

    public void bind(View view) {
        close(view);
    }

    /**
     * Opens the row at the given list position, as a full swipe to the left would.
     */
    public void openItem(int position) {
        if (listView == null || !swipeEnabled) {
            return;
        }
        // getChildAt returns null for a position off screen, so the instanceof test skips it.
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (view instanceof SwipeItemView && canSwipeLeft(view)) {
            close();
            SwipeItemView item = (SwipeItemView) view;
            // A negative offset moves the content left, as a left swipe does.
            item.setOffset(-item.getWidth());
            openedView = item;
        }
    }

    /**
     * Closes the opened row and every row on screen.
     */
    public void closeAll() {
        close();
        if (listView != null) {
            // Also resets rows left offset without being the remembered open row.
            for (int i = 0; i < listView.getChildCount(); i++) {
                close(listView.getChildAt(i));
            }
        }
    }

    public void reset() {
        closeAll();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            closeAll();
        }
    }

    public void setAllowSwipe(boolean enabled) {
        setSwipeEnabled(enabled);
    }

    final boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
            touchedView = findRow(event);
            // A down off the open row only closes it and is consumed, so it does not also click
            // the row underneath.
            if (openedView != null && touchedView != openedView) {
                close();
                touchedView = null;
                return true;
            }
            startOffset = touchedView != null ? touchedView.getOffset() : 0;
            // The down is not consumed, so the list can still click or scroll if no swipe follows.
            return false;
        }
        case MotionEvent.ACTION_MOVE: {
            if (touchedView == null) {
                return false;
            }
            float dx = event.getX() - downX;
            if (!swiping) {
                int slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
                // Horizontal movement must exceed the slop and the vertical movement. With a slop
                // of 16, dx 20 and dy 25 leave the gesture to the list.
                if (!swipeEnabled || Math.abs(dx) <= slop || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
                    return false;
                }
                float target = startOffset + dx;
                // The direction is judged from the resulting offset, so sliding an open row back
                // toward zero is checked against the row's current side.
                if (target < 0 ? !canSwipeLeft(touchedView) : !canSwipeRight(touchedView)) {
                    return false;
                }
                swiping = true;
                if (selectionStartListener != null) {
                    selectionStartListener.run();
                }
                if (enabledListener != null) {
                    enabledListener.onEnabledChanged(true);
                }
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // The cancel ends the list's own scroll, press and long-press handling for this
                // gesture.
                listView.onTouchEvent(cancel);
                cancel.recycle();
            }
            float width = touchedView.getWidth();
            float next = Math.max(-width, Math.min(width, startOffset + dx));
            // Clamps to one row width each way, then pins at zero any side that is not allowed.
            if (next < 0 ? !canSwipeLeft(touchedView) : next > 0 && !canSwipeRight(touchedView)) {
                next = 0;
            }
            touchedView.setOffset(next);
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            // A gesture that never became a swipe is left entirely to the list.
            if (!swiping) {
                touchedView = null;
                return false;
            }
            swiping = false;
            SwipeItemView view = touchedView;
            touchedView = null;
            float offset = view.getOffset();
            int width = view.getWidth();
            // For example, a 900-pixel row released at -350 is past 300, so it snaps to -900 and
            // stays open. A cancel always closes.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) > width / 3f) {
                view.setOffset(offset < 0 ? -width : width);
                openedView = view;
                if (swipeAllowedListener != null) {
                    swipeAllowedListener.onSwipe(view);
                }
            } else {
                view.setOffset(0);
                if (view == openedView) {
                    openedView = null;
                }
            }
            // Both end callbacks run after a cancel as well as after a release.
            if (selectionEndListener != null) {
                selectionEndListener.run();
            }
            if (enabledListener != null) {
                enabledListener.onEnabledChanged(false);
            }
            return true;
        }
        default:
            return false;
        }
    }

    private boolean canSwipeLeft(View view) {
        return swipeAllowedListener == null || swipeAllowedListener.canSwipeLeft(view);
    }

    private boolean canSwipeRight(View view) {
        return swipeAllowedListener == null || swipeAllowedListener.canSwipeRight(view);
    }

    private SwipeItemView findRow(MotionEvent event) {
        int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
        if (position == ListView.INVALID_POSITION) {
            return null;
        }
        View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
        return child instanceof SwipeItemView ? (SwipeItemView) child : null;
    }

    final void onAction(View action) {
        // The action's parent is the action bar, and that bar's parent is the SwipeItemView passed
        // to the callback.
        View row = (View) action.getParent().getParent();
        if (selectionCallback == null) {
            return;
        }
        int id = action.getId();
        // SwipeItemView uses each icon resource as its action's view id, so the ids are compared
        // against the same drawable resources.
        if (id == R.drawable.btn_toggle_read_selector) {
            selectionCallback.onToggleRead(row);
        } else if (id == R.drawable.btn_star_big_buttonless_on) {
            selectionCallback.onToggleStar(row);
        } else if (id == R.drawable.btn_mail_move_selector) {
            selectionCallback.onMove(row);
        } else if (id == R.drawable.btn_mail_delete_selector) {
            selectionCallback.onDelete(row);
        }
    }

    @Override
    public int getCount() {
        // The counts, items, ids, view types and enabled states all come straight from the wrapped
        // adapter.
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView instanceof SwipeItemView) {
            SwipeItemView row = (SwipeItemView) convertView;
            // The old content is passed back as the convertView, so the wrapped adapter can rebind
            // it in place.
            row.setContentView(adapter.getView(position, row.getContentView(), row));
            // A recycled row may still carry another item's offset, so it is closed before reuse.
            close(row);
            return row;
        }
        // The single click listener sends all four action buttons to onAction.
        SwipeItemView row = new SwipeItemView(parent.getContext(), adapter.getView(position, null, parent),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAction(v);
                    }
                });
        row.setOffset(0);
        return row;
    }
}
