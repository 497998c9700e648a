package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.CircleHomeTest;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A circle's topic feed, opened from the circle tab. */
@RunWith(RobolectricTestRunner.class)
public class TopicFeedTest {

	/** Opens the first of my circles from the circle tab and waits for its first page of topics. */
	static SnsTopicActivity openFeed(String phone) {
		StubServer.start();
		CircleHomeTest.logIn(phone);
		Activity home = CircleHomeTest.openCircleTab();
		ListView circles = CircleHomeTest.circles(home);
		Screens.waitFor(() -> circles.getChildCount() > circles.getHeaderViewsCount());
		// the circle opens once the user's state is in
		Intent[] started = new Intent[1];
		Screens.waitFor(() -> {
			circles.getChildAt(circles.getHeaderViewsCount()).findViewById(R.id.ll).performClick();
			while ((started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					&& !started[0].getComponent().getClassName().equals(SnsTopicActivity.class.getName())) { }
			return started[0] != null;
		});
		SnsTopicActivity feed = Screens.open(started[0]);
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.lv_sns_topic_list)).getRefreshableView();
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return feed;
	}

	@Test
	public void aCircleShowsItsTopicsFromTheServer() {
		SnsTopicActivity feed = openFeed(null);
		String shown = String.valueOf(Screens.texts(feed.getWindow().getDecorView()));
		assertTrue(shown, shown.contains("欢迎来到企业大家庭"));
		assertTrue(shown, shown.contains("周末一起去爬山吗？"));
	}
}
