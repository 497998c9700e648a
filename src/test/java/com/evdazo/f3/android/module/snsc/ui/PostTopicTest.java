package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.eca.MallDriver;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/** A new topic, written in the composer the feed's send button opens, sent to the server and shown in the feed. */
@RunWith(RobolectricTestRunner.class)
public class PostTopicTest {

	@After
	public void clearPicks() {
		// the picks live in static lists that the composer empties when it closes
		NowContackList.mNowSelectContact.clear();
		Bimp.tempSelectBitmap.clear();
	}

	/** The feed of a user with a nickname, so that the composer sends at once. */
	static SnsTopicActivity feedOfNamedUser() {
		SnsTopicActivity feed = TopicFeedTest.openFeed(null);
		PreferencesManager manager = new PreferencesManager(RuntimeEnvironment.getApplication());
		manager.saveUserCentreName(manager.getUserNewId(), "小王");
		return feed;
	}

	static StubServer.Req lastPublished(StubServer server, int before) {
		Screens.waitFor(() -> server.received("/SNSC/api/v3/PublishMessage").size() > before);
		List<StubServer.Req> sent = server.received("/SNSC/api/v3/PublishMessage");
		return sent.get(sent.size() - 1);
	}

	@Test
	public void aTopicWithEmojiAndLinkReachesTheServerAndTheFeed() {
		StubServer server = StubServer.start();
		int before = server.received("/SNSC/api/v3/PublishMessage").size();
		SnsTopicActivity feed = feedOfNamedUser();
		feed.findViewById(R.id.snsc_sendtopic_iv).performClick();
		Screens.finishForResult(feed, composer -> {
			EditText input = (EditText) composer.findViewById(R.id.input_et);
			input.setText("周五聚餐");
			input.setSelection(input.length());
			composer.findViewById(R.id.iv_add_face).performClick();
			Screens.waitFor(() -> composer.findViewById(R.id.faces_fl).isShown());
			((ViewPager) composer.findViewById(R.id.faces_vp)).findViewWithTag(0).performClick();
			composer.findViewById(R.id.iv_add_more).performClick();
			Screens.waitFor(() -> composer.findViewById(R.id.ll_add_more_layout).isShown());
			composer.findViewById(R.id.ll_link_icon_layout).performClick();
			Dialog link = ShadowDialog.getLatestDialog();
			((EditText) link.findViewById(R.id.et_share_link)).setText("http://www.example/menu");
			((EditText) link.findViewById(R.id.et_share_link_title)).setText("菜单");
			link.findViewById(R.id.tv_bind_comfirm).performClick();
			composer.findViewById(R.id.tv_top_bar_right).performClick();
		});
		StubServer.Req sent = lastPublished(server, before);
		String content = sent.param("content");
		assertTrue(content, content.startsWith("周五聚餐[face001]"));
		assertTrue(content, content.contains("[pmu]http://www.example/menu&amp;菜单[/pmu]"));
		Screens.waitFor(() -> String.valueOf(Screens.texts(feed.getWindow().getDecorView())).contains("周五聚餐"));
	}

	/** Pictures saved into the device's MediaStore, as a camera app saves them. */
	static void providePictures(String... names) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : names) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void picturesPickedInTheAlbumAreUploadedWithTheTopic() throws Exception {
		StubServer server = StubServer.start();
		int before = server.received("/SNSC/api/v3/PublishMessage").size();
		SnsTopicActivity feed = feedOfNamedUser();
		feed.findViewById(R.id.snsc_sendtopic_iv).performClick();
		Screens.finishForResult(feed, composer -> {
			composer.findViewById(R.id.iv_add_image).performClick();
			Screens.waitFor(() -> MallDriver.findText(composer.getWindow().getDecorView(), "从相册选择") != null);
			providePictures("a.png", "b.png");
			MallDriver.findText(composer.getWindow().getDecorView(), "从相册选择").performClick();
			Screens.finishForResult(composer, album -> {
				GridView grid = (GridView) album.findViewById(R.id.gv_album_list);
				Screens.waitFor(() -> grid.getChildCount() == 2);
				grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
				grid.getChildAt(1).findViewById(R.id.imageView1).performClick();
				album.findViewById(R.id.pick_picture_send_btn).performClick();
			});
			// the picks show in the composer's grid before the add cell
			assertEquals(3, ((GridView) composer.findViewById(R.id.image_upload_gv)).getAdapter().getCount());
			composer.findViewById(R.id.tv_top_bar_right).performClick();
		});
		StubServer.Req sent = lastPublished(server, before);
		assertTrue(sent.body, sent.body.contains("name=\"img2\""));
		Map<String, Object> topic = (Map<String, Object>) server.store.list("snscTopics").get(server.store.list("snscTopics").size() - 1);
		assertEquals(2, ((List<?>) topic.get("imgurl")).size());
	}
}
