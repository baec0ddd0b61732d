/*
 * Draws one dot per page of the ViewPager given to setViewPager, filling the dot of currentPage
 * and outlining the rest. currentPage follows the pager through a page-change listener, can be set
 * with setCurrentItem, and is kept across a configuration change in SavedState. Nothing is drawn
 * while there is no pager or no adapter.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled. It follows the
 * pager as it is swiped.
 */
public class ViewPagerIndicator extends View {

    /**
     * Keeps the current page over a configuration change.
     */
    static class SavedState extends BaseSavedState {

        /**
         * The platform rebuilds a SavedState from a parcel through this creator.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the super state and then the page, in the order writeToParcel writes them.
         */
        SavedState(Parcel in, byte unused) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPage);
        }
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;

    private int currentPage;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setColor(Color.DKGRAY);
        strokePaint.setColor(Color.DKGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        // Starts from the pager's current page, since the listener only hears later changes.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    /**
     * Shows page index, and turns the pager to it.
     */
    public void setCurrentItem(int index) {
        // setViewPager must have been called first, because viewPager is null until then.
        viewPager.setCurrentItem(index);
        currentPage = index;
        invalidate();
    }

    private int getPageCount() {
        // Zero with no pager or no adapter, which makes onDraw return without drawing.
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float radius = 4 * getResources().getDisplayMetrics().density;
        // Tall enough for one dot: the radius is 4 dp, which is 8 px at density 2, giving 16 +
        // vertical padding + 2.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 2);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float radius = 4 * getResources().getDisplayMetrics().density;
        float spacing = radius * 3;
        // Centres the row of dots, with spacing of three radii. At density 1 (radius 4, spacing
        // 12), width 200 and 3 pages give x = (200 - 24) / 2 = 88, so the dots sit at 88, 100 and
        // 112.
        float x = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * spacing, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPage = currentPage;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Restores the page shown without turning the pager.
        currentPage = saved.currentPage;
        invalidate();
    }
}
