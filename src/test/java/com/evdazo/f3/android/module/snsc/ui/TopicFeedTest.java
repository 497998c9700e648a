package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfo;
import com.evdazo.f3.android.module.snsc.CircleHomeTest;
import com.evdazo.f3.android.module.snsc.YYCircle;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.utils.SnscUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A circle's topic feed, opened from the circle tab. */
@RunWith(RobolectricTestRunner.class)
public class TopicFeedTest {

	/** Admin of the book club (circle 4) in the seed. */
	private static final String ADMIN = "13911110001";

	/** Opens the first of my circles from the circle tab and waits for its first page of topics. */
	static SnsTopicActivity openFeed(String phone) {
		return openFeed(phone, null);
	}

	/** Opens the named circle (null: the first) from the circle tab and waits for its first page of topics. */
	static SnsTopicActivity openFeed(String phone, String circle) {
		StubServer.start();
		CircleHomeTest.logIn(phone);
		Activity home = CircleHomeTest.openCircleTab();
		ListView circles = CircleHomeTest.circles(home);
		Screens.waitFor(() -> circleRow(circles, circle) != null);
		// the circle opens once the user's state is in
		Intent[] started = new Intent[1];
		Screens.waitFor(() -> {
			circleRow(circles, circle).findViewById(R.id.ll).performClick();
			while ((started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					&& !started[0].getComponent().getClassName().equals(SnsTopicActivity.class.getName())) { }
			return started[0] != null;
		});
		return show(started[0]);
	}

	private static View circleRow(ListView circles, String name) {
		for (int i = 0; i < circles.getChildCount(); i++) {
			Object item = circles.getItemAtPosition(circles.getFirstVisiblePosition() + i);
			if (item instanceof YYCircle && (name == null || name.equals(((YYCircle) item).getCname()))) {
				return circles.getChildAt(i);
			}
		}
		return null;
	}

	/** Opens the feed the intent names and waits for its first page. */
	private static SnsTopicActivity show(Intent intent) {
		SnsTopicActivity feed = Screens.open(intent);
		ListView list = list(feed);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return feed;
	}

	private static ListView list(SnsTopicActivity feed) {
		return ((PullToRefreshListView) feed.findViewById(R.id.lv_sns_topic_list)).getRefreshableView();
	}

	private static int topics(SnsTopicActivity feed) {
		ListView list = list(feed);
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The shown row of the topic with this text, scrolled to. */
	private static View row(SnsTopicActivity feed, String text) {
		ListView list = list(feed);
		for (int p = 0; p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			if (item instanceof SnsTopicDetailsEntity && text.equals(((SnsTopicDetailsEntity) item).getMcontent())) {
				int at = p;
				list.setSelection(at);
				Screens.waitFor(() -> list.getFirstVisiblePosition() <= at && at <= list.getLastVisiblePosition());
				return list.getChildAt(at - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no topic " + text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A topic by someone else, as if posted from another phone. */
	private static Map<String, Object> post(StubServer server, int cid, int uid, String text) {
		List<Object> topics = server.store.list("snscTopics");
		synchronized (topics) {
			int mid = 0;
			for (Object t : topics) {
				mid = Math.max(mid, (int) Double.parseDouble(String.valueOf(((Map<?, ?>) t).get("mid"))));
			}
			Map<String, Object> t = new LinkedHashMap<>();
			t.put("mid", mid + 1);
			t.put("cid", cid);
			t.put("uid", uid);
			t.put("mcontent", text);
			t.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
			t.put("istop", 0);
			t.put("state", 0);
			t.put("type", 0);
			topics.add(t);
			return t;
		}
	}

	/** The book club gets a dozen topics by 孙七 (once per server): more than a page. */
	private static StubServer bookClub() {
		StubServer server = StubServer.start();
		synchronized (TopicFeedTest.class) {
			for (Object t : server.store.list("snscTopics")) {
				if ("读书笔记 1".equals(((Map<?, ?>) t).get("mcontent"))) {
					return server;
				}
			}
			for (int i = 1; i <= 12; i++) {
				post(server, 4, 505, "读书笔记 " + i);
			}
		}
		return server;
	}

	/** The user has a nickname: liking and sharing go ahead without the complete-info dialog. */
	private static void named(String name) {
		PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
		prefs.saveUserCentreName(prefs.getUserNewId(), name);
	}

	private static Map<?, ?> stored(StubServer server, String text) {
		for (Object t : server.store.list("snscTopics")) {
			if (text.equals(((Map<?, ?>) t).get("mcontent"))) {
				return (Map<?, ?>) t;
			}
		}
		return null;
	}

	private static StubServer.Req last(StubServer server, String path) {
		List<StubServer.Req> all = server.received(path);
		return all.get(all.size() - 1);
	}

	private static String mid(StubServer server, String text) {
		return String.valueOf((int) Double.parseDouble(String.valueOf(stored(server, text).get("mid"))));
	}

	@Test
	public void aCircleShowsItsTopicsFromTheServer() {
		SnsTopicActivity feed = openFeed(null);
		String shown = String.valueOf(Screens.texts(feed.getWindow().getDecorView()));
		assertTrue(shown, shown.contains("欢迎来到企业大家庭"));
		assertTrue(shown, shown.contains("周末一起去爬山吗？"));
	}

	@Test
	public void moreTopicsComeOnScrollAndTheNextVisitStartsFromTheCache() {
		StubServer server = bookClub();
		SnsTopicActivity feed = openFeed(ADMIN, "读书会");
		assertEquals(10, topics(feed));
		// the user scrolls to the end of the page
		ListView list = list(feed);
		list.setSelection(list.getCount() - 1);
		Screens.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		for (int state : new int[] {AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
			ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange", ClassParameter.from(int.class, state));
		}
		Screens.waitFor(() -> topics(feed) > 10);
		assertFalse("0".equals(last(server, "/SNSC/api/MessagesInfo").param("currmessageid")));

		// the next visit shows the kept topics at once and only asks for their current counts
		int asked = server.received("/SNSC/api/MessagesInfo").size();
		int updates = server.received("/SNSC/api/MessageInfoUpdate").size();
		SnsTopicActivity again = show(feed.getIntent());
		assertEquals(10, topics(again));
		Screens.waitFor(() -> server.received("/SNSC/api/MessageInfoUpdate").size() > updates);
		assertEquals(asked, server.received("/SNSC/api/MessagesInfo").size());
	}

	@Test
	public void barsTellOfNewTopicsAndOfAnswersToMe() {
		StubServer server = bookClub();
		SnsTopicActivity feed = openFeed(ADMIN, "读书会");
		// on a later visit the feed asks every pollTime seconds whether others posted, or answered the user
		SnsTopicActivity again = show(feed.getIntent());
		post(server, 4, 505, "新书到了");
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("mcid", 900);
		answer.put("mid", stored(server, "读书笔记 1").get("mid"));
		answer.put("uid", 505);
		answer.put("comments", "同意");
		answer.put("parentid", "0");
		answer.put("touserid", 501);
		answer.put("addtime", "1765000900");
		server.store.list("snscTopicComments").add(answer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		View bar = again.findViewById(R.id.rl_new_msg);
		Screens.waitFor(() -> bar.getVisibility() == View.VISIBLE);
		assertEquals("有1条新话题等待更新...", text(again, R.id.tv_new_msg_count));
		View aboutMe = again.findViewById(R.id.tv_about_new_message);
		assertTrue(aboutMe.isShown());
		assertEquals("1条与我相关的新消息", text(again, R.id.tv_about_new_message));
		bar.performClick();
		Screens.waitFor(() -> "新书到了".equals(((SnsTopicDetailsEntity) list(again).getItemAtPosition(list(again).getHeaderViewsCount())).getMcontent())
				|| "新书到了".equals(((SnsTopicDetailsEntity) list(again).getItemAtPosition(list(again).getHeaderViewsCount() + 1)).getMcontent()));
		assertEquals(View.GONE, bar.getVisibility());
		// the banner opens the user's about-me messages of this circle
		aboutMe.performClick();
		Intent messages = Screens.nextStarted();
		assertEquals(SnsNewMsgActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals(4, messages.getIntExtra("cid", -1));
		assertEquals(501, messages.getIntExtra("uid", -1));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aLikeIsSentAndASecondTapTakesItBack() {
		StubServer server = bookClub();
		SnsTopicActivity feed = openFeed(ADMIN, "读书会");
		named("张管理");
		String mid = mid(server, "读书笔记 12");
		assertTrue(row(feed, "读书笔记 12").findViewById(R.id.rl_like).isShown());
		row(feed, "读书笔记 12").findViewById(R.id.rl_like).performClick();
		Screens.waitFor(() -> ((CheckBox) row(feed, "读书笔记 12").findViewById(R.id.like_cb)).isChecked());
		assertEquals("赞 1", text(row(feed, "读书笔记 12"), R.id.like_cb));
		assertEquals(mid, last(server, "/SNSC/api/MessageThumbup").param("mid"));
		assertTrue(liked(server, mid));

		row(feed, "读书笔记 12").findViewById(R.id.rl_like).performClick();
		Screens.waitFor(() -> !((CheckBox) row(feed, "读书笔记 12").findViewById(R.id.like_cb)).isChecked());
		assertEquals("赞", text(row(feed, "读书笔记 12"), R.id.like_cb));
		assertFalse(liked(server, mid));
	}

	@Test
	public void aUserWithoutANicknameGivesOneBeforeTheLikeGoesOut() {
		StubServer server = bookClub();
		SnsTopicActivity feed = openFeed(ADMIN, "读书会");
		PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
		Map<String, Object> account = new LinkedHashMap<>();
		account.put("UserId", prefs.getUserNewId());
		account.put("Msisdn", ADMIN);
		server.store.map("pcUsers").put(prefs.getUserNewId(), account);
		row(feed, "读书笔记 8").findViewById(R.id.rl_like).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof DialogCompleteInfo);
		((EditText) info.findViewById(R.id.et_complete_nick_name)).setText("老张");
		info.findViewById(R.id.tv_complete_info_comfirm).performClick();
		Screens.waitFor(() -> ((CheckBox) row(feed, "读书笔记 8").findViewById(R.id.like_cb)).isChecked());
		assertEquals("老张", account.get("Name"));
		assertEquals("老张", prefs.getUserCentreName(prefs.getUserNewId()));
		assertTrue(liked(server, mid(server, "读书笔记 8")));
	}

	private static boolean liked(StubServer server, String mid) {
		for (Object l : server.store.list("snscTopicLikes")) {
			Map<?, ?> like = (Map<?, ?>) l;
			if (mid.equals(String.valueOf(like.get("mid"))) && "501".equals(String.valueOf(like.get("uid")))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aShareToWeChatIsToldToTheServerAndCounted() {
		StubServer server = bookClub();
		SnsTopicActivity feed = openFeed(ADMIN, "读书会");
		named("张管理");
		row(feed, "读书笔记 11").findViewById(R.id.rl_share).performClick();
		ShareCommonDialog sheet = (ShareCommonDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_share_weixin).getVisibility());
		sheet.findViewById(R.id.rl_share_weixin).performClick();
		// WeChat answers through the app's WXEntryActivity
		Screens.open(Screens.nextStarted());
		Screens.waitFor(() -> text(row(feed, "读书笔记 11"), R.id.tv_share).startsWith("转 "));
		StubServer.Req told = last(server, "/SNSC/api/MessageShare");
		assertEquals(mid(server, "读书笔记 11"), told.param("mid"));
		assertEquals("张管理", told.param("username"));
	}

	@Test
	public void aMemberCopiesAndReportsATopicButCannotStickOrDeleteOthers() {
		StubServer server = StubServer.start();
		SnsTopicActivity feed = openFeed(null);
		row(feed, "周末一起去爬山吗？").findViewById(R.id.item_more_iv).performClick();
		DialogMore more = (DialogMore) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, more.findViewById(R.id.tv_stick).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.tv_delete).getVisibility());
		more.findViewById(R.id.tv_copy).performClick();
		ClipboardManager clip = (ClipboardManager) feed.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("周末一起去爬山吗？", clip.getText().toString());

		row(feed, "周末一起去爬山吗？").findViewById(R.id.item_more_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
		SnsReportActivity report = Screens.open(Screens.nextStarted());
		report.findViewById(R.id.rb_harass).performClick();
		report.findViewById(R.id.tv_top_bar_right).performClick();
		Screens.waitFor(report::isFinishing);
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		StubServer.Req sent = last(server, "/SNSa/api/MessageReport");
		assertEquals("2", sent.param("mid"));
		assertEquals("1", sent.param("cid"));
		assertEquals("无故骚扰", sent.param("reason"));
	}

	@Test
	public void theAdminSticksATopicToTheTopAndDeletesAnother() {
		StubServer server = bookClub();
		SnsTopicActivity feed = openFeed(ADMIN, "读书会");
		row(feed, "读书笔记 10").findViewById(R.id.item_more_iv).performClick();
		TextView stick = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_stick);
		assertEquals("置顶", stick.getText().toString());
		stick.performClick();
		ListView list = list(feed);
		Screens.waitFor(() -> "读书笔记 10".equals(((SnsTopicDetailsEntity) list.getItemAtPosition(list.getHeaderViewsCount())).getMcontent()));
		assertEquals("1", last(server, "/SNSC/api/MessageTop").param("istop"));
		assertEquals(1, (int) Double.parseDouble(String.valueOf(stored(server, "读书笔记 10").get("istop"))));

		int before = topics(feed);
		row(feed, "读书笔记 9").findViewById(R.id.item_more_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		Screens.waitFor(() -> topics(feed) == before - 1);
		assertFalse(String.valueOf(Screens.texts(list)).contains("读书笔记 9"));
		assertEquals(1, (int) Double.parseDouble(String.valueOf(stored(server, "读书笔记 9").get("state"))));
	}

	@Test
	public void aVoiceNoteIsCachedAndPlaysUntilItsEnd() throws Exception {
		SnsTopicActivity feed = openFeed(null);
		String url = "http://res.snsc.example/SNSC/files?name=3_v.amr";
		File cached = new File(SnscUtils.SnscFileUtils.getVoiceLocalPath(url, 1));
		// the row fetches the voice file into the local cache when shown
		View row = row(feed, "语音");
		assertEquals("0'3\"", text(row, R.id.tv_voice_time));
		Screens.waitFor(() -> cached.length() > 0);
		assertEquals("#!AMR\n0123", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		row.findViewById(R.id.voice_view).performClick();
		ImageView voice = (ImageView) row.findViewById(R.id.iv_voice);
		assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(((AnimationDrawable) voice.getDrawable()).isRunning());
		// a tap after the end plays it again
		row.findViewById(R.id.voice_view).performClick();
		assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());
	}

	@Test
	public void aVoiceNoteTheServerCouldNotSendIsFetchedAgainTheNextTime() throws Exception {
		StubServer server = StubServer.start();
		File cached = new File(SnscUtils.SnscFileUtils.getVoiceLocalPath("http://res.snsc.example/SNSC/files?name=3_v.amr", 1));
		cached.delete();
		Map<String, Object> files = server.store.map("snscFiles");
		Object voice = files.remove("3_v.amr");
		SnsTopicActivity feed;
		try {
			int asked = server.received("/SNSC/files").size();
			row(feed = openFeed(null), "语音");
			Screens.waitFor(() -> server.received("/SNSC/files").size() > asked);
		} finally {
			files.put("3_v.amr", voice);
		}
		row(show(feed.getIntent()), "语音");
		Screens.waitFor(() -> cached.length() > 0);
		assertEquals("#!AMR\n0123", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
	}
}
