/*
 * Asks the input method service to hide or show the soft keyboard for a view; every hide name
 * leads to hideKeyboard.
 */
package com.zendato.email.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class KeyboardUtils {

	protected KeyboardUtils() {
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding goes by the view's window token, so any attached view of that window will do.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftInput(Context context, View view) {
		hideKeyboard(context, view);
	}

	public static void hideSoftKeyboard(Context context, View view) {
		hideKeyboard(context, view);
	}

	public static void showKeyboard(Context context, View view) {
		// The view takes focus first, because the input method shows the keyboard for the focused
		// view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
