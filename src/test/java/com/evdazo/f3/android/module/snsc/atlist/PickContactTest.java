package com.evdazo.f3.android.module.snsc.atlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.indexablelistview.IndexableStickyListView;
import com.evdazo.f3.android.module.snsc.indexablelistview.NowContackList;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;

/** The @ picker as the post screen opens it: the circle's members indexed, picked ones handed back. */
@RunWith(RobolectricTestRunner.class)
public class PickContactTest {

	@After
	public void clearPicks() {
		// the picks live in static lists that the post screen empties when it closes
		NowContackList.mSelectContact.clear();
	}

	private static Activity openPicker(int isAdmin) {
		return openPicker(isAdmin, 2);
	}

	private static Activity openPicker(int isAdmin, int cid) {
		PreferencesManager manager = new PreferencesManager(RuntimeEnvironment.getApplication());
		manager.setUserNewId("u13911110002");
		manager.setUserNewPhone("13911110002");
		// as SnsSendActivityNew.jumpAtActivity starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickContactActivity.class);
		intent.putExtra("isAdmin", isAdmin);
		intent.putExtra("cid", cid);
		return Screens.open(intent);
	}

	private static ListView rows(Activity picker) {
		return (ListView) ((IndexableStickyListView) picker.findViewById(R.id.indexListView)).getChildAt(0);
	}

	private static View rowOf(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void pickingAMemberHandsItBack() {
		StubServer server = StubServer.start();
		Activity picker = openPicker(0);
		ListView list = rows(picker);
		Screens.waitFor(() -> rowOf(list, "李四") != null && rowOf(list, "摄影师张") != null);
		assertEquals("2", server.received("/SNSC/api/GetUsersByCID").get(server.received("/SNSC/api/GetUsersByCID").size() - 1).param("CID"));

		View row = rowOf(list, "李四");
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
		picker.findViewById(R.id.tv_top_bar_right).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(114, Shadows.shadowOf(picker).getResultCode());
		assertEquals(1, NowContackList.mSelectContact.size());
		assertEquals("李四", NowContackList.mSelectContact.get(0).getName());
	}

	@Test
	public void theSearchNarrowsTheListAndOnlyAnAdminMayPickAll() {
		StubServer.start();
		Activity member = openPicker(0);
		assertFalse(Screens.texts(member.getWindow().getDecorView()).contains("所有人"));

		Activity admin = openPicker(1);
		ListView list = rows(admin);
		Screens.waitFor(() -> rowOf(list, "李四") != null);
		assertTrue(list.getHeaderViewsCount() == 1);
		((EditText) admin.findViewById(R.id.searchview)).setText("李");
		Screens.waitFor(() -> rowOf(list, "摄影师张") == null);
		assertTrue(rowOf(list, "李四") != null);
	}

	@Test
	public void aMemberPickedInOneCircleIsListedInHisNextCircle() {
		StubServer.start();
		// 张管理 is in 摄影爱好者 (2) as 摄影师张 and in 读书会 (4)
		ListView first = rows(openPicker(0, 2));
		Screens.waitFor(() -> rowOf(first, "摄影师张") != null);

		ListView second = rows(openPicker(0, 4));
		Screens.waitFor(() -> rowOf(second, "张管理") != null);
	}

	@Test
	public void aMemberOfCircle12IsNotListedInCircle2() {
		StubServer server = StubServer.start();
		Map<String, Object> circle = new LinkedHashMap<>();
		circle.put("CID", 12);
		circle.put("CName", "摄影后期");
		circle.put("Description", "修图交流");
		circle.put("CImgUrl", "http://img.example/snsc/c2.png");
		circle.put("DefaultCircle", 0);
		circle.put("type", 0);
		circle.put("HideMsisdn", 0);
		Map<String, Object> member = new LinkedHashMap<>();
		member.put("id", server.store.list("snscMembers").size() + 1);
		member.put("cid", 12);
		member.put("uid", 503);
		member.put("status", 1);
		server.store.list("snscCircles").add(circle);
		server.store.list("snscMembers").add(member);
		try {
			ListView first = rows(openPicker(0, 12));
			Screens.waitFor(() -> rowOf(first, "王五") != null);

			ListView second = rows(openPicker(0, 2));
			Screens.waitFor(() -> rowOf(second, "李四") != null && rowOf(second, "摄影师张") != null);
			assertNull(rowOf(second, "王五"));
		} finally {
			server.store.list("snscCircles").remove(circle);
			server.store.list("snscMembers").remove(member);
		}
	}
}
