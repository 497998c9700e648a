package com.evdazo.f3.android.module.pushcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.entity.push.base.ShareMessageModule;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipMoneyBalanceUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipPointUI;
import com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew;
import com.evdazo.f3.android.module.infoa.NewsDetailUINew;
import com.evdazo.f3.android.module.pushcentre.bean.MessageListBean;
import com.evdazo.f3.android.module.snsc.sharetosns.SelectShareToCircleUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.ec690528.android.wxapi.WXEntryActivity;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The message inbox: its categories from the start's inbox tab and its menu, a category's messages and the screens they open,
 * a message's page and its shares, the push settings. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	// the stand-in server keeps what each phone received across tests: each test logs in anew
	private static int users;
	private String phone;

	@Before
	public void logIn() {
		// as LoginUI stores a logged-in user
		users++;
		phone = "1380000000" + users;
		PreferencesManager manager = new PreferencesManager(RuntimeEnvironment.getApplication());
		manager.setUserNewId("u" + users);
		manager.setUserNewPhone(phone);
	}

	/** The first request on a path that this test's user sent. */
	private StubServer.Req sent(StubServer server, String path) {
		for (StubServer.Req r : server.received(path)) {
			if (phone.equals(r.param("msisdn"))) {
				return r;
			}
		}
		return null;
	}

	/** The inbox home as the personal centre opens it, its categories loaded. */
	private static Activity openInbox() {
		Activity inbox = Screens.open(new Intent(RuntimeEnvironment.getApplication(), InboxIconUI.class));
		ListView types = (ListView) inbox.findViewById(R.id.lv_message_list);
		Screens.waitFor(() -> types.getAdapter().getCount() == 3);
		return inbox;
	}

	/** A category of the inbox home (0 系统消息, 1 店铺消息), its list shown with the given number of messages. */
	private static ListView openCategory(Activity inbox, int position, int messages) {
		((ListView) inbox.findViewById(R.id.lv_message_list)).performItemClick(null, position, position);
		Activity list = Screens.open(Screens.nextStarted());
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.message_list)).getRefreshableView();
		Screens.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == messages);
		return rows;
	}

	/** The screen a message row opens (the header row is not a message: the first message is at position 1). */
	private static Intent tap(ListView rows, int position) {
		rows.performItemClick(null, position, position);
		return Screens.nextStarted();
	}

	@Test
	public void inboxTabListsTheCategoriesAndOpensOne() {
		Activity shell = Screens.startApp();
		((ViewGroup) shell.findViewById(R.id.home_bottom_layout)).getChildAt(3).performClick();
		Screens.waitFor(() -> Screens.current(shell) instanceof InboxIconUI);
		Activity inbox = Screens.current(shell);
		ListView types = (ListView) inbox.findViewById(R.id.lv_message_list);
		Screens.waitFor(() -> types.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("系统消息", "店铺消息", "活动通知"), Arrays.asList(
				((TTMessageType) types.getAdapter().getItem(0)).getTypeName(),
				((TTMessageType) types.getAdapter().getItem(1)).getTypeName(),
				((TTMessageType) types.getAdapter().getItem(2)).getTypeName()));

		types.performItemClick(null, 1, 1);
		Intent list = Screens.nextStarted();
		assertEquals(InboxListUI.class.getName(), list.getComponent().getClassName());
		assertEquals(1, ((TTMessageType) list.getSerializableExtra("msgType")).getTypeId());
	}

	@Test
	public void aCategoryShowsItsNewMessagesMarksThemReceivedAndOpensOne() {
		StubServer server = StubServer.start();
		ListView messages = openCategory(openInbox(), 1, 2);
		assertEquals("周末特惠", ((MessageListBean) messages.getAdapter().getItem(1)).getTitle());
		assertEquals("新店开业", ((MessageListBean) messages.getAdapter().getItem(2)).getTitle());
		Screens.waitFor(() -> sent(server, "/sys/notice/message/setReceive") != null);
		assertEquals("1", sent(server, "/sys/notice/message/setReceive").param("msgType"));

		Intent page = tap(messages, 1);
		assertEquals(TTViewUI.class.getName(), page.getComponent().getClassName());
		assertEquals("102", page.getStringExtra("msgId"));
		assertEquals("http://web.service.example/msg/102.html", page.getStringExtra("msgUrl"));

		Screens.open(page);
		Screens.waitFor(() -> sent(server, "/sys/notice/message/setread") != null);
		assertEquals("102", sent(server, "/sys/notice/message/setread").param("msgId"));
	}

	@Test
	public void historyListsTheCategorysMessagesNewestFirst() {
		StubServer server = StubServer.start();
		ListView shop = openCategory(openInbox(), 1, 2);

		((Activity) shop.getContext()).findViewById(R.id.tv_msg_show_history).performClick();
		Intent history = Screens.nextStarted();
		assertEquals(InboxHistoryUI.class.getName(), history.getComponent().getClassName());
		Activity page = Screens.open(history);
		ListView messages = ((PullToRefreshListView) page.findViewById(R.id.message_list)).getRefreshableView();
		Screens.waitFor(() -> messages.getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount() == 2);
		assertEquals("周末特惠", ((MessageListBean) messages.getAdapter().getItem(1)).getTitle());
		assertEquals("0", sent(server, "/sys/notice/message/list").param("msgId"));
	}

	@Test
	public void refreshingTheHistoryKeepsTheListInStepWithItsMessages() throws Exception {
		ListView shop = openCategory(openInbox(), 1, 2);
		((Activity) shop.getContext()).findViewById(R.id.tv_msg_show_history).performClick();
		InboxHistoryUI history = (InboxHistoryUI) Screens.open(Screens.nextStarted());
		ListView messages = history.mPullToRefresh.getRefreshableView();
		Screens.waitFor(() -> messages.getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount() == 2);

		history.mPullToRefresh.getOnRefreshListener().onRefresh();
		while (history.sOkHttpClient.getDispatcher().getRunningCallCount() > 0) {
			Thread.sleep(10); // the reply is handled; the screen has not run since
		}
		assertEquals(messages.getAdapter().getCount(), messages.getCount());
	}

	@Test
	public void aHistoryTheServerRefusesStopsLoading() {
		ListView shop = openCategory(openInbox(), 1, 2);
		String server = Constants.MODULE_INTERFACE_SERVER;
		Constants.MODULE_INTERFACE_SERVER = server + "/offline"; // answers 404
		try {
			((Activity) shop.getContext()).findViewById(R.id.tv_msg_show_history).performClick();
			Activity history = Screens.open(Screens.nextStarted());
			Screens.waitFor(() -> history.findViewById(R.id.list_footer_content).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, history.findViewById(R.id.rl_message_list_empty).getVisibility());
		} finally {
			Constants.MODULE_INTERFACE_SERVER = server;
		}
	}

	@Test
	public void messagesAlreadyStoredAreNotShownTwice() {
		StubServer server = StubServer.start();
		openCategory(openInbox(), 1, 2);
		Screens.waitFor(() -> sent(server, "/sys/notice/message/setReceive") != null);
		// the server has lost that this phone got them, and sends them again
		server.store.list("received:" + phone).clear();
		server.store.list("delivered:" + phone).clear();

		ListView again = openCategory(openInbox(), 1, 2);
		InboxListUI list = (InboxListUI) again.getContext();
		Screens.waitFor(() -> server.received("/sys/notice/message/newest").stream().filter(r -> phone.equals(r.param("msisdn"))).count() == 2
				&& list.sOkHttpClient.getDispatcher().getRunningCallCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, again.getCount() - again.getHeaderViewsCount() - again.getFooterViewsCount());
	}

	@Test
	public void systemMessagesOpenTheCardBalanceThePointsAndTheOrder() {
		ListView messages = openCategory(openInbox(), 0, 3);
		TextView lines = (TextView) messages.getAdapter().getView(3, null, messages).findViewById(R.id.tv_message_content);
		assertEquals("您的订单已发货\r\n请注意查收\r\n", lines.getText().toString());

		Intent balance = tap(messages, 1);
		assertEquals(MemberShipMoneyBalanceUI.class.getName(), balance.getComponent().getClassName());
		assertEquals("m1001", balance.getStringExtra("member_id"));
		assertEquals("cs690528", balance.getStringExtra("card_set_id"));
		Intent points = tap(messages, 2);
		assertEquals(MemberShipPointUI.class.getName(), points.getComponent().getClassName());
		assertEquals("m1001", points.getStringExtra("member_id"));
		Intent order = tap(messages, 3);
		assertEquals(EcbOrderDetailNew.class.getName(), order.getComponent().getClassName());
		assertEquals("E1001", order.getStringExtra("orderid_key"));
	}

	/** The share sheet a page's three dots open. */
	private static ShareCommonDialog shareSheet(Activity page) {
		page.findViewById(R.id.iv_title_bar_right).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareCommonDialog && ShadowDialog.getLatestDialog().isShowing());
		return (ShareCommonDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aMessageIsSharedToACircleOrToWeChat() {
		Screens.startApp(); // the start unpacks the home's tabs: the circle (55) is one
		Activity page = Screens.open(tap(openCategory(openInbox(), 1, 2), 1));

		shareSheet(page).findViewById(R.id.rl_share_circle).performClick();
		Intent circle = Screens.nextStarted();
		assertEquals(SelectShareToCircleUI.class.getName(), circle.getComponent().getClassName());
		ShareMessageModule shared = (ShareMessageModule) circle.getSerializableExtra("shareMsgModule");
		assertEquals("周末特惠", shared.getMsgTitle());
		assertEquals("http://web.service.example/msg/102.html", shared.getMsgShareUrl());

		shareSheet(page).findViewById(R.id.rl_share_weixin).performClick();
		assertEquals(WXEntryActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	/** The newest title a category row of the inbox home shows. */
	private static String newest(Activity inbox, int position) {
		ListView types = (ListView) inbox.findViewById(R.id.lv_message_list);
		return ((TextView) types.getAdapter().getView(position, null, types).findViewById(R.id.tt_icon_content)).getText().toString();
	}

	@Test
	public void theInboxMenuDeletesAllMessagesOrSyncsTheCategoriesAgain() {
		StubServer server = StubServer.start();
		new PreferencesManager(RuntimeEnvironment.getApplication()).setUserId(phone);
		openCategory(openInbox(), 1, 2);
		Activity inbox = openInbox();
		assertEquals("周末特惠", newest(inbox, 1));

		inbox.findViewById(R.id.iv_title_bar_right).performClick();
		Screens.finishForResult(inbox, menu -> {
			assertEquals("分类", ((TextView) menu.findViewById(R.id.inbox_menu_changeview_txt)).getText().toString());
			menu.findViewById(R.id.inbox_menu_delete).performClick();
		});
		assertEquals("暂无新消息", newest(inbox, 1));

		Screens.waitFor(() -> syncs(server) == 2); // one per opening of the inbox
		inbox.findViewById(R.id.iv_title_bar_right).performClick();
		Screens.finishForResult(inbox, menu -> menu.findViewById(R.id.inbox_menu_refresh).performClick());
		Screens.waitFor(() -> syncs(server) == 3);
	}

	private int syncs(StubServer server) {
		int n = 0;
		for (StubServer.Req r : server.received("/PushB/SyncMsgType")) {
			if (phone.equals(r.param("LoginMsisdn"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pushSettingsAreKeptAndNoPicturesLeavesNewsPicturesOut() {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// as the settings list starts a module's own settings screen
		Intent settings = new Intent().setClassName(app, SettingUI.class.getName());
		Activity ui = Screens.open(settings);
		ui.findViewById(R.id.setting_msg_chb_soundalert).performClick();
		ui.findViewById(R.id.setting_msg_chb_no_picture).performClick();
		ui.findViewById(R.id.setting_msg_chb_auto_push).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Constants.BROADCAST_SETTING_CHANGED, sent.get(sent.size() - 1).getAction());

		ui = Screens.open(settings);
		assertFalse(((CheckBox) ui.findViewById(R.id.setting_msg_chb_soundalert)).isChecked());
		assertTrue(((CheckBox) ui.findViewById(R.id.setting_msg_chb_no_picture)).isChecked());
		assertFalse(((CheckBox) ui.findViewById(R.id.setting_msg_chb_auto_push)).isChecked());
		assertTrue(((CheckBox) ui.findViewById(R.id.setting_msg_chb_vibratelert)).isChecked());

		Activity news = Screens.open(new Intent().setClassName(app, NewsDetailUINew.class.getName())
				.putExtra("msgID", 12).putExtra("contentID", 5012));
		WebView web = (WebView) news.findViewById(R.id.webView);
		Screens.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("要闻十二"));
		assertFalse(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img"));
	}
}
