/*
 * Integer ids for the four corners, numbered clockwise from top-left starting at zero.
 */
package com.evdazo.f3.android.util.udview.roundimage;

public interface Corner {
	int TOP_LEFT = 0;
	int TOP_RIGHT = 1;
	int BOTTOM_RIGHT = 2;
	int BOTTOM_LEFT = 3;
}
