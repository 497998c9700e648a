package com.evdazo.f3.android.util.udview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pull-to-refresh list as the screens build it (new PullToRefreshListView(ctx), a TTListView inside). */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView ptr;
	private TTListView list;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ptr = new PullToRefreshListView(host);
		host.setContentView(ptr, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		list = ptr.getRefreshableView();
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1,
				Arrays.asList("消息一", "消息二", "消息三")));
		Screens.waitFor(() -> list.getChildCount() > 0);
	}

	/** A finger drag from y0 to y1 on the view. */
	private void drag(int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					y0 + (y1 - y0) * i / steps, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	private static String text(PullToRefreshBaseNew.LoadingLayout layout) {
		return Screens.texts(layout).get(0);
	}

	@Test
	public void pullingDownRefreshesAndPullingAtTheEndLoadsMore() {
		ptr.setMode(PullToRefreshBaseNew.Mode.BOTH);
		ptr.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh() {
				calls.add("up");
			}
		});

		drag(50, 350);
		assertEquals(Arrays.asList("down"), calls);
		assertTrue(ptr.isRefreshing());
		assertEquals("正在刷新...", text(ptr.mHeaderLayout));
		ptr.onRefreshComplete();
		Screens.waitFor(() -> ptr.mHeaderLayout.getVisibleHeight() == 0);
		assertFalse(ptr.isRefreshing());

		drag(350, 50);
		assertEquals(Arrays.asList("down", "up"), calls);
		assertEquals("正在加载...", text(ptr.mFooterLayout));
		ptr.onRefreshComplete();
		Screens.waitFor(() -> ptr.mFooterLayout.getVisibleHeight() == 0);
	}

	@Test
	public void theRefreshRowsAreNotItemsAndShortOrDisabledPullsDoNothing() {
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(5, list.getCount());
		assertFalse(list.getAdapter().isEnabled(0));
		assertEquals("消息一", list.getItemAtPosition(1));

		ptr.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}
		});
		drag(50, 100); // not past the header's height
		drag(350, 50); // pulling up is off by default
		assertTrue(calls.isEmpty());

		ptr.setPullToRefreshEnabled(false);
		drag(50, 350);
		assertTrue(calls.isEmpty());
		ptr.setPullToRefreshEnabled(true);
		drag(50, 350);
		assertEquals(Arrays.asList("refresh"), calls);
	}

	@Test
	public void smoothScrollToMovesTheList() {
		list.smoothScrollTo(120);
		Screens.waitFor(() -> list.getScrollY() == 120);
	}
}
