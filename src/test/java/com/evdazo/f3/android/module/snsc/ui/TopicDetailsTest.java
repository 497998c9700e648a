package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicCommentInfoEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsLikedEntity.MsgThumbUpListEntity;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.ec690528.android.wxapi.WXEntryActivity;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A topic's detail, opened from its row in the circle's feed: comments, likes, shares, replies, solved. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailsTest {

	/** The list row, drawn as the list draws it, whose view of that id has a matching entity tag. */
	static View row(ListView list, int id, java.util.function.Predicate<Object> match) {
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null && match.test(row.findViewById(id).getTag(R.id.entity))) {
				return row;
			}
		}
		throw new AssertionError("no such row");
	}

	/** The view of the feed row showing the topic. */
	static View row(Activity feed, int mid, int id) {
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.lv_sns_topic_list)).getRefreshableView();
		return row(list, R.id.topic_root_ll, e -> ((SnsTopicDetailsEntity) e).getMid() == mid).findViewById(id);
	}

	/** What the detail's list holds below its header: comments or the likers' names. */
	static String listed(Activity detail) {
		ListView list = (ListView) detail.findViewById(R.id.list_view);
		StringBuilder out = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			Object o = list.getItemAtPosition(i);
			out.append(o instanceof SnsTopicCommentInfoEntity ? ((SnsTopicCommentInfoEntity) o).getComments()
					: o instanceof MsgThumbUpListEntity ? ((MsgThumbUpListEntity) o).getUname() : o).append('|');
		}
		return out.toString();
	}

	/** The next activity of that class the app started. */
	static Intent started(Class<?> c) {
		Intent[] next = new Intent[1];
		Screens.waitFor(() -> {
			while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					&& !next[0].getComponent().getClassName().equals(c.getName())) { }
			return next[0] != null;
		});
		return next[0];
	}

	static String shown(Activity a) {
		return String.valueOf(Screens.texts(a.getWindow().getDecorView()));
	}

	/** Writes a comment in the comment screen the detail opened and sends it. */
	static void comment(Activity detail, String text) {
		Screens.finishForResult(detail, c -> {
			((EditText) c.findViewById(R.id.snsc_reply_comment_et_content)).setText(text);
			c.findViewById(R.id.tv_top_bar_right).performClick();
		});
	}

	@Test
	public void aCommentFromTheDetailSolvesTheTopicAndTheFeedShowsIt() {
		StubServer server = StubServer.start();
		SnsTopicActivity feed = TopicFeedTest.openFeed(null);
		row(feed, 2, R.id.topic_root_ll).performClick();
		Intent opened = started(SnsTopicDetailsActivityNew_New.class);
		Activity detail = Screens.open(opened);
		Screens.waitFor(() -> listed(detail).contains("好啊"));
		assertTrue(shown(detail), shown(detail).contains("周末一起去爬山吗？"));

		int sent = server.received("/SNSC/api/MessageComments").size();
		detail.findViewById(R.id.rl_comment).performClick();
		comment(detail, "去！&已解决&");
		Screens.waitFor(() -> server.received("/SNSC/api/MessageComments").size() > sent);
		Screens.waitFor(() -> listed(detail).contains("去！&已解决&"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.snsc_topic_isdeal).getVisibility());

		// back in the feed, the row counts the comment and shows the topic solved
		detail.finish();
		shadowOf(feed).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Screens.waitFor(() -> row(feed, 2, R.id.snsc_topic_isdeal).getVisibility() == View.VISIBLE);
	}

	/** Opens topic 2 from the feed of a new user, its comments in. */
	static Activity openTopic(SnsTopicActivity feed, Intent[] opened) {
		row(feed, 2, R.id.topic_root_ll).performClick();
		opened[0] = started(SnsTopicDetailsActivityNew_New.class);
		Activity detail = Screens.open(opened[0]);
		Screens.waitFor(() -> listed(detail).contains("好啊"));
		return detail;
	}

	@Test
	public void aReplyToAnotherUsersCommentGoesToThatUser() {
		StubServer server = StubServer.start();
		Activity detail = openTopic(TopicFeedTest.openFeed(null), new Intent[1]);
		row((ListView) detail.findViewById(R.id.list_view), R.id.rl_comment_root,
				e -> "好啊".equals(((SnsTopicCommentInfoEntity) e).getComments())).findViewById(R.id.rl_comment_root).performClick();
		int sent = server.received("/SNSC/api/MessageComments").size();
		comment(detail, "几点出发？");
		Screens.waitFor(() -> server.received("/SNSC/api/MessageComments").size() > sent);
		String reply = server.received("/SNSC/api/MessageComments").get(sent).body;
		assertTrue(reply, reply.contains("\"touserid\":\"501\"") && reply.contains("\"parentid\":\"1\""));
		Screens.waitFor(() -> listed(detail).contains("几点出发？"));
	}

	@Test
	public void likesAndSharesHaveTheirTabsAndALikeIsCounted() {
		StubServer server = StubServer.start();
		String phone = com.evdazo.f3.android.module.snsc.CircleHomeTest.logIn(null);
		new PreferencesManager(RuntimeEnvironment.getApplication()).saveUserCentreName("u" + phone, "小明");
		Activity detail = openTopic(TopicFeedTest.openFeed(phone), new Intent[1]);
		detail.findViewById(R.id.bottom_bar_raise_tv).performClick();
		Screens.waitFor(() -> listed(detail).contains("王五"));
		detail.findViewById(R.id.rl_like).performClick();
		Screens.waitFor(() -> listed(detail).contains("小明") && shown(detail).contains("赞 2"));
		assertEquals(1, server.received("/SNSC/api/MessageThumbup").size());
		detail.findViewById(R.id.bottom_bar_share_tv).performClick();
		Screens.waitFor(() -> shown(detail).contains("暂时没有人转发"));
	}

	@Test
	public void goingThroughManySharesLeavesTheCommentsAsTheyWere() throws Exception {
		StubServer server = StubServer.start();
		java.util.List<Object> added = new java.util.ArrayList<>();
		for (int sid = 10001; sid <= 11001; sid++) {
			java.util.Map<String, Object> share = new java.util.LinkedHashMap<>();
			share.put("sid", sid);
			share.put("mid", 2);
			share.put("uid", 501);
			share.put("addtime", 1765001000L);
			added.add(share);
		}
		server.store.list("snscTopicShares").addAll(added);
		try {
			Activity detail = openTopic(TopicFeedTest.openFeed(null), new Intent[1]);
			int asked = server.received("/SNSC/api/GetMessageComments").size();
			detail.findViewById(R.id.bottom_bar_share_tv).performClick();
			ListView list = (ListView) detail.findViewById(R.id.list_view);
			java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
			f.setAccessible(true);
			Screens.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1000);
			// the user scrolls to the end of the shares: the next page comes in
			list.setSelection(list.getCount() - 1);
			Screens.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
			((android.widget.AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list,
					android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Screens.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() != 1000);
			assertEquals(asked, server.received("/SNSC/api/GetMessageComments").size());
			detail.findViewById(R.id.bottom_bar_comment_tv).performClick();
			assertEquals(listed(detail), 1, java.util.Arrays.stream(listed(detail).split("\\|")).filter("好啊"::equals).count());
		} finally {
			server.store.list("snscTopicShares").removeAll(added);
		}
	}

	@Test
	public void aLikeWithoutANicknameSendsTheUserBackToCompleteTheirInfo() {
		SnsTopicActivity feed = TopicFeedTest.openFeed(null);
		Intent[] opened = new Intent[1];
		Activity detail = openTopic(feed, opened);
		detail.findViewById(R.id.rl_like).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(SnsTopicDetailsActivityNew_New.NULLNAME, shadowOf(detail).getResultCode());
		shadowOf(feed).receiveResult(opened[0], shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aTopicGoneFromTheServerIsToldAndClosed() {
		StubServer.start();
		Activity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SnsTopicDetailsActivityNew_New.class)
				.putExtra("view_type", 1).putExtra("mid", "999").putExtra("cid", "1").putExtra("uid", 501)
				.putExtra("isFromSnsNewMegActivity", true));
		Screens.waitFor(detail::isFinishing);
		assertEquals("查看话题详情失败，该话题可能已被发布者删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShareToWeChatIsListedAndItsCountGoesBackToTheFeed() {
		StubServer server = StubServer.start();
		SnsTopicActivity feed = TopicFeedTest.openFeed(null);
		Intent[] opened = new Intent[1];
		Activity detail = openTopic(feed, opened);
		detail.findViewById(R.id.rl_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_weixin).performClick();
		// WeChat answers through the app's WXEntryActivity
		Screens.open(started(WXEntryActivity.class));
		// the share's answer is in: the count for the feed is set
		Screens.waitFor(() -> shadowOf(detail).getResultCode() == 107);
		detail.findViewById(R.id.bottom_bar_share_tv).performClick();
		assertTrue(shown(detail), !shown(detail).contains("暂时没有人转发"));

		detail.finish();
		assertEquals(107, shadowOf(detail).getResultCode());
		shadowOf(feed).receiveResult(opened[0], shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		long shares = server.store.list("snscTopicShares").stream().filter(o -> ((Number) ((java.util.Map<?, ?>) o).get("mid")).intValue() == 2).count();
		assertEquals("转 " + shares, ((TextView) row(feed, 2, R.id.tv_share)).getText().toString());
	}
}
