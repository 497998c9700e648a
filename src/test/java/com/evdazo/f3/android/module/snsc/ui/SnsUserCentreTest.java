package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.CircleHomeTest;
import com.evdazo.f3.android.module.snsc.YYContactsListUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The user centre: my own profile and topics from the circle tab's menu, another user's from a circle's members. */
@RunWith(RobolectricTestRunner.class)
public class SnsUserCentreTest {

	private static String shown(Activity a) {
		return String.valueOf(Screens.texts(a.getWindow().getDecorView()));
	}

	/** The circle tab, its circles loaded. */
	private static Activity circleTab(String phone) {
		StubServer.start();
		CircleHomeTest.logIn(phone);
		Activity home = CircleHomeTest.openCircleTab();
		ListView circles = CircleHomeTest.circles(home);
		Screens.waitFor(() -> circles.getChildCount() > circles.getHeaderViewsCount());
		return home;
	}

	/** "My topics" in the circle tab's menu. */
	private static Activity myTopics(Activity home) {
		home.findViewById(R.id.iv_title_bar_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_my_topic).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(2, intent.getIntExtra("view_type", 0));
		return Screens.open(intent);
	}

	/** The shown row of the list holding the text, waiting for it. */
	private static View rowOf(ListView list, String text) {
		View[] row = new View[1];
		Screens.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (Screens.texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
			}
			return row[0] != null;
		});
		return row[0];
	}

	/** The members of 摄影爱好者, then the named member's row. */
	private static Intent memberProfile(Activity home, String name) {
		rowOf(CircleHomeTest.circles(home), "摄影爱好者").findViewById(R.id.btn_book).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(YYContactsListUI.class.getName(), intent.getComponent().getClassName());
		Activity members = Screens.open(intent);
		rowOf(((PullToRefreshListView) members.findViewById(R.id.list)).getRefreshableView(), name).findViewById(R.id.ll_contact_root).performClick();
		return Screens.nextStarted();
	}

	@Test
	public void myTopicsFromTheCircleMenuShowMyProfileAndTopics() {
		StubServer server = StubServer.start();
		Activity centre = myTopics(circleTab("13911110002"));
		Screens.waitFor(() -> shown(centre).contains("周末一起去爬山吗？"));
		assertEquals("李四", ((TextView) centre.findViewById(R.id.userName)).getText().toString());
		assertEquals("爱爬山", ((TextView) centre.findViewById(R.id.tv_signature)).getText().toString());
		assertTrue(shown(centre), shown(centre).contains("我的话题"));
		// no call bar for myself
		assertEquals(View.GONE, centre.findViewById(R.id.ll_call_bottom_bar).getVisibility());
		List<StubServer.Req> asked = server.received("/SNSC/api/GetMessageInfosByUID");
		assertEquals("690528", asked.get(asked.size() - 1).param("ecid"));
		assertEquals("502", asked.get(asked.size() - 1).param("targetUid"));
	}

	@Test
	public void aMembersProfileShowsTheirTopicsAndInfo() {
		Intent intent = memberProfile(circleTab("13911110001"), "李四");
		assertEquals(3, intent.getIntExtra("view_type", 0));
		Activity centre = Screens.open(intent);
		Screens.waitFor(() -> shown(centre).contains("周末一起去爬山吗？") && shown(centre).contains("爱爬山"));
		assertTrue(shown(centre), shown(centre).contains("TA的话题"));
		// the circle hides its members' phones
		assertEquals(View.GONE, centre.findViewById(R.id.ll_call_bottom_bar).getVisibility());
		centre.findViewById(R.id.tv_ta_info).performClick();
		Screens.waitFor(() -> shown(centre).contains("杭州"));
		assertFalse(shown(centre).contains("周末一起去爬山吗？"));
	}

	@Test
	public void aMemberWithoutProfileIsToldAndClosed() {
		Activity centre = Screens.open(memberProfile(circleTab("13911110002"), "摄影师张"));
		Screens.waitFor(centre::isFinishing);
		assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
	}

	/** A small picture written to the file, as the gallery or the crop screen leaves one. */
	private static void writePicture(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void aHeaderPickedInTheCompleteInfoDialogIsUploadedAndSaved() throws Exception {
		StubServer server = StubServer.start();
		Activity centre = myTopics(circleTab("13911110002"));
		Screens.waitFor(() -> shown(centre).contains("周末一起去爬山吗？"));
		// an account of the personal centre that has no nickname stored yet
		PreferencesManager manager = new PreferencesManager(RuntimeEnvironment.getApplication());
		manager.setUserNewId("u1");
		manager.setUserNewPhone("13800000000");
		centre.findViewById(R.id.rl_share).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		info.findViewById(R.id.civ_complete_info_hearder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_header_picture).performClick();
		Intent gallery = Screens.nextStarted();
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		writePicture(picked);
		shadowOf(centre).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = Screens.nextStarted();
		writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Screens.waitFor(() -> !"".equals(ReflectionHelpers.getField(centre, "mHeaderTempIconUrl")));
		((EditText) info.findViewById(R.id.et_complete_nick_name)).setText("小明");
		info.findViewById(R.id.tv_complete_info_comfirm).performClick();
		Screens.waitFor(() -> String.valueOf(manager.getUserHeadPhotourl("u1")).startsWith("http://upload.example/"));
		assertEquals(manager.getUserHeadPhotourl("u1"), ((Map<?, ?>) server.store.map("pcUsers").get("u1")).get("Icon"));
	}

	/** My topics, opened after the server got eleven topics of mine, named word + mid from firstMid on. */
	private static Activity myElevenTopics(String phone, String word, int firstMid) {
		Activity home = circleTab(phone);
		int uid = new SNSPreferencesManager(RuntimeEnvironment.getApplication()).getUID();
		for (int mid = firstMid; mid <= firstMid + 10; mid++) {
			Map<String, Object> t = new LinkedHashMap<>();
			t.put("mid", mid);
			t.put("cid", 4);
			t.put("uid", uid);
			t.put("mcontent", word + mid);
			t.put("addtime", "1765001000");
			StubServer.start().store.list("snscTopics").add(t);
		}
		Activity centre = myTopics(home);
		Screens.waitFor(() -> shown(centre).contains(word + (firstMid + 10)));
		return centre;
	}

	@Test
	public void myTopicsPageOnAtTheListsEnd() throws Exception {
		StubServer server = StubServer.start();
		Activity centre = myElevenTopics("13800000000", "读书笔记", 101);
		ListView list = (ListView) centre.findViewById(R.id.ptz_scroll_view);
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// the user scrolls to the end of the list
		list.setSelection(list.getAdapter().getCount() - 1);
		Screens.waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 11);
		List<StubServer.Req> asked = server.received("/SNSC/api/GetMessageInfosByUID");
		assertEquals("102", asked.get(asked.size() - 1).param("currentMid"));
	}

	@Test
	public void twoStopsAtTheListsEndBeforeTheNextPageIsInTakeItOnce() throws Exception {
		StubServer server = StubServer.start();
		Activity centre = myElevenTopics("13800000001", "旅行笔记", 121);
		ListView list = (ListView) centre.findViewById(R.id.ptz_scroll_view);
		list.setSelection(list.getAdapter().getCount() - 1);
		Screens.waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		int asked = server.received("/SNSC/api/GetMessageInfosByUID").size();
		java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		// the list comes to rest at its end twice before the next page is in
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 10);
		assertEquals(asked + 1, server.received("/SNSC/api/GetMessageInfosByUID").size());
		assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
