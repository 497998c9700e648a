package com.evdazo.f3.android.module.videob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.videobactivity.VideoDetailsActivity;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.wxapi.WXEntryActivity;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** A video's page as its list row opens it: pre-roll, the play report, like, collect, share; favourites and history. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {

	private static StubServer.Req sent(StubServer server, String optype, int videoid) {
		for (StubServer.Req r : server.received("/VideoB/SetVideoAction")) {
			if (optype.equals(r.param("optype")) && String.valueOf(videoid).equals(r.param("videoid"))) {
				return r;
			}
		}
		return null;
	}

	/** The video module's list as the home page opens it, once its rows from the server are drawn. */
	private static Activity openList() {
		StubServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePage.class);
		intent.putExtra("module_type", 1);
		Activity videos = Screens.open(intent);
		ListView list = ((PullToRefreshListView) videos.findViewById(R.id.pullable_scroll)).getRefreshableView();
		int position = list.getHeaderViewsCount();
		Screens.waitFor(() -> list.getCount() - position - list.getFooterViewsCount() == 3
				&& list.getChildCount() > position && list.getChildAt(position).getTag() != null);
		return videos;
	}

	/** Taps the list's first row (the newest video, id 3): the program's way to a video's page. */
	private static Activity openVideo(Activity videos) {
		ListView list = ((PullToRefreshListView) videos.findViewById(R.id.pullable_scroll)).getRefreshableView();
		int position = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position), position, position);
		return Screens.open(Screens.nextStarted());
	}

	private static Activity openVideo() {
		return openVideo(openList());
	}

	@Test
	public void afterThePreRollTheVideoPlaysAndThePlayIsReported() {
		StubServer server = StubServer.start();
		Activity video = openVideo();
		assertEquals("会员活动", ((TextView) video.findViewById(R.id.module_videob_detalis_tv_title)).getText().toString());

		Screens.waitFor(() -> sent(server, "1", 3) != null);
		assertTrue(((VideoView) video.findViewById(R.id.module_videob_detalis_video)).initstart);
	}

	@Test
	public void leavingDuringThePreRollAddsNothingToThePlayHistory() {
		Activity videos = openList();
		ListView list = ((PullToRefreshListView) videos.findViewById(R.id.pullable_scroll)).getRefreshableView();
		int position = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position), position, position);
		ActivityController<VideoDetailsActivity> page = Robolectric.buildActivity(VideoDetailsActivity.class, Screens.nextStarted()).setup();
		TextView seconds = (TextView) page.get().findViewById(R.id.module_videob_advert_tv_second);
		Screens.waitFor(() -> seconds.getText().toString().equals("2 秒"));

		page.get().findViewById(R.id.btn_exit).performClick();
		page.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		videos.findViewById(R.id.iv_title_bar_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_video_play_history).performClick();
		Activity history = Screens.open(Screens.nextStarted());
		assertEquals("暂无播放记录", ((TextView) history.findViewById(R.id.tv_video_null)).getText().toString());
	}

	@Test
	public void aSeekHeldPastATickOfTheProgressTimerPlaysFromWhereTheUserLetGo() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("http://res.vendor.example/video/2.mp4")),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
		ListView list = ((PullToRefreshListView) openList().findViewById(R.id.pullable_scroll)).getRefreshableView();
		int second = list.getHeaderViewsCount() + 1; // video 2: the first row's play report is another case's
		list.performItemClick(list.getChildAt(second), second, second);
		Activity page = Screens.open(Screens.nextStarted());
		VideoView video = (VideoView) page.findViewById(R.id.module_videob_detalis_video);
		for (SurfaceHolder.Callback c : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(video.getHolder());
		}
		Screens.waitFor(video::isPlaying);

		SeekBar bar = (SeekBar) page.findViewById(R.id.module_videob_detalis_process);
		SeekBar.OnSeekBarChangeListener user = shadowOf(bar).getOnSeekBarChangeListener();
		user.onStartTrackingTouch(bar);
		user.onProgressChanged(bar, 300000, true);
		Thread.sleep(1500); // the progress timer ticks while the finger holds still
		shadowOf(Looper.getMainLooper()).idle();
		user.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(300000, video.getCurrentPosition(), 1000);
	}

	@Test
	public void likeAsksForLoginFirstThenReachesTheServerOnce() {
		StubServer server = StubServer.start();
		Activity video = openVideo();
		video.findViewById(R.id.iv_video_like).performClick();
		assertEquals(LoginUI.class.getName(), Screens.nextStarted().getComponent().getClassName());

		new PreferencesManager(video).setUserNewId("u9");
		new PreferencesManager(video).setUserNewPhone("13900000009");
		video.findViewById(R.id.iv_video_like).performClick();
		Screens.waitFor(() -> sent(server, "0", 3) != null);
		assertEquals("13900000009", sent(server, "0", 3).param("msisdn"));
		Screens.waitFor(() -> video.getString(R.string.video_love_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectTogglesTheVideoInTheFavourites() {
		Activity video = openVideo();
		TextView collect = (TextView) video.findViewById(R.id.module_videob_detalis_tv_collect);
		video.findViewById(R.id.module_videob_detalis_ll_collect).performClick();
		assertEquals("已收藏", collect.getText().toString());
		assertEquals(1, VideoListManager.getLikeVideoListFromDB(video, 1, true).size());

		video.findViewById(R.id.module_videob_detalis_ll_collect).performClick();
		assertEquals("收藏", collect.getText().toString());
	}

	@Test
	public void theMenuOpensTheFavouritesWhereALongPressDeletesOne() {
		Activity videos = openList();
		openVideo(videos).findViewById(R.id.module_videob_detalis_ll_collect).performClick();

		videos.findViewById(R.id.iv_title_bar_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_video_like).performClick();
		Intent favourites = Screens.nextStarted();
		assertTrue(favourites.getBooleanExtra("isLike", false));
		Activity page = Screens.open(favourites);
		ListView list = (ListView) page.findViewById(R.id.video_listview);
		assertEquals(1, list.getCount());
		assertEquals("会员活动", ((VideoListItem) list.getItemAtPosition(0)).videoname);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		assertEquals(0, list.getCount());
		assertEquals("暂无收藏记录", ((TextView) page.findViewById(R.id.tv_video_null)).getText().toString());
	}

	@Test
	public void shareSendsTheVideoToWeChat() {
		Screens.startApp(); // its cloud config gives the WeChat key
		Activity video = openVideo();
		video.findViewById(R.id.iv_video_share).performClick();
		((ShareCommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rl_share_weixin).performClick();
		assertEquals(WXEntryActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	@Test
	public void theMenuOpensThePlayHistoryWhichClearsAtOnce() {
		Activity videos = openList();
		VideoView player = (VideoView) openVideo(videos).findViewById(R.id.module_videob_detalis_video);
		Screens.waitFor(() -> player.initstart);

		videos.findViewById(R.id.iv_title_bar_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_video_play_history).performClick();
		Activity page = Screens.open(Screens.nextStarted());
		assertEquals("历史记录", ((TextView) page.findViewById(R.id.content_tv_title)).getText().toString());
		ListView list = (ListView) page.findViewById(R.id.video_listview);
		assertEquals("会员活动", ((VideoListItem) list.getItemAtPosition(0)).videoname);

		page.findViewById(R.id.tv_top_bar_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
		assertEquals(0, list.getCount());
		assertEquals("暂无播放记录", ((TextView) page.findViewById(R.id.tv_video_null)).getText().toString());
		assertEquals(0, VideoListManager.getLikeVideoListFromDB(page, 1, false).size());
	}
}
