/*
 * Vertical LinearLayout that tracks a single pane state, STATE_VISIBLE_ONE, and defers applying it
 * until the layout is first sized. Only restored instance state sets pendingState, so a state is
 * applied only after a restore.
 */
package com.zendato.email.activity.layout;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zendato.email.R;

public class OnePaneLayout extends LinearLayout {

	private int currentState = -1;
	private int pendingState = -1;
	private OnePaneStateListener listener =
			EmptyOnePaneStateListener.INSTANCE;

	private View onePane;

	private boolean ready;

	public OnePaneLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public OnePaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public OnePaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	/**
	 * Before the first size change the request is stored. Afterwards a repeat returns false,
	 * STATE_VISIBLE_ONE is recorded without changing any view, and any other value throws
	 * IllegalStateException.
	 */
	private boolean changePaneState(int newState) {
		if (!ready) {
			pendingState = newState;
			return false;
		}

		if (newState == currentState) {
			return false;
		}
		currentState = newState;

		switch (currentState) {
		case OnePaneLayout.STATE_VISIBLE_ONE:
			break;

		default:
			throw new IllegalStateException();
		}

		return true;

	}

	public final int getState() {
		return currentState;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		onePane = findViewById(R.id.one_pane);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		OnePaneSavedState ss = (OnePaneSavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		pendingState = ss.paneState;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		OnePaneSavedState ss = new OnePaneSavedState(super.onSaveInstanceState());
		ss.paneState = currentState;
		return ss;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The pending state is applied only on the first size change, and only when it is not -1.
		if (!ready) {
			ready = true;
			if (pendingState != -1) {
				changePaneState(pendingState);
				pendingState = -1;
			}
		}
	}

	public static final int STATE_VISIBLE_ONE = 0;
}
