/*
 * Robolectric tests build time wheels the way the popup does, with numeric or array adapters,
 * measure them 200 px wide at their natural height, and drag them vertically by a given number of
 * rows. Each check reads the current item, showing that fractional drags round to whole rows and
 * that both drags and setCurrentItem stop at the first and last items.
 */
package com.zendato.email.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zendato.email.view.wheel.ArrayWheelAdapter;
import com.zendato.email.view.wheel.NumericWheelAdapter;
import com.zendato.email.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The time wheels as the quiet-time popup sets them up: the value read back is the item turned to.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The adapter's styles are prepared before it is set, and the wheel starts at item 0. The
     * unspecified height lets the wheel choose its own measured height.
     */
    private static WheelView wheel(Context context, com.zendato.email.view.wheel.WheelAdapter adapter) {
        WheelView wheel = new WheelView(context);
        adapter.prepareTextStyle();
        adapter.prepareItemStyle();
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(0);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        return wheel;
    }

    /**
     * One row is taken as a third of the measured height. The drag starts at the centre and moves
     * up by rows * row in two steps, so a positive count moves to later items.
     */
    private static void drag(WheelView wheel, float rows) {
        float row = wheel.getMeasuredHeight() / 3f;
        float y = wheel.getMeasuredHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y - rows * row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, y - rows * row, 0));
    }

    @Test
    public void draggingTurnsTheWheelByWholeRowsWithinItsItems() {
        WheelView minutes = wheel(context, new NumericWheelAdapter(context, 0, 59, "%02d"));
        drag(minutes, 3);
        assertEquals(3, minutes.getCurrentItem());
        // 3 + 1.6 = 4.6, which ends on item 5.
        drag(minutes, 1.6f);
        assertEquals(5, minutes.getCurrentItem());
        // 5 − 0.3 = 4.7 also ends on 5, so the wheel does not move.
        drag(minutes, -0.3f);
        assertEquals(5, minutes.getCurrentItem());
        // Dragging back 10 rows from 5 stops at 0, and setting 75 stops at the last index, 59.
        drag(minutes, -10);
        assertEquals(0, minutes.getCurrentItem());
        minutes.setCurrentItem(75);
        assertEquals(59, minutes.getCurrentItem());

        WheelView amPm = wheel(context, new ArrayWheelAdapter(context, new String[] {"AM", "PM"}));
        drag(amPm, 4);
        assertEquals(1, amPm.getCurrentItem());

        // Starting from 8, a 10-row drag ends at 11, the highest index this default adapter
        // reaches here.
        WheelView hours = wheel(context, new NumericWheelAdapter(context));
        hours.setCurrentItem(8);
        drag(hours, 10);
        assertEquals(11, hours.getCurrentItem());
    }
}
