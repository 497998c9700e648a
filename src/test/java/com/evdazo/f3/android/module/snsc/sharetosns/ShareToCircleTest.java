package com.evdazo.f3.android.module.snsc.sharetosns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.entity.push.base.ShareMessageModule;
import com.evdazo.f3.android.module.snsc.CircleHomeTest;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A web item shared from the message detail to one of my circles. */
@RunWith(RobolectricTestRunner.class)
public class ShareToCircleTest {

	/** The circle picker as the message detail starts it, the item's link, title and picture in the extras. */
	private static Activity openPicker() {
		ShareMessageModule item = new ShareMessageModule();
		item.setMsgShareUrl("http://web.service.example/news/7");
		item.setMsgTitle("春季新品发布");
		item.setMsgImgUrl("http://img.example/news/7.png");
		Bundle extras = new Bundle();
		extras.putSerializable("shareMsgModule", item);
		extras.putInt("moduleType", 1);
		Activity picker = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SelectShareToCircleUI.class).putExtras(extras));
		ListView list = ((PullToRefreshListView) picker.findViewById(R.id.pullable_scroll)).getRefreshableView();
		Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() > list.getHeaderViewsCount());
		return picker;
	}

	/** Taps the picker's row of the named circle and opens the send screen it starts. */
	private static Activity pick(Activity picker, String circle) {
		ListView list = ((PullToRefreshListView) picker.findViewById(R.id.pullable_scroll)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(circle)) {
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
			}
		}
		Intent intent = Screens.nextStarted();
		assertEquals(SnsSendShareCircleUI.class.getName(), intent.getComponent().getClassName());
		return Screens.open(intent);
	}

	@Test
	public void aWebItemSharedWithACommentIsPostedToThePickedCircle() {
		StubServer server = StubServer.start();
		String phone = CircleHomeTest.logIn("13911110002");
		new PreferencesManager(RuntimeEnvironment.getApplication()).saveUserCentreName("u" + phone, "李四");
		Activity picker = openPicker();
		assertTrue(Screens.texts(picker.getWindow().getDecorView()).contains("摄影爱好者"));
		assertEquals("1", server.received("/SNSC/api/GetCirclesList").get(server.received("/SNSC/api/GetCirclesList").size() - 1).param("ModuleType"));
		Activity send = pick(picker, "摄影爱好者");
		assertTrue(Screens.texts(send.getWindow().getDecorView()).contains("春季新品发布"));
		((EditText) send.findViewById(R.id.input_et)).setText("值得一看");
		send.findViewById(R.id.tv_top_bar_right).performClick();
		Screens.waitFor(send::isFinishing);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		List<StubServer.Req> sent = server.received("/SNSC/api/v3/PublishMessage");
		assertEquals(1, sent.size());
		assertEquals("2", sent.get(0).param("cid"));
		assertEquals("1", sent.get(0).param("moduleType"));
		assertEquals("值得一看[model]http://web.service.example/news/7&amp;春季新品发布&amp;http://img.example/news/7.png[/model]",
				sent.get(0).param("content"));
	}

	@Test
	public void aCommentNeedsMyProfileNameFirst() {
		StubServer server = StubServer.start();
		CircleHomeTest.logIn("13911110005");
		Activity send = pick(openPicker(), "企业大家庭");
		((EditText) send.findViewById(R.id.input_et)).setText("看看");
		send.findViewById(R.id.tv_top_bar_right).performClick();
		assertEquals("请先完善个人资料", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		assertTrue(server.received("/SNSC/api/v3/PublishMessage").isEmpty());
	}

	@Test
	public void aRefusedShareClosesTheLoadingAndStays() {
		StubServer server = StubServer.start();
		CircleHomeTest.logIn("13911110001");
		Activity send = pick(openPicker(), "读书会");
		// the user left the circle meanwhile
		server.store.list("snscMembers").removeIf(m -> ((Number) ((java.util.Map<?, ?>) m).get("cid")).intValue() == 4);
		int sent = server.received("/SNSC/api/v3/PublishMessage").size();
		send.findViewById(R.id.tv_top_bar_right).performClick();
		Screens.waitFor(() -> server.received("/SNSC/api/v3/PublishMessage").size() > sent && ShadowDialog.getLatestDialog() != null);
		Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(send.isFinishing());
	}
}
