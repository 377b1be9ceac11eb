package com.github.johnpersano.supertoasts.library.utils;

import android.graphics.Color;

/**
 * Stand-in for the SuperToasts library's colour helper.
 */
public class PaletteUtils {
	/** The opaque colour of a hex string without '#', e.g. "F44336". */
	public static int getSolidColor(String hex) {
		return Color.parseColor("#" + hex);
	}
}
