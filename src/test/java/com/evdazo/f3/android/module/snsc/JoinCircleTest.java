package com.evdazo.f3.android.module.snsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.ui.AddCircleVerifyUI;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** More circles from the circle tab's menu: a public circle is joined at once, another asks a verify text. */
@RunWith(RobolectricTestRunner.class)
public class JoinCircleTest {

	/** The more-circles screen as the circle tab's menu opens it, its list from the server. */
	private static Activity openMoreCircles(Activity home) {
		home.findViewById(R.id.iv_title_bar_right).performClick();
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_join_circle).performClick();
		Intent more = Screens.nextStarted();
		assertEquals(YYCircleAddMoreCircle.class.getName(), more.getComponent().getClassName());
		Activity page = Screens.open(more);
		ListView list = rows(page);
		Screens.waitFor(() -> list.getChildCount() >= 3);
		return page;
	}

	private static ListView rows(Activity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.pullable_scroll)).getRefreshableView();
	}

	/** Taps the join button on the row of the named circle. */
	private static void join(Activity page, String name) {
		ListView list = rows(page);
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			Object item = list.getAdapter().getItem(position);
			if (item instanceof YYCircle && name.equals(((YYCircle) item).getCname())) {
				list.getChildAt(i).findViewById(R.id.addCircle).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void aPublicCircleJoinedAppearsInMyCircles() {
		StubServer server = StubServer.start();
		String phone = CircleHomeTest.logIn(null);
		Activity home = CircleHomeTest.openCircleTab();
		ListView mine = CircleHomeTest.circles(home);
		Screens.waitFor(() -> mine.getChildCount() > mine.getHeaderViewsCount());

		Activity page = openMoreCircles(home);
		join(page, "跑步俱乐部");
		Screens.waitFor(() -> "加入圈子成功".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.Req sent = server.received("/SNSC/api/JoinCircles").get(server.received("/SNSC/api/JoinCircles").size() - 1);
		assertEquals(phone, sent.param("Msisdn"));
		assertEquals("3", sent.param("CID"));

		// my circles hear of it and list it
		Screens.waitFor(() -> Screens.texts(home.getWindow().getDecorView()).contains("跑步俱乐部")
				&& mine.getAdapter().getCount() - mine.getHeaderViewsCount() - mine.getFooterViewsCount() == 2);
	}

	@Test
	public void aCircleThatAsksWaitsWithTheVerifyText() {
		StubServer server = StubServer.start();
		CircleHomeTest.logIn(null);
		Activity home = CircleHomeTest.openCircleTab();
		ListView mine = CircleHomeTest.circles(home);
		Screens.waitFor(() -> mine.getChildCount() > mine.getHeaderViewsCount());

		Activity page = openMoreCircles(home);
		join(page, "读书会");
		Screens.finishForResult(page, verify -> {
			assertTrue(verify instanceof AddCircleVerifyUI);
			((EditText) verify.findViewById(R.id.et_circle_verify)).setText("我也爱读书");
			verify.findViewById(R.id.tv_top_bar_right).performClick();
		});
		StubServer.Req sent = server.received("/SNSC/api/JoinCircles").get(server.received("/SNSC/api/JoinCircles").size() - 1);
		assertEquals("4", sent.param("CID"));
		assertEquals("我也爱读书", sent.param("remark"));
		assertEquals("申请已提交，请等待管理员审核", ShadowToast.getTextOfLatestToast());
		// the list shows the circle waiting
		Screens.waitFor(() -> Screens.texts(page.getWindow().getDecorView()).contains("审核中"));
	}
}
