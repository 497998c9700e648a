/*
 * Supplies a title string for the item at a given position.
 */
package com.evdazo.f3.android.util.udview.viewflow;

public interface TitleProvider {
	public String getTitle(int position);
}
