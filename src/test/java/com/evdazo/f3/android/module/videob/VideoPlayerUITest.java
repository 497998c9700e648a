package com.evdazo.f3.android.module.videob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** Songs through MusicService's own start call; the standalone player started with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerUITest {

	private static final String SONG = "http://res.vendor.example/music/7.mp3";
	private static final String FILM = "http://res.vendor.example/video/2.mp4";

	@Test
	public void aSongPlaysAndCountsUntilThePlayerPausesItToPlayAndReportAVideo() {
		StubServer server = StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		for (String url : new String[] { SONG, FILM }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		ArrayList<Music> songs = new ArrayList<Music>();
		songs.add(new Music(1, 7, "歌", "歌手", 0, SONG, "", "", "", "", 0, 0, 0));
		MusicService.playMusic(app, songs, 0, 1);
		ServiceController<MusicService> music = Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
		Screens.waitFor(() -> MusicService.isPlay() && !server.received("/music/addclickbyid").isEmpty());
		assertEquals("7", server.received("/music/addclickbyid").get(0).param("cid"));

		Activity player = Screens.open(new Intent(app, VideoPlayerUI.class).putExtra("play_url", FILM).putExtra("vid", 2));
		Intent pause = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.ACTION_PAUSE, pause.getIntExtra(MusicService.ACTION_NAME, 0));
		music.withIntent(pause).startCommand(0, 2);
		assertFalse(MusicService.isPlay());

		// the device makes the video's surface
		VideoView video = (VideoView) player.findViewById(R.id.module_video_play_video);
		for (SurfaceHolder.Callback c : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(video.getHolder());
		}
		Screens.waitFor(() -> !server.received("/VideoB/SetVideoAction").isEmpty());
		StubServer.Req report = server.received("/VideoB/SetVideoAction").get(0);
		assertEquals("2", report.param("videoid"));
		assertEquals("1", report.param("optype"));
		assertTrue(video.isPlaying());
	}
}
