package com.evdazo.f3.android.module.pushcentre;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.pushcentre.bean.MessageListBean;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The message inbox: its categories from the start's inbox tab, a category's messages, a message's page. */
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

	/** The inbox home as the personal centre opens it, then its second category (店铺消息). */
	private static Activity openShopMessages() {
		Activity inbox = Screens.open(new Intent(RuntimeEnvironment.getApplication(), InboxIconUI.class));
		ListView types = (ListView) inbox.findViewById(R.id.lv_message_list);
		Screens.waitFor(() -> types.getAdapter().getCount() == 3);
		types.performItemClick(null, 1, 1);
		return Screens.open(Screens.nextStarted());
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
		Activity list = openShopMessages();

		ListView messages = ((PullToRefreshListView) list.findViewById(R.id.message_list))
				.getRefreshableView();
		Screens.waitFor(() -> messages.getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount() == 2);
		assertEquals("周末特惠", ((MessageListBean) messages.getAdapter().getItem(1)).getTitle());
		assertEquals("新店开业", ((MessageListBean) messages.getAdapter().getItem(2)).getTitle());
		Screens.waitFor(() -> sent(server, "/sys/notice/message/setReceive") != null);
		assertEquals("1", sent(server, "/sys/notice/message/setReceive").param("msgType"));

		// the header row is not a message: the first message is at position 1
		messages.performItemClick(null, 1, 1);
		Intent page = Screens.nextStarted();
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
		Activity list = openShopMessages();

		list.findViewById(R.id.tv_msg_show_history).performClick();
		Intent history = Screens.nextStarted();
		assertEquals(InboxHistoryUI.class.getName(), history.getComponent().getClassName());
		Activity page = Screens.open(history);
		ListView messages = ((PullToRefreshListView) page.findViewById(R.id.message_list)).getRefreshableView();
		Screens.waitFor(() -> messages.getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount() == 2);
		assertEquals("周末特惠", ((MessageListBean) messages.getAdapter().getItem(1)).getTitle());
		assertEquals("0", sent(server, "/sys/notice/message/list").param("msgId"));
	}
}
