/*
 * Draws a column of three text rows whose middle row is the current item, between two divider
 * lines. Text style and row height are read from the WheelAdapter when it is set. Dragging
 * accumulates a pixel offset; each full row height moved steps the current item, and the offset
 * stops at the first and last items. On release, an offset past half a row steps once more, and
 * the offset returns to zero.
 */
package com.zendato.email.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of items: the middle one of its three visible rows is the current item.
 * Dragging turns the wheel by whole rows; it stops at the first and the last item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 3;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint linePaint = new Paint();

    private WheelAdapter viewAdapter;

    private int currentItem;

    /**
     * Pixel shift of the drawn rows during a drag; scroll keeps it within one row height.
     */
    private float scrollingOffset;

    /**
     * Y of the previous touch event, so each move adds only its own delta.
     */
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        viewAdapter = adapter;
        // Colour and size are copied here, so the adapter's prepareTextStyle must run before it is
        // set to take effect.
        textPaint.setColor(adapter.textColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter.textSizeSp,
                getResources().getDisplayMetrics()));
        // Clamps the current item into the new adapter's range.
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    /**
     * Makes index the current item, kept within the adapter's items.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        // For example, 12 items and index 15 give 11; an empty adapter gives 0.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        scrollingOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    int getItemHeight() {
        float padding = viewAdapter != null ? viewAdapter.itemPaddingDip : 4f;
        // A row is one line of font spacing plus the padding above and below, converted from dip
        // to pixels.
        return (int) (textPaint.getFontSpacing()
                + 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        if (viewAdapter != null) {
            for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
                width = Math.max(width, textPaint.measureText(viewAdapter.getItemText(i).toString()));
            }
        }
        // The width fits the widest item's text; the height is three rows.
        setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter == null) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // The two lines frame the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // Offsets the baseline so the text's ascent and descent sit centred on centerY.
        float baseline = centerY - (textPaint.ascent() + textPaint.descent()) / 2f;
        // Rows -2 to 2 are drawn, one beyond each visible edge, so rows sliding in appear during a
        // drag.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            CharSequence text = viewAdapter.getItemText(currentItem + i);
            if (text != null) {
                canvas.drawText(text.toString(), getWidth() / 2f, baseline + i * itemHeight + scrollingOffset, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            if (getParent() != null) {
                // Stops the parent, such as a scrolling container, from taking over the vertical
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            scroll(event.getY() - lastY);
            lastY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            scroll(event.getY() - lastY);
            // Dragging down gives a positive offset and moves back toward earlier items. With
            // 60-pixel rows, an offset of 35 steps back one item.
            if (Math.abs(scrollingOffset) > getItemHeight() / 2f) {
                setCurrentItem(currentItem + (scrollingOffset > 0 ? -1 : 1));
            }
            scrollingOffset = 0;
            invalidate();
            return true;
        default:
            return false;
        }
    }

    private void scroll(float dy) {
        int itemHeight = getItemHeight();
        int last = viewAdapter.getItemsCount() - 1;
        scrollingOffset += dy;
        // Each full row moved down steps back one item, stopping at the first item.
        while (scrollingOffset >= itemHeight && currentItem > 0) {
            currentItem--;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset <= -itemHeight && currentItem < last) {
            currentItem++;
            scrollingOffset += itemHeight;
        }
        // At either end, no offset past the end is kept, so the wheel stops there.
        if (currentItem == 0 && scrollingOffset > 0 || currentItem == last && scrollingOffset < 0) {
            scrollingOffset = 0;
        }
        invalidate();
    }
}
