/*
 * Holds a drawer pane and a main view in a FrameLayout and switches between single, double and
 * drawer states by sliding the main view sideways by the drawer width. State changes requested
 * before the first size change are kept in pendingState and applied once onSizeChanged marks the
 * layout ready. The initial pending state comes from the orientation in onFinishInflate or from
 * saved instance state. The show methods all go through changePaneState, which returns true only
 * when a new state is applied.
 */
package com.zendato.email.activity.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendato.email.R;
import com.zendato.email.common.EmailLog;
import com.zendato.email.view.animation.ViewAnimationBuilder;

public class DrawerPaneLayout extends FrameLayout {

    /**
     * -1 means no state has been applied yet; otherwise this holds one of the STATE_VISIBLE_
     * constants.
     */
    private int currentState = -1;
    /**
     * -1 means nothing is waiting; otherwise this is the state to apply on the first
     * onSizeChanged.
     */
    private int pendingState = -1;
    private boolean ready;
    private DrawerStateListener stateListener = EmptyDrawerStateListener.INSTANCE;
    View drawerPane;
    View mainView;

    /**
     * main view cover 클릭 listener.
     */
    private OnClickListener coverClickListener = new CoverClickListener(this);
    View mainViewCover;
    /**
     * Read from R.dimen.mailbox_list_width in onFinishInflate; the double and drawer states shift
     * the main view right by this many pixels.
     */
    int drawerWidth;


    /**
     * 주어진 pane 의 left margin 을 0 으로 되돌린다.
     */
    void resetLeftMargin(View view) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = 0;
        // The margin change only takes effect on the next layout pass, which requestLayout
        // schedules.
        requestLayout();
    }

    void setPaneWidth(View view, int width) {
        view.getLayoutParams().width = width;
        requestLayout();
    }

    /**
     * The main view cover is hidden first, even when the call is deferred or repeats the current
     * state. Before ready, the request overwrites pendingState and false is returned, and a repeat
     * of currentState also returns false. An unknown state throws IllegalStateException after
     * currentState has already been set.
     */
    final boolean changePaneState(
            int newState
            ) {

        mainViewCover.setVisibility(GONE);

        if (!ready) {
            pendingState = newState;
            return false;
        }

        if (newState == currentState)
            return false;
        int oldState = currentState;
        int oldCurrent = currentState;
        currentState = newState;

        final int orientation = getResources().getConfiguration().orientation;
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int minDim = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels
                : metrics.heightPixels;
        final int maxDim = metrics.widthPixels < metrics.heightPixels ? metrics.heightPixels
                : metrics.widthPixels;
        // Landscape (orientation 2) takes the longer display side and anything else the shorter
        // one, so a 1080 by 1920 display gives 1920 in landscape and 1080 in portrait. The value
        // is passed to the double and single animation listeners.
        final int physicalWidth = orientation != 2 ? minDim : maxDim;

        switch (currentState) {
            case DrawerPaneLayout.STATE_VISIBLE_DOUBLE:
                if (EmailLog.enabled)
                    EmailLog.debug(TAG, "changePaneState - [STATE_VISIBLE_DOUBLE] oldState=" + oldCurrent);

                // A duration of 0 moves the main view right by drawerWidth at once, with no
                // visible slide.
                ViewAnimationBuilder.animate(mainView)
                        .translationX(drawerWidth)
                        .prepare()
                        .setDuration(0)
                        .setListener(new DoublePaneAnimationListener(this, physicalWidth));

                return true;
            case DrawerPaneLayout.STATE_VISIBLE_SINGLE:
                if (EmailLog.enabled)
                    EmailLog.debug(TAG, "changePaneState - [STATE_VISIBLE_SINGLE] oldState=" + oldCurrent);
                // Drawer 닫을때는 애니메이션 효과 준다.
                if (oldCurrent == DrawerPaneLayout.STATE_VISIBLE_DRAWER) {

                    ViewAnimationBuilder.animate(mainView)
                            .translationX(0)
                            .prepare()
                            .setDuration(320)
                            .setListener(new DrawerCloseAnimationListener(this, physicalWidth));
                } else {
                    // Coming from the double state or from no prior state, the main view jumps
                    // back to 0 with no animation.
                    ViewAnimationBuilder.animate(mainView)
                            .translationX(0)
                            .prepare()
                            .setDuration(0)
                            .setListener(new SinglePaneAnimationListener(this, physicalWidth));
                }

                return true;
            case DrawerPaneLayout.STATE_VISIBLE_DRAWER:
                // The drawer is made visible before the 320 ms slide starts, so it is already
                // showing as the main view moves aside.
                drawerPane.setVisibility(VISIBLE);
                if (EmailLog.enabled)
                    EmailLog.debug(TAG, "changePaneState - [STATE_VISIBLE_DRAWER]");

                ViewAnimationBuilder.animate(mainView)
                        .translationX(drawerWidth)
                        .prepare()
                        .setDuration(320)
                        .setListener(new DrawerOpenAnimationListener(this));

                return true;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Returns whether the drawer pane is visible.
     */
    public final boolean isDrawerVisible() {
        return drawerPane.getVisibility() == VISIBLE;
    }


    public final boolean showSinglePane() {
        if (EmailLog.enabled)
            EmailLog.debug(TAG, "showSinglePane - [STATE_VISIBLE_SINGLE] call changePaneState");

        return changePaneState(STATE_VISIBLE_SINGLE);
    }


    public final boolean showDoublePane() {
        return this.changePaneState(STATE_VISIBLE_DOUBLE);
    }

    /**
     * Show the drawer.
     */
    public final boolean showDrawer() {
        return this.changePaneState(STATE_VISIBLE_DRAWER);
    }



    public final int getState() {
        return currentState;
    }

    public DrawerPaneLayout(Context context) {
        super(context);
    }

    public DrawerPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        drawerPane = findViewById(R.id.drawer_pane);
        mainView = findViewById(R.id.main_view);
        mainViewCover = findViewById(R.id.main_view_cover);
        // The cover's click listener is set here, and changePaneState hides the cover on every
        // call.
        mainViewCover.setOnClickListener(coverClickListener);

        drawerPane.setWillNotDraw(true);
        drawerPane.setDuplicateParentStateEnabled(false);
        mainView.setWillNotDraw(true);
        mainView.setDuplicateParentStateEnabled(false);

        mainView.setActivated(false);

        // Portrait starts in the single state and landscape in the double state. Any other
        // orientation leaves pendingState at -1, so nothing is applied until a show method runs.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT: // VERTICAL - mainPane
                pendingState = STATE_VISIBLE_SINGLE;
                break;
            case Configuration.ORIENTATION_LANDSCAPE: // HORIZONTAL - "left & right"
                pendingState = STATE_VISIBLE_DOUBLE;
                break;
        }
        mainView.setVisibility(VISIBLE);
        drawerPane.setVisibility(VISIBLE);
        drawerWidth = getResources().getDimensionPixelSize(R.dimen.mailbox_list_width);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        DrawerPaneSavedState ss = (DrawerPaneSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved state replaces the orientation default set during inflation and is applied on
        // the first onSizeChanged; a saved -1 applies nothing.
        pendingState = ss.paneState;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        DrawerPaneSavedState ss = new DrawerPaneSavedState(super.onSaveInstanceState());
        ss.paneState = currentState;
        return ss;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change applies the pending state; later size changes do not run
        // changePaneState again.
        if (!ready) {
            ready = true;
            if (EmailLog.enabled)
                EmailLog.debug(TAG, "showSinglePane - call changePaneState");
            if (pendingState != -1) {
                changePaneState(pendingState);
                pendingState = -1;
            }
        }
    }


    /**
     * These values are stored in currentState, pendingState and the saved state, and
     * changePaneState throws for any other value.
     */
    public static final int STATE_VISIBLE_DOUBLE = 0;


    public static final int STATE_VISIBLE_SINGLE = 1;


    public static final int STATE_VISIBLE_DRAWER = 2;


    private static final String TAG = "TowPaneLayout";

}
