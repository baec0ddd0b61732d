/*
 * Horizontal LinearLayout that splits the screen width between a left and a right pane. Its only
 * state, STATE_VISIBLE_BOTH, is set as pending in onFinishInflate or restored from saved state,
 * and is applied on the first onSizeChanged. Once the layout is ready, showBothPanes applies it
 * again at any time.
 */
package com.zendato.email.activity.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.zendato.email.R;

public class TwoPaneLayout extends LinearLayout {
	
	/**
	 * Left-pane widths read from dimension resources in onFinishInflate, used in landscape and in
	 * other orientations respectively.
	 */
	private int horizontialPaneWidth;
	private int verticalPaneWidth;
	private int currentState = -1;
	private int pendingState = -1;
	private TwoPaneStateListener listener =
			EmptyTwoPaneStateListener.INSTANCE;

	private View leftPane;
	private View rightPane;

	private boolean ready;

	public TwoPaneLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public TwoPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public TwoPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
	}


    private int getPaneWidth(Configuration config) {
        // width of the "left" pane, depending on orientation
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE ? horizontialPaneWidth
                : verticalPaneWidth;
    }

    private void setPaneWidth(View pane, int width) {
        pane.getLayoutParams().width = width;
        requestLayout();
    }

	/**
	 * There is no check for a repeated state, so each call after ready re-applies the pane widths
	 * and returns true. Before ready, the request is stored and false is returned.
	 */
	private boolean changePaneState(int newState) {
		if (!ready) {
			pendingState = newState;
			return false;
		}

		currentState = newState;

		final int orientation = getResources().getConfiguration().orientation;
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int minDim = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels
				: metrics.heightPixels;
		final int maxDim = metrics.widthPixels < metrics.heightPixels ? metrics.heightPixels
				: metrics.widthPixels;
		// Landscape (orientation 2) uses the longer display side, otherwise the shorter one.
		final int physicalWidth = orientation != 2 ? minDim : maxDim;

		switch (currentState) {
		case TwoPaneLayout.STATE_VISIBLE_BOTH:
			// 화면 width 를 두 pane 로 나눕니다.
			Configuration config = getResources().getConfiguration();
			setPaneWidth(leftPane, getPaneWidth(config));
			// The right pane gets the width the left pane leaves, so a physical width of 1920 with
			// a left width of 600 gives a right pane 1320 pixels wide.
			setPaneWidth(rightPane, physicalWidth - getPaneWidth(config));

			leftPane.setVisibility(VISIBLE);
			rightPane.setVisibility(VISIBLE);

			return true;
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * Shows both panes.
	 */
	public final boolean showBothPanes() {
		return changePaneState(STATE_VISIBLE_BOTH);
	}

	public final int getState() {
		return currentState;
	}
	
	
	@Override
	protected void onFinishInflate() { 
		super.onFinishInflate();
		leftPane = findViewById(R.id.left_pane);
		rightPane = findViewById(R.id.right_pane);
		// Default state to apply once the layout is sized; a restored saved state replaces it.
		pendingState = STATE_VISIBLE_BOTH;
		horizontialPaneWidth = getResources().getDimensionPixelSize(R.dimen.leftpane_horizontial_width);
		verticalPaneWidth = getResources().getDimensionPixelSize(R.dimen.leftpane_vertical_width);
		
	};
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		TwoPaneSavedState ss = (TwoPaneSavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// A saved -1, stored when the layout was never ready, leaves nothing to apply on the first
		// size change.
		pendingState = ss.paneState;
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		TwoPaneSavedState ss = new TwoPaneSavedState(super.onSaveInstanceState());
		ss.paneState = currentState;
		return ss;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!ready) {
			ready = true;
			if (pendingState != -1) {
				changePaneState(pendingState);
				pendingState = -1;
			}
		}
	}
	
	public static final int STATE_VISIBLE_BOTH = 0;

}
