/*
 * Puts a menu behind the activity's content and slides the content aside to show it. Two full-size
 * frames are stacked: the menu frame below, resized in layout to its share of the width on its
 * side, and the content frame above. Every open state goes through setOpenFraction, which
 * translates the content frame and sets the menu's visibility and fade. Touch handling intercepts
 * a drag that starts at the edge, or a press on the visible content while the menu is open.
 * Releasing past a third of the menu width toggles the state; otherwise the content snaps back.
 */
package com.zendato.email.view.slidingmenu;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu that lies behind an activity's content and is shown by sliding the content aside. In
 * mode 0 the menu is on the left, otherwise on the right. With touch enabled, a drag that starts
 * at the menu's edge of the screen opens it, and a tap on the moved content closes it.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Width, in dip, of the strip at the screen edge where an opening drag may start; converted to
     * pixels on each down.
     */
    private static final int EDGE_DIP = 24;

    private final FrameLayout behindView;

    private final FrameLayout aboveView;

    private int mode;

    private Drawable shadowDrawable;

    private boolean touchEnabled;

    private boolean fadeEnabled;

    private float behindWidthRatio = 1f;

    /**
     * Open or closed as last settled by show or hide; during a drag the content's translation can
     * lie between the two.
     */
    private boolean menuShowing;

    private OnOpenedListener openedListener;

    private float downX;

    /**
     * True when the current gesture began in the edge strip while the menu was closed.
     */
    private boolean dragging;

    public SlidingMenu(Activity activity) {
        super(activity);
        behindView = new FrameLayout(activity);
        aboveView = new FrameLayout(activity);
        // The menu frame is added first so the content frame draws over it.
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behindView.setVisibility(View.INVISIBLE);
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void enableTouch() {
        touchEnabled = true;
    }

    public void setFadeEnabled() {
        fadeEnabled = true;
    }

    /**
     * @param ratio the menu's share of the width
     */
    public void setBehindWidthRatio(float ratio) {
        behindWidthRatio = ratio;
        requestLayout();
    }

    /**
     * Moves the activity's content into this menu's sliding part and puts the menu in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Each child is removed before it is re-added, because a view can have only one parent.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            aboveView.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the menu's layout behind the content.
     */
    public void setMenu(int layoutRes) {
        // Earlier menu views are removed, so repeated calls replace the menu rather than stacking
        // it.
        behindView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behindView, true);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public boolean isShowing() {
        return menuShowing;
    }

    public void showMenu() {
        // The listener is called on every show, including a release that leaves an already open
        // menu open.
        menuShowing = true;
        setOpenFraction(1f);
        if (openedListener != null) {
            openedListener.handleSwipeOpen();
        }
    }

    public void hideMenu() {
        menuShowing = false;
        setOpenFraction(0f);
    }

    public void toggle() {
        if (menuShowing) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    private int getMenuWidth() {
        // For example, a width of 1080 and a ratio of 0.8 give 864 pixels.
        return (int) (getWidth() * behindWidthRatio);
    }

    private void setOpenFraction(float fraction) {
        // The content moves right for a left menu and left for a right menu. A fraction of 0.5
        // with an 864-pixel menu gives +432 or -432.
        int side = mode == 0 ? 1 : -1;
        aboveView.setTranslationX(side * fraction * getMenuWidth());
        behindView.setVisibility(fraction > 0 ? View.VISIBLE : View.INVISIBLE);
        if (fadeEnabled) {
            behindView.setAlpha(fraction);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int menuWidth = getMenuWidth();
        int width = right - left;
        if (mode == 0) {
            // super.onLayout has sized the menu frame to the full width; it is narrowed here to
            // the menu width on its side.
            behindView.layout(0, 0, menuWidth, bottom - top);
        } else {
            behindView.layout(width - menuWidth, 0, width, bottom - top);
        }
        // The translation depends on the width, so it is reapplied after each layout.
        setOpenFraction(menuShowing ? 1f : 0f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && behindView.getVisibility() == View.VISIBLE) {
            // Screen x of the content's edge facing the menu; for a right menu the translation is
            // negative, so the edge is width plus translation.
            int edge = (int) (mode == 0 ? aboveView.getTranslationX() : getWidth() + aboveView.getTranslationX());
            int shadowWidth = shadowDrawable.getIntrinsicWidth();
            if (mode == 0) {
                // The shadow is drawn just outside the content's edge, over the menu.
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            } else {
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
            // While the menu is open, only a press on the moved content is taken; presses on the
            // menu go to its own views.
            if (menuShowing) {
                return isOnContent(downX);
            }
            float edge = EDGE_DIP * getResources().getDisplayMetrics().density;
            dragging = mode == 0 ? downX < edge : downX > getWidth() - edge;
            // The down is never taken when closed, so children still receive it; the later moves
            // are taken only if it began at the edge.
            return false;
        }
        return dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        int menuWidth = getMenuWidth();
        // dx is positive when the finger moves toward opening, in either mode.
        float dx = mode == 0 ? event.getX() - downX : downX - event.getX();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            return menuShowing || dragging;
        case MotionEvent.ACTION_MOVE:
            if (menuWidth > 0) {
                float start = menuShowing ? 1f : 0f;
                // The drag continues from the settled state. Closed, with an 800-pixel menu and dx
                // 200, the fraction is 0.25.
                setOpenFraction(Math.max(0f, Math.min(1f, start + dx / menuWidth)));
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (menuShowing) {
                // An open menu closes when dragged back more than a third, or on a tap that moved
                // under one pixel. With a 900-pixel menu, dx -301 closes it.
                if (dx < menuWidth / -3f || Math.abs(dx) < 1f) {
                    hideMenu();
                } else {
                    showMenu();
                }
            } else if (dx > menuWidth / 3f) {
                showMenu();
            } else {
                hideMenu();
            }
            dragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture returns the content to its settled position.
            setOpenFraction(menuShowing ? 1f : 0f);
            dragging = false;
            return true;
        default:
            return false;
        }
    }

    private boolean isOnContent(float x) {
        int menuWidth = getMenuWidth();
        // x is on the content when it lies past the menu width: to the right of a left menu, or to
        // the left of a right menu.
        return mode == 0 ? x > menuWidth : x < getWidth() - menuWidth;
    }
}
