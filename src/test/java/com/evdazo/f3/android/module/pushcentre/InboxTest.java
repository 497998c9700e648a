package com.evdazo.f3.android.module.pushcentre;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.util.PreferencesManager;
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

	private static final String PHONE = "13800000001";

	@Before
	public void logIn() {
		// as LoginUI stores a logged-in user
		PreferencesManager manager = new PreferencesManager(RuntimeEnvironment.getApplication());
		manager.setUserNewId("u1");
		manager.setUserNewPhone(PHONE);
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
		// the inbox home as the personal centre opens it, then its second category
		Activity inbox = Screens.open(new Intent(RuntimeEnvironment.getApplication(), InboxIconUI.class));
		ListView types = (ListView) inbox.findViewById(R.id.lv_message_list);
		Screens.waitFor(() -> types.getAdapter().getCount() == 3);
		types.performItemClick(null, 1, 1);
		Activity list = Screens.open(Screens.nextStarted());

		ListView messages = ((com.evdazo.f3.android.util.udview.PullToRefreshListView) list.findViewById(R.id.message_list))
				.getRefreshableView();
		Screens.waitFor(() -> messages.getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount() == 2);
		assertEquals("周末特惠", ((com.evdazo.f3.android.module.pushcentre.bean.MessageListBean) messages.getAdapter().getItem(1)).getTitle());
		assertEquals("新店开业", ((com.evdazo.f3.android.module.pushcentre.bean.MessageListBean) messages.getAdapter().getItem(2)).getTitle());
		Screens.waitFor(() -> !server.received("/sys/notice/message/setReceive").isEmpty());
		assertEquals(PHONE, server.received("/sys/notice/message/setReceive").get(0).param("msisdn"));

		// the header row is not a message: the first message is at position 1
		messages.performItemClick(null, 1, 1);
		Intent page = Screens.nextStarted();
		assertEquals(TTViewUI.class.getName(), page.getComponent().getClassName());
		assertEquals("102", page.getStringExtra("msgId"));
		assertEquals("http://web.service.example/msg/102.html", page.getStringExtra("msgUrl"));

		Screens.open(page);
		Screens.waitFor(() -> !server.received("/sys/notice/message/setread").isEmpty());
		assertEquals("102", server.received("/sys/notice/message/setread").get(0).param("msgId"));
	}
}
