package com.evdazo.f3.android.module.pushcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.corea.ui.TabHomeTest;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The push centre's background work: a pushed message downloaded into the inbox, its view report, the category sync,
 * the phone's contacts and the send results. */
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

	/** Waits until the download has broadcast how it ended. */
	private void waitForBroadcast(String action) {
		Screens.waitFor(() -> Screens.broadcasts().stream().anyMatch(i -> action.equals(i.getAction())));
	}

	/** Whether this test's phone asked for a pushed message's path. */
	private boolean sent(StubServer server, String path) {
		return server.received(path).stream().anyMatch(r -> "N9001".equals(r.param("WID")) && phone.equals(r.param("LoginMsisdn")));
	}

	@Test
	public void aPushedMessageIsDownloadedAndShownUnreadInItsCategory() throws Exception {
		StubServer server = StubServer.start();
		push("您有一条新消息 http://mod.example/PushB/N9001.htm");
		waitForBroadcast(Constants.BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE);
		assertTrue(sent(server, "/PushB/ReceiveNMS"));
		assertTrue(server.received("/PushB/GetMsgTypeInfo").stream().anyMatch(r -> "2".equals(r.param("MsgTypeID"))));

		// stored with the subject of its info and its page with the placeholders filled in
		TTMessage msg = TTMsgManager.getMessage(app, "9001");
		assertEquals("会员日提醒", msg.getSubject());
		assertEquals(80, msg.getStatus());
		String page = FileUtils.readFile(Constants.TT_STORE + msg.getFolderName() + "/index.htm", "utf-8");
		assertTrue(page, page.contains("F3商城：本周六会员日"));

		// the inbox home counts it unread in its category
		ListView types = openInbox();
		View row = types.getAdapter().getView(2, null, types);
		assertEquals("活动通知", ((TextView) row.findViewById(R.id.tt_icon_name)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tt_icon_number)).getText().toString());
	}

	@Test
	public void aMessagePushedWithAnHttpsLinkIsDownloaded() {
		StubServer server = StubServer.start();
		push("您有一条新消息 https://mod.example/PushB/N9001.htm");
		waitForBroadcast(Constants.BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE);
		assertTrue(sent(server, "/PushB/ReceiveNMS"));
		assertEquals("会员日提醒", TTMsgManager.getMessage(app, "9001").getSubject());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aMessageSentAtHalfPastTwelveKeepsItsSendTime() {
		List<Object> messages = StubServer.start().store.list("nmsMessages");
		Map<String, Object> noon = new LinkedHashMap<String, Object>((Map<String, Object>) messages.get(0));
		noon.put("wid", "N9003");
		noon.put("msgId", "9003");
		noon.put("sendTime", "2026-12-3 12:30:00");
		messages.add(noon);
		try {
			push("您有一条新消息 http://mod.example/PushB/N9003.htm");
			waitForBroadcast(Constants.BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE);
			assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 3, 12, 30).getTimeInMillis(),
					TTMsgManager.getMessage(app, "9003").getTime());
		} finally {
			messages.remove(noon);
		}
	}

	/** The inbox home as the personal centre opens it, once its categories are synced. */
	private ListView openInbox() {
		Activity inbox = Screens.open(new Intent(app, InboxIconUI.class));
		ListView types = (ListView) inbox.findViewById(R.id.lv_message_list);
		Screens.waitFor(() -> types.getAdapter().getCount() == 3);
		return types;
	}

	@Test
	public void theOpenInboxHomeCountsAMessageThatArrivesMeanwhile() {
		StubServer.start();
		ListView types = openInbox();
		push("您有一条新消息 http://mod.example/PushB/N9001.htm");
		Screens.waitFor(() -> "1".equals(((TextView) types.getAdapter().getView(2, null, types)
				.findViewById(R.id.tt_icon_number)).getText().toString()));
	}

	@Test
	public void withAutoDownloadOffOnlyTheMessagesInfoIsFetched() {
		StubServer server = StubServer.start();
		// as the push settings store "auto download" unchecked
		new PushbPreferences(app).savePreference("AUTODOWNLOAD_FLAG_PREFERENCE", 0);
		push("您有一条新消息 http://mod.example/PushB/N9001.htm");
		waitForBroadcast(Constants.BROADCAST_RECEIVED_NEW_MESSAGE);
		assertEquals(70, TTMsgManager.getMessage(app, "9001").getStatus());
		assertTrue(sent(server, "/PushB/ReceiveNMS"));
		assertFalse(sent(server, "/PushB/ReceiveNMSContent"));
	}

	@Test
	public void aMessageAskingForAReportIsReportedAsViewed() {
		StubServer server = StubServer.start();
		push("新品到店 http://mod.example/PushB/N9002.htm");
		Screens.waitFor(() -> server.received("/PushB/SubmitUserLog").stream()
				.anyMatch(r -> r.body.contains("[VIEW][Android]") && r.body.contains("[9002][N9002][1]")));
	}

	@Test
	public void syncDropsACategoryTheServerNoLongerListsUnlessItHoldsMessages() {
		StubServer.start();
		// two categories from an earlier sync that the server no longer lists; 9 holds a message
		for (int id : new int[] {8, 9}) {
			TTMessageType type = new TTMessageType();
			type.setTypeId(id);
			type.setTypeName("旧分类" + id);
			TTMsgTypeManager.saveMsgType(app, type);
		}
		TTMessage kept = new TTMessage();
		kept.setType(9);
		TTMsgManager.saveMessage(app, kept);

		Activity inbox = Screens.open(new Intent(app, InboxIconUI.class));
		ListView types = (ListView) inbox.findViewById(R.id.lv_message_list);
		Screens.waitFor(() -> types.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("系统消息", "店铺消息", "活动通知", "旧分类9"), Arrays.asList(
				((TTMessageType) types.getAdapter().getItem(0)).getTypeName(),
				((TTMessageType) types.getAdapter().getItem(1)).getTypeName(),
				((TTMessageType) types.getAdapter().getItem(2)).getTypeName(),
				((TTMessageType) types.getAdapter().getItem(3)).getTypeName()));
	}

	/** The phone's address book as its contacts provider serves it: one contact with one number. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean phones = uri.getPath().contains("phones");
			MatrixCursor c = new MatrixCursor(phones ? new String[] {"data1"} : new String[] {"_id", "display_name"});
			c.addRow(phones ? new Object[] {"+86139-1234-5678"} : new Object[] {7, "张三"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theTabHomeReadsThePhonesContactsByNumber() {
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		TabHomeTest.openHome();
		Screens.waitFor(() -> "张三".equals(TTContactManager.getContactNameFromMsisdn("13912345678")));
		assertEquals("13800000000", TTContactManager.getContactNameFromMsisdn("13800000000"));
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
