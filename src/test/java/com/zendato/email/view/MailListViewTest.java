/*
 * Robolectric tests drive a real MailListView through measure, layout and synthetic touch streams.
 * setUp gives the list an item factory that makes fixed-height text rows and creates a 30-item
 * data adapter. swipeAdapter wraps that adapter in a SelectionAdapter, records every action
 * callback into the shared actions list, then lays out so rows exist as children. Tests drag
 * across a row and check its open state and translation, or move the selection and count load-more
 * callbacks.
 */
package com.zendato.email.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zendato.email.R;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.view.swipe.list.ItemActionListener;
import com.zendato.email.view.swipe.list.SelectionAdapter;
import com.zendato.email.view.swipe.list.SelectionCallback;
import com.zendato.email.view.swipe.list.SwipeItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mail list as the message list screens wire it: rows from an item view factory, the swipe
 * adapter around the list's adapter, and load-more at the end of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListViewTest {

    /**
     * Drags use x within 0..WIDTH, and a fully opened row's content is expected to be translated
     * by exactly plus or minus WIDTH.
     */
    private static final int WIDTH = 480;

    /**
     * A drag aimed at row k uses y = k * ROW + ROW / 2, the row's vertical centre; for row 2 that
     * is 150, inside 120..180.
     */
    private static final int ROW = 60;

    private Context context;

    private MailListView listView;

    private ListDataAdapter adapter;

    /**
     * Filled in callback order as "kind:row text", so a test can assert both which actions fired
     * and in what order.
     */
    private final List<String> actions = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        listView = new MailListView(context);
        listView.setListCallback(new com.zendato.email.adapter.ListItemViewFactory() {
            @Override
            public View getItemView(ListAdapter a, int position, View itemView) {
                // A recycled row is reused as is, so the cast relies on every view handed back
                // having come from this factory.
                TextView row = itemView != null ? (TextView) itemView : new TextView(context);
                row.setText((String) a.getItem(position));
                row.setHeight(ROW);
                return row;
            }
        });
        // The returned adapter is not set on the list here; each test either sets it directly or
        // wraps it in swipeAdapter.
        adapter = listView.createAdapter(context, items(30));
    }

    private static List<String> items(int count) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add("message " + i);
        }
        return items;
    }

    /**
     * Exact specs force a full layout of children; with a height of 400 and 60 px rows, six full
     * rows and part of a seventh are laid out.
     */
    private void layout(int height) {
        listView.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, WIDTH, height);
    }

    private SelectionAdapter swipeAdapter(ItemActionListener allowed) {
        // The wrapper is attached to the list and then installed as the list's adapter, so rows
        // are built through it as SwipeItemView.
        SelectionAdapter selection = new SelectionAdapter(adapter);
        selection.attach(listView);
        listView.setAdapter(selection);
        selection.setSelectionCallback(new SelectionCallback() {
            @Override
            public void onReadToggle(View view) {
                actions.add("read:" + text(view));
            }

            @Override
            public void onStarToggle(View view) {
                actions.add("star:" + text(view));
            }

            @Override
            public void onMove(View view) {
                actions.add("move:" + text(view));
            }

            @Override
            public void onDelete(View view) {
                actions.add("delete:" + text(view));
            }
        });
        // With null, the SelectionAdapter's own default swipe permission stays in effect.
        if (allowed != null) {
            selection.setSwipeAllowedListener(allowed);
        }
        // Laying out after the adapter is set is what lets getChildAt return rows.
        layout(400);
        return selection;
    }

    private static String text(View view) {
        // Each row is a SwipeItemView around the factory's TextView, so the message text is read
        // from its content view.
        return ((TextView) ((SwipeItemView) view).getContentView()).getText().toString();
    }

    /**
     * One down, five evenly spaced moves and an up 60 ms after the down; for 400 to 60 the moves
     * land at 332, 264, 196, 128 and 60.
     */
    private void drag(float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 5; step++) {
            float x = fromX + (toX - fromX) * step / 5f;
            listView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void swipeOpensTheRowAndItsActionsReachTheCallbackUntilClosed() {
        SelectionAdapter selection = swipeAdapter(null);
        SwipeItemView row = (SwipeItemView) listView.getChildAt(2);

        // A 340 px leftward drag across the centre of row 2.
        drag(400, 60, 2 * ROW + ROW / 2);

        assertTrue(selection.isOpened());
        assertEquals(-WIDTH, row.getContentView().getTranslationX(), 0.5f);
        // Clicking the action views, looked up by drawable id, records the callbacks in click
        // order with row 2's text.
        row.findViewById(R.drawable.btn_mail_delete_selector).performClick();
        row.findViewById(R.drawable.btn_toggle_read_selector).performClick();
        assertEquals(List.of("delete:message 2", "read:message 2"), actions);

        // Closing resets the content translation to exactly zero.
        selection.closeOpened();
        assertFalse(selection.isOpen());
        assertEquals(0f, row.getContentView().getTranslationX(), 0f);
    }

    @Test
    public void shortDisabledOrRefusedSwipesLeaveTheRowClosed() {
        // Left swipes are refused and right swipes are allowed.
        SelectionAdapter selection = swipeAdapter(new ItemActionListener() {
            @Override
            public boolean canSwipeLeft(View view) {
                return false;
            }

            @Override
            public boolean canSwipeRight(View view) {
                return true;
            }
        });
        SwipeItemView row = (SwipeItemView) listView.getChildAt(1);

        // A 40 px leftward drag is too short to open, and the following full leftward drag is
        // refused by canSwipeLeft.
        drag(400, 360, ROW + ROW / 2);
        assertFalse(selection.isOpen());
        drag(400, 60, ROW + ROW / 2);
        assertFalse(selection.isOpen());
        assertEquals(0f, row.getContentView().getTranslationX(), 0f);

        // With swiping turned off, even an allowed rightward drag leaves the row closed.
        selection.setAllowSwipe(false);
        drag(60, 400, ROW + ROW / 2);
        assertFalse(selection.isOpen());

        selection.setAllowSwipe(true);
        drag(60, 400, ROW + ROW / 2);
        assertTrue(selection.isOpen());
        assertEquals(WIDTH, row.getContentView().getTranslationX(), 0.5f);
        // A drag with no horizontal movement at row 5 (y = 300) closes the row that is open.
        drag(100, 100, 5 * ROW);
        assertFalse(selection.isOpen());
    }

    @Test
    public void loadMoreFiresOnceAtTheEndWhileEnabledAndAgainAfterNewData() {
        // A one-element array lets the anonymous listener increment the count.
        final int[] calls = {0};
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new CloseListener() {
            @Override
            public void onClose() {
                calls[0]++;
            }
        });
        // While load-more is disabled, reaching the last item (29) fires nothing.
        listView.setLoadMoreEnabled(false);
        layout(400);
        listView.setSelection(29);
        layout(400);
        assertEquals(0, calls[0]);

        listView.setLoadMoreEnabled(true);
        // Jumping to the top first makes the next move to item 29 a fresh arrival at the end.
        listView.setSelection(0);
        layout(400);
        assertEquals(0, calls[0]);
        listView.setSelection(29);
        layout(400);
        assertEquals(1, calls[0]);
        assertTrue(listView.isLoadingMore());
        // Item 28 is still near the end, but no second call happens while loading is in progress.
        listView.setSelection(28);
        layout(400);
        assertEquals(1, calls[0]);

        // New data clears the loading flag, and reaching the new last item (39) fires once more.
        adapter.setItems(items(40));
        assertFalse(listView.isLoadingMore());
        listView.setSelection(39);
        layout(400);
        assertEquals(2, calls[0]);
    }
}
