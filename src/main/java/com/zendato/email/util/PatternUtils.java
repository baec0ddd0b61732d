package com.zendato.email.util;

import com.zendato.email.view.LockPatternView;

import java.util.List;

/**
 * The stored form of a lock pattern: one digit (0 to 8) per cell, row by row.
 */
public final class PatternUtils {

	private PatternUtils() {
	}

	public static String patternToString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder result = new StringBuilder(pattern.size());
		for (LockPatternView.Cell cell : pattern) {
			result.append(cell.getRow() * 3 + cell.getColumn());
		}
		return result.toString();
	}
}
