package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.ui.PhotoViewActivity;
import com.evdazo.f3.android.module.eca.MallDriver;
import com.evdazo.f3.android.module.ecb.ShoppingSHowUI;
import com.evdazo.f3.android.module.snsc.CircleHomeTest;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.module.snsc.indexablelistview.IndexableStickyListView;
import com.evdazo.f3.android.module.snsc.indexablelistview.NowContackList;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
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

	/** Pictures saved into the device's MediaStore, as a camera app saves them; "Trip/x.png" goes into the folder Trip. */
	static void providePictures(String... names) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : names) {
			ContentValues values = new ContentValues();
			if (name.contains("/")) {
				values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + name.substring(0, name.indexOf('/') + 1));
			}
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name.substring(name.indexOf('/') + 1));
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
		assertEquals(2, ((List<?>) lastTopic(server).get("imgurl")).size());
	}

	@Test
	public void aPickedPictureOpensInTheViewerAtTheFirstTap() {
		SnsSendActivityNew composer = openComposer(1, 1);
		composer.findViewById(R.id.iv_add_image).performClick();
		Screens.waitFor(() -> MallDriver.findText(composer.getWindow().getDecorView(), "从相册选择") != null);
		providePictures("f.png");
		MallDriver.findText(composer.getWindow().getDecorView(), "从相册选择").performClick();
		Screens.finishForResult(composer, album -> {
			GridView grid = (GridView) album.findViewById(R.id.gv_album_list);
			Screens.waitFor(() -> grid.getChildCount() == 1);
			grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
			album.findViewById(R.id.pick_picture_send_btn).performClick();
		});
		GridView pictures = (GridView) composer.findViewById(R.id.image_upload_gv);
		Screens.waitFor(() -> pictures.getChildCount() == 2);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		assertEquals(PhotoViewActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	/** The last topic the stand-in keeps. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> lastTopic(StubServer server) {
		List<Object> topics = server.store.list("snscTopics");
		return (Map<String, Object>) topics.get(topics.size() - 1);
	}

	@Test
	public void aVoiceNoteAndPickedGoodsArePostedWithTheirDetails() throws Exception {
		StubServer server = StubServer.start();
		int before = server.received("/SNSC/api/v3/PublishMessage").size();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SnsTopicActivity feed = feedOfNamedUser();
		feed.findViewById(R.id.snsc_sendtopic_iv).performClick();
		Screens.finishForResult(feed, composer -> {
			composer.findViewById(R.id.iv_add_voice).performClick();
			Screens.waitFor(() -> composer.findViewById(R.id.module_snsc_topic_record_view).isShown());
			View talk = ((ViewPager) composer.findViewById(R.id.module_snsc_topic_record_vp)).getChildAt(0).findViewById(R.id.snsc_send_record_item_iv);
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			// the microphone writes where the recorder was told to
			try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(composer, "file_Name"))) {
				out.write("#!AMR\nvoice".getBytes());
				Thread.sleep(1200);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertTrue(composer.findViewById(R.id.voice_view).isShown());
			composer.findViewById(R.id.tv_top_bar_right).performClick();
		});
		lastPublished(server, before);
		Screens.waitFor(() -> lastTopic(server).get("details").toString().contains("语音时长"));
		assertEquals(1, lastTopic(server).get("type"));
		assertTrue(server.store.map("snscFiles").values().contains("#!AMR\nvoice"));

		feed.findViewById(R.id.snsc_sendtopic_iv).performClick();
		Screens.finishForResult(feed, composer -> {
			composer.findViewById(R.id.iv_add_more).performClick();
			Screens.waitFor(() -> composer.findViewById(R.id.ll_add_more_layout).isShown());
			composer.findViewById(R.id.ll_shop_icon_layout).performClick();
			MallDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "商城").performClick();
			// the shop opens in pick mode; its product page sends the pick back
			Screens.open(Screens.nextStarted());
			Intent category = Screens.nextStarted();
			assertEquals(0, category.getIntExtra("tag_type", 1));
			ShoppingSHowUI show = Screens.open(new Intent(composer, ShoppingSHowUI.class).putExtra("productid", 103).putExtra("tag_type", 0));
			// the page has the product once its attributes are in
			Screens.waitFor(() -> ReflectionHelpers.getField(show, "productName") != null);
			show.findViewById(R.id.shopping_into_bottom_r2).performClick();
			Screens.waitFor(() -> composer.findViewById(R.id.linear_product_info).isShown());
			assertEquals("运动鞋", ((TextView) composer.findViewById(R.id.tv_product_title)).getText().toString());
			composer.findViewById(R.id.tv_top_bar_right).performClick();
		});
		assertEquals("103", lastPublished(server, before + 1).param("productId"));
		assertEquals(3, lastTopic(server).get("type"));
		assertTrue(lastTopic(server).get("details").toString().contains("运动鞋"));
	}

	/** The composer as the feed of a circle opens it, in the started app (whose shell config names the shop). */
	static SnsSendActivityNew openComposer(int cid, int isAt) {
		Screens.startApp();
		PreferencesManager manager = new PreferencesManager(RuntimeEnvironment.getApplication());
		CircleHomeTest.logIn("13911110001");
		manager.saveUserCentreName(manager.getUserNewId(), "张管理");
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), SnsSendActivityNew.class)
				.putExtra("uid", 501).putExtra("cid", cid).putExtra("isAdmin", 1).putExtra("isAt", isAt));
	}

	/** Taps @ on the composer and picks 李四 in the member picker. */
	private static void mentionLiSi(SnsSendActivityNew composer) {
		composer.findViewById(R.id.iv_add_at).performClick();
		Screens.finishForResult(composer, picker -> {
			ListView list = (ListView) ((IndexableStickyListView) picker.findViewById(R.id.indexListView)).getChildAt(0);
			Screens.waitFor(() -> MallDriver.findText(list, "李四") != null);
			View row = MallDriver.findText(list, "李四");
			while (row.getParent() != list) {
				row = (View) row.getParent();
			}
			list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
			picker.findViewById(R.id.tv_top_bar_right).performClick();
		});
	}

	@Test
	public void aMentionedMemberIsHandedToTheFeedForSending() {
		SnsSendActivityNew composer = openComposer(2, 0);
		mentionLiSi(composer);
		composer.findViewById(R.id.tv_top_bar_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
		assertEquals("@李四", shadowOf(composer).getResultIntent().getStringExtra("content"));
		assertEquals("502", NowContackList.mNowSelectContact.get(0).getUserId());
	}

	@Test
	public void textTypedBeforeAMentionIsEditedWithoutTouchingTheMention() {
		SnsSendActivityNew composer = openComposer(2, 0);
		mentionLiSi(composer);
		EditText input = (EditText) composer.findViewById(R.id.input_et);
		// the user types in front of the mention, then takes back the last letter typed
		input.getText().insert(0, "周五");
		input.getText().delete(1, 2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		composer.findViewById(R.id.tv_top_bar_right).performClick();
		assertEquals("周@李四", shadowOf(composer).getResultIntent().getStringExtra("content"));
		assertEquals("502", NowContackList.mNowSelectContact.get(0).getUserId());
	}

	@Test
	public void aCircleWithoutMentionsAndTooLongATextAreRefused() {
		SnsSendActivityNew composer = openComposer(1, 1);
		composer.findViewById(R.id.iv_add_at).performClick();
		assertEquals("该圈子不可@", ShadowToast.getTextOfLatestToast());
		char[] text = new char[1501];
		Arrays.fill(text, '长');
		((EditText) composer.findViewById(R.id.input_et)).setText(new String(text));
		composer.findViewById(R.id.tv_top_bar_right).performClick();
		assertEquals("您的发送内容超过1500字啦", ShadowToast.getTextOfLatestToast());
		assertFalse(composer.isFinishing());
	}

	@Test
	public void aUserWithoutNicknameGivesOneBeforeTheTopicGoes() {
		SnsSendActivityNew composer = openComposer(1, 1);
		// an account of the personal centre that has no nickname stored yet
		PreferencesManager manager = new PreferencesManager(RuntimeEnvironment.getApplication());
		manager.setUserNewId("u1");
		manager.setUserNewPhone("13800000000");
		((EditText) composer.findViewById(R.id.input_et)).setText("第一次发言");
		composer.findViewById(R.id.tv_top_bar_right).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		((EditText) info.findViewById(R.id.et_complete_nick_name)).setText("小明");
		info.findViewById(R.id.tv_complete_info_comfirm).performClick();
		Screens.waitFor(composer::isFinishing);
		List<StubServer.Req> updates = StubServer.start().received("/app/app_terminal_user!updateUserInfo.action");
		assertEquals("小明", updates.get(updates.size() - 1).param("Name"));
		assertEquals("第一次发言", shadowOf(composer).getResultIntent().getStringExtra("content"));
		assertEquals("小明", manager.getUserCentreName("u1"));
	}

	@Test
	public void anUnsentTopicIsResentWhenTheFeedOpensAgain() {
		StubServer server = StubServer.start();
		SnsTopicActivity feed = feedOfNamedUser();
		// a topic kept as the feed keeps one whose sending failed: mid is minus its client time
		int uid = new SNSPreferencesManager(feed).getUID(), cid = feed.getIntent().getIntExtra("cid", -1);
		int now = (int) (System.currentTimeMillis() / 1000) - 60;
		SnsTopicDetailsEntity unsent = new SnsTopicDetailsEntity();
		unsent.setMid(-now);
		unsent.setUid(uid);
		unsent.setAddtime(String.valueOf(now));
		unsent.setMcontent("断网时写的话题");
		unsent.setImgurl(new ArrayList<String>());
		SnsTopicListManager.insertTopicToDB(feed, unsent, feed.getIntent().getIntExtra("module_type", 1), uid, cid);

		SnsTopicActivity again = Screens.open(feed.getIntent());
		Screens.waitFor(() -> !server.received("/SNSC/api/v3/PublishMessage").isEmpty()
				&& String.valueOf(now).equals(lastPublished(server, 0).param("clientTimestamp")));
		assertEquals(String.valueOf(now), server.received("/SNSC/api/CheckPublishStatus").get(server.received("/SNSC/api/CheckPublishStatus").size() - 1).param("clientTimestamp"));
		assertEquals("断网时写的话题", lastTopic(server).get("mcontent"));
		// the row takes the topic's number from the server
		ListView list = ((PullToRefreshListView) again.findViewById(R.id.lv_sns_topic_list)).getRefreshableView();
		Screens.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				if (row instanceof SnsTopicDetailsEntity && ((SnsTopicDetailsEntity) row).getMid() == (Integer) lastTopic(server).get("mid")) {
					return "断网时写的话题".equals(((SnsTopicDetailsEntity) row).getMcontent());
				}
			}
			return false;
		});
	}
}
