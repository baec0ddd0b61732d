package com.zendato.email.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lock pattern as the lock settings screen listens to it: the cells drawn, the finished
 * pattern and the clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    private static final int SIZE = 300;

    private final List<String> events = new ArrayList<>();

    private static String cells(List list) {
        StringBuilder text = new StringBuilder();
        for (Object item : list) {
            LockPatternView.Cell cell = (LockPatternView.Cell) item;
            text.append(cell.getRow() * 3 + cell.getColumn());
        }
        return text.toString();
    }

    private static float center(int index) {
        return SIZE / 6f + index * SIZE / 3f;
    }

    @Test
    public void drawnCellsAreReportedAndTheFinishedPatternGoesOutOnRelease() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        view.reset();
        view.setPatternListener(new ItemsListener() {
            @Override
            public void onItemsAdded(List added) {
                events.add("added:" + cells(added));
            }

            @Override
            public void onItemsRemoved(List pattern) {
                events.add("detected:" + cells(pattern));
            }

            @Override
            public void onClear() {
                events.add("cleared");
            }
        });

        // Top-left, across to top-right (passing the middle of the top row), then down to the centre.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, center(0), center(0), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, center(2), center(0), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, center(2) + 5, center(0) + 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, center(1), center(1), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, center(1), center(1), 0));
        view.clearPattern();

        assertEquals(List.of("added:0", "added:012", "added:0124", "detected:0124", "cleared"), events);
    }
}
