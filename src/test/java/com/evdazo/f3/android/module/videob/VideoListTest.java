package com.evdazo.f3.android.module.videob;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.videobactivity.VideoDetailsActivity;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The video module (id 5) as the home page opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	private static Activity openVideos() {
		StubServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePage.class);
		intent.putExtra("module_type", 1);
		intent.putExtra("title", "视频");
		return Screens.open(intent);
	}

	private static ListView list(Activity videos) {
		return ((PullToRefreshListView) videos.findViewById(R.id.pullable_scroll)).getRefreshableView();
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsTheServersVideosNewestFirstAndARowOpensItsDetail() {
		Activity videos = openVideos();
		ListView list = list(videos);
		Screens.waitFor(() -> rows(list) == 3);
		assertEquals("会员活动", ((VideoListItem) list.getItemAtPosition(list.getHeaderViewsCount())).videoname);

		int first = list.getHeaderViewsCount();
		Screens.waitFor(() -> list.getChildCount() > first);
		list.performItemClick(list.getChildAt(first), first, first);
		Intent detail = Screens.nextStarted();
		assertEquals(VideoDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, ((VideoListItem) detail.getSerializableExtra("entity")).videoid);
	}

	@Test
	public void theFetchedListIsCachedForTheNextOpening() {
		Screens.waitFor(() -> rows(list(openVideos())) == 3);

		// the next opening shows the cached rows before any answer
		Activity again = openVideos();
		assertEquals(3, rows(list(again)));
	}

	@Test
	public void aRowsShareIconSharesTheVideoToWeibo() {
		Screens.startApp(); // its cloud config gives the Weibo key
		Activity videos = openVideos();
		ListView list = list(videos);
		int first = list.getHeaderViewsCount();
		Screens.waitFor(() -> rows(list) == 3 && list.getChildCount() > first);

		list.getChildAt(first).findViewById(R.id.module_videob_list_item_iv_share).performClick();
		ShareCommonDialog sheet = (ShareCommonDialog) ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.rl_share_weibo).performClick();
		Intent weibo = Screens.nextStarted();
		assertEquals(SinaShareCallBackUI.class.getName(), weibo.getComponent().getClassName());
		assertEquals("会员活动http://web.service.example/video/3.html?d=1", weibo.getStringExtra("shareParame"));
	}

	@Test
	public void aFullPageOffersMoreWhichAddsTheNextOlderPage() {
		StubServer server = StubServer.start();
		java.util.List<Object> videos = server.store.list("videos");
		java.util.List<Object> added = new java.util.ArrayList<>();
		for (int id = 4; id <= 12; id++) {
			java.util.Map<String, Object> v = new java.util.LinkedHashMap<>((java.util.Map<String, Object>) videos.get(0));
			v.put("videoid", id);
			v.put("videoname", "视频" + id);
			added.add(v);
		}
		videos.addAll(added);
		try {
			Activity page = openVideos();
			ListView list = list(page);
			Screens.waitFor(() -> rows(list) == 10);
			page.findViewById(R.id.list_footer_content).performClick();
			Screens.waitFor(() -> rows(list) == 12);
			// the second page goes on from the oldest of the first: no video twice, none left out
			java.util.Set<Integer> ids = new java.util.TreeSet<>();
			for (int i = 0; i < 12; i++) ids.add(((VideoListItem) list.getItemAtPosition(list.getHeaderViewsCount() + i)).videoid);
			assertEquals(12, ids.size());
			assertEquals("2", server.received("/VideoB/GetVideoList").get(server.received("/VideoB/GetVideoList").size() - 1).param("pageindex"));
		} finally {
			videos.removeAll(added);
		}
	}
}
