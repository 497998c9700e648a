package com.evdazo.f3.android.module.pushcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The push centre's background work: a pushed message downloaded into the inbox, its view report, the send results. */
@RunWith(RobolectricTestRunner.class)
public class PushBackgroundTest {

	private static int users;
	private final Application app = RuntimeEnvironment.getApplication();
	private String phone;

	@Before
	public void logIn() {
		// as LoginUI stores a logged-in user
		users++;
		phone = "1390000000" + users;
		PreferencesManager manager = new PreferencesManager(app);
		manager.setUserNewId("p" + users);
		manager.setUserNewPhone(phone);
	}

	/** The Xiaomi push SDK hands a pass-through message to the app's receiver. */
	private void push(String content) {
		MiPushMessage message = new MiPushMessage();
		message.setContent(content);
		Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
		app.sendBroadcast(intent.putExtra("mipush_message", message));
	}

	@Test
	public void aPushedMessageIsDownloadedAndShownUnreadInItsCategory() throws Exception {
		StubServer server = StubServer.start();
		push("您有一条新消息 http://mod.example/PushB/N9001.htm");
		Screens.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> Constants.BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE.equals(i.getAction())));
		assertTrue(server.received("/PushB/ReceiveNMS").stream()
				.anyMatch(r -> "N9001".equals(r.param("WID")) && phone.equals(r.param("LoginMsisdn"))));
		assertTrue(server.received("/PushB/GetMsgTypeInfo").stream().anyMatch(r -> "2".equals(r.param("MsgTypeID"))));

		// stored with the subject of its info and its page with the placeholders filled in
		TTMessage msg = TTMsgManager.getMessage(app, "9001");
		assertEquals("会员日提醒", msg.getSubject());
		assertEquals(80, msg.getStatus());
		String page = FileUtils.readFile(Constants.TT_STORE + msg.getFolderName() + "/index.htm", "utf-8");
		assertTrue(page, page.contains("F3商城：本周六会员日"));

		// the inbox home counts it unread in its category
		Activity inbox = Screens.open(new Intent(app, InboxIconUI.class));
		ListView types = (ListView) inbox.findViewById(R.id.lv_message_list);
		Screens.waitFor(() -> types.getAdapter().getCount() == 3);
		View row = types.getAdapter().getView(2, null, types);
		assertEquals("活动通知", ((TextView) row.findViewById(R.id.tt_icon_name)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tt_icon_number)).getText().toString());
	}

	@Test
	public void aMessageAskingForAReportIsReportedAsViewed() {
		StubServer server = StubServer.start();
		push("新品到店 http://mod.example/PushB/N9002.htm");
		Screens.waitFor(() -> server.received("/PushB/SubmitUserLog").stream()
				.anyMatch(r -> r.body.contains("[VIEW][Android]") && r.body.contains("[9002][N9002][1]")));
	}

	@Test
	public void theReceiverToastsASendFailureAndASentMessage() {
		app.sendBroadcast(new Intent(Constants.TT_BROADCAST_ACTION_SEND_MSG_FAIL).putExtra("errercode", "网络异常"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(Constants.TT_BROADCAST_ACTION_SEND_MSG_DONE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}
}
