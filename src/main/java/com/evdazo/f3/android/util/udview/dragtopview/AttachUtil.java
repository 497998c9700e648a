/*
 * Static checks that report whether a list, scroll view or web view is at its top. A null view, or
 * a list with no children, counts as being at the top.
 */
package com.evdazo.f3.android.util.udview.dragtopview;

import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 判断 能否触发事件
 */
public class AttachUtil {
	
	/**
	 * AdapterView是否滑动到顶部
	 */
	public static boolean isAdapterViewAttach(AbsListView absListView) {
		if (absListView == null || absListView.getChildCount() <= 0) return true;

		// A negative top on the first visible child means it is partly scrolled above the list's
		// edge.
		if (absListView.getChildAt(0).getTop() < 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * ScrollView是否滑动到顶部
	 */
	public static boolean isScrollViewAttach(ScrollView scrollView) {
		if (scrollView == null || scrollView.getScrollY() <= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * WebView是否滑动到顶部
	 */
	public static boolean isWebViewAttach(WebView webView) {
		if (webView == null || webView.getScrollY() <= 0) {
			return true;
		} else {
			return false;
		}
	}
}
