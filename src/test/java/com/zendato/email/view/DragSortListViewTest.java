package com.zendato.email.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendato.email.view.drag.DragItemListener;
import com.zendato.email.view.drag.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account list's reordering: a long-pressed row dropped on another reports both positions,
 * counted without the header row.
 */
@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    private static final int ROW = 50;

    @Test
    public void droppedRowReportsItsOldAndNewPositionOnlyWhileDragIsEnabled() {
        Context context = RuntimeEnvironment.getApplication();
        DragSortListView list = new DragSortListView(context);
        TextView header = new TextView(context);
        header.setHeight(ROW);
        list.addHeaderView(header);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            items.add("account " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setHeight(ROW);
                return row;
            }
        });
        final List<String> moves = new ArrayList<>();
        list.setDragListener(new DragItemListener() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                moves.add(fromPosition + "->" + toPosition);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ROW * 7, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, ROW * 7);

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, ROW * 5 + ROW / 2, 0));
        assertEquals(List.of(), moves);

        list.setDragEnabled(true);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, ROW * 4, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, ROW * 5 + ROW / 2, 0));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(6), 6, 0);
        list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, ROW / 2, 0));

        assertEquals(List.of("1->4", "5->0"), moves);
    }
}
