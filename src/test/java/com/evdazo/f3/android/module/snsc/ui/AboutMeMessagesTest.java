package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.CircleHomeTest;
import com.evdazo.f3.android.module.snsc.ui.fragment.SnsMyMessageActivity;
import com.evdazo.f3.android.module.snsc.ui.fragment.SnsMyMessageFragment;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Comments about me: the feed's banner and a push open them; they stay in the history until cleared. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeMessagesTest {

	/** A user of the circles (id uid) who commented on the sticky topic and got a reply from its author; logged in. */
	static String repliedTo(StubServer server, int uid) {
		String phone = CircleHomeTest.logIn("1392222" + uid);
		Gson gson = new Gson();
		server.store.list("snscUsers").add(gson.fromJson(String.format("{UID:%d,Msisdn:'%s',UserName:'用户%1$d'}", uid, phone), Map.class));
		server.store.list("snscTopicComments").add(gson.fromJson(String.format("{mcid:%d0,mid:1,uid:%1$d,comments:'收到',parentid:'0',"
				+ "touserid:0,addtime:'1765001000'}", uid), Map.class));
		server.store.list("snscTopicComments").add(gson.fromJson(String.format("{mcid:%d1,mid:1,uid:501,comments:'欢迎你%1$d',"
				+ "parentid:'%1$d0',touserid:%1$d,addtime:'1765001100'}", uid), Map.class));
		return phone;
	}

	/** A push about that reply, as the push SDK hands it to the screens. */
	static Intent pushed(Class<?> screen, int uid) {
		MiPushMessage push = new MiPushMessage();
		push.setContent("{\"custom_content\":{\"data\":\"{\\\"cid\\\":1,\\\"mcid\\\":" + (uid * 10 + 1) + ",\\\"uid\\\":" + uid
				+ ",\\\"mid\\\":1}\"}}");
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_message", push);
	}

	@Test
	public void theFeedsBannerOpensTheCommentsAboutMeAndOneOpensItsTopic() {
		StubServer server = StubServer.start();
		SnsTopicActivity feed = TopicFeedTest.openFeed(repliedTo(server, 9101));
		// the feed asks for news on coming back to it with topics shown
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(feed);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(feed);
		View banner = feed.findViewById(R.id.tv_about_new_message);
		Screens.waitFor(() -> TopicDetailsTest.shown(feed).contains("1条与我相关的新消息"));
		banner.performClick();
		Activity messages = Screens.open(TopicDetailsTest.started(SnsNewMsgActivity.class));
		Screens.waitFor(() -> TopicDetailsTest.shown(messages).contains("欢迎你9101"));
		Screens.waitFor(() -> server.received("/SNSC/api/MessageCommentsIsRead").stream().anyMatch(r -> r.body.contains("9101")));

		ListView list = (ListView) messages.findViewById(R.id.lv_sns_new_msg);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = Screens.open(TopicDetailsTest.started(SnsTopicDetailsActivityNew_New.class));
		Screens.waitFor(() -> TopicDetailsTest.shown(detail).contains("欢迎来到企业大家庭"));
		Screens.waitFor(() -> TopicDetailsTest.listed(detail).contains("欢迎你9101"));
	}

	@Test
	public void aPushOpensTheTopicAndTheHistoryKeepsItsMessagesUntilCleared() {
		StubServer server = StubServer.start();
		repliedTo(server, 9102);
		Activity home = CircleHomeTest.openCircleTab();
		ListView circles = CircleHomeTest.circles(home);
		Screens.waitFor(() -> circles.getChildCount() > circles.getHeaderViewsCount());

		Activity detail = Screens.open(pushed(SnsTopicDetailsActivityNew_New.class, 9102));
		Screens.waitFor(() -> TopicDetailsTest.shown(detail).contains("欢迎来到企业大家庭"));
		Screens.waitFor(() -> server.received("/SNSC/api/MessageCommentsIsRead").stream().anyMatch(r -> r.body.contains("9102")));

		home.findViewById(R.id.iv_title_bar_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_circle_history).performClick();
		Activity history = Screens.open(TopicDetailsTest.started(SnsMyMessageActivity.class));
		assertTrue(TopicDetailsTest.shown(history).contains("欢迎你9102"));
		ListView list = (ListView) history.findViewById(R.id.lv_sns_new_msg);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity opened = Screens.open(TopicDetailsTest.started(SnsTopicDetailsActivityNew_New.class));
		Screens.waitFor(() -> TopicDetailsTest.shown(opened).contains("欢迎来到企业大家庭"));

		history.findViewById(R.id.iv_title_bar_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(View.VISIBLE, history.findViewById(R.id.tv_null).getVisibility());
	}

	@Test
	public void leavingAPushedTopicBeforeItIsInAndComingBackShowsIt() {
		StubServer server = StubServer.start();
		repliedTo(server, 9104);
		ActivityController<SnsTopicDetailsActivityNew_New> detail = Robolectric
				.buildActivity(SnsTopicDetailsActivityNew_New.class, pushed(SnsTopicDetailsActivityNew_New.class, 9104)).setup();
		// the user leaves at once and comes back
		detail.pause().stop().restart().start().resume();
		Screens.waitFor(() -> TopicDetailsTest.shown(detail.get()).contains("欢迎来到企业大家庭"));
	}

	@Test
	public void aPushOpensTheNewCommentsWhichTheHistoryFragmentLists() {
		StubServer server = StubServer.start();
		repliedTo(server, 9103);
		new SNSPreferencesManager(RuntimeEnvironment.getApplication()).setUID(9103);
		Activity messages = Screens.open(pushed(SnsNewMsgActivity.class, 9103));
		Screens.waitFor(() -> TopicDetailsTest.shown(messages).contains("欢迎你9103"));
		messages.finish();
		assertEquals("com.evdazo.f3.android.module.shelln.HomeUITest", Screens.nextStarted().getComponent().getClassName());

		// the history as a fragment (nothing hosts it yet) lists them and opens one's topic
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SnsMyMessageFragment()).commitNow();
		Screens.waitFor(() -> TopicDetailsTest.shown(host).contains("欢迎你9103"));
		ListView list = (ListView) host.findViewById(R.id.lv_sns_new_msg);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("1", TopicDetailsTest.started(SnsTopicDetailsActivityNew_New.class).getStringExtra("mid"));
	}
}
