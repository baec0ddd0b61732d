package com.zendato.email.activity.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The colors an account can be marked with in the lists.
 */
public final class AccountColors {

	private static final int[] COLORS = {
		0xFF3F7FBF, 0xFFBF3F3F, 0xFF3FBF5F, 0xFFBF9F3F, 0xFF8F3FBF, 0xFF3FAFBF, 0xFFBF3F8F, 0xFF7F7F7F
	};

	static int[] getColors(Context context) {
		return COLORS;
	}

	/** The index of the color in the list, or 0 when it is none of them. */
	static int indexOf(int color) {
		for (int i = 0; i < COLORS.length; i++) {
			if (COLORS[i] == color) {
				return i;
			}
		}
		return 0;
	}

	/** A drawable of the color at the index; transparent for an index outside the list. */
	public Drawable getColor(int index) {
		return new ColorDrawable(index >= 0 && index < COLORS.length ? COLORS[index] : Color.TRANSPARENT);
	}
}
