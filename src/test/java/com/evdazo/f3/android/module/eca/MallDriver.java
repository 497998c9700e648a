package com.evdazo.f3.android.module.eca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.ec690528.android.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Test-side helpers for the mall, news and article screens: the home page link, list rows, texts. */
public final class MallDriver {

	private MallDriver() {
	}

	/** Starts the program and taps the home page's module link as its page script does (JSBridge.gotoModule). */
	public static Intent linkFromHome(String moduleId, String moduleType, String title) {
		Activity home = Screens.current(Screens.startApp());
		try {
			Object bridge = shadowOf((WebView) ((ViewGroup) home.findViewById(R.id.ll_webview_container)).getChildAt(0))
					.getJavascriptInterface("JSBridge");
			Method gotoModule = bridge.getClass().getMethod("gotoModule", String.class, String.class, String.class,
					String.class);
			gotoModule.setAccessible(true);
			gotoModule.invoke(bridge, "", moduleId, moduleType, title);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return Screens.nextStarted();
	}

	/** The list's own adapter (headers and footers left out). */
	public static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The row view the list shows at a position of its own adapter. */
	public static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	/** The texts of each row of the list, row by row, the first text of each row. */
	public static List<String> rowTitles(ListView list) {
		List<String> out = new ArrayList<String>();
		Adapter a = list.getAdapter() == null ? null : rows(list);
		for (int i = 0; a != null && i < a.getCount(); i++) {
			List<String> t = Screens.texts(row(list, i));
			out.add(t.isEmpty() ? "" : t.get(0));
		}
		return out;
	}

	/** The shown TextView below a view whose text is the given one, or null. */
	public static TextView findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The nearest view with the id that holds the view (the view itself included). */
	public static View holder(View v, int id) {
		while (v != null && v.getId() != id) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return v;
	}
}
