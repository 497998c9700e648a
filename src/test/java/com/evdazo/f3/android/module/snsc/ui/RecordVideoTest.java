package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.view.PlayerVideoView;
import com.evdazo.f3.android.module.snsc.view.RecordVideoView;
import com.evdazo.f3.ec690528.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** A short video recorded from the composer's video item, on the camera and microphone of the host's shadows. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

	/** Holds the record button for the given seconds; the device writes the video where the recorder was told. */
	private static void holdToRecord(Activity recorder, int seconds) {
		RecordVideoView view = (RecordVideoView) recorder.findViewById(R.id.snsc_record_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		View button = recorder.findViewById(R.id.snsc_record_bt);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		try (FileOutputStream out = new FileOutputStream(view.getVideoPath())) {
			out.write(new byte[2048]);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void aRecordedVideoComesBackToTheComposer() {
		SnsSendActivityNew composer = PostTopicTest.openComposer(1, 1);
		composer.findViewById(R.id.iv_add_more).performClick();
		Screens.waitFor(() -> composer.findViewById(R.id.ll_add_more_layout).isShown());
		composer.findViewById(R.id.ll_video_icon_layout).performClick();
		Activity recorder = Screens.finishForResult(composer, r -> holdToRecord(r, 3));
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		String url = shadowOf(recorder).getResultIntent().getStringExtra("url");
		assertTrue(url, url.contains("snscRecordVidoe") && url.endsWith(".mp4"));
		assertTrue(composer.findViewById(R.id.snsc_send_player_ll).isShown());
	}

	@Test
	public void theComposersVideoPreviewReleasesItsPlayerWhenItsSurfaceGoes() {
		SnsSendActivityNew composer = PostTopicTest.openComposer(1, 1);
		composer.findViewById(R.id.iv_add_more).performClick();
		Screens.waitFor(() -> composer.findViewById(R.id.ll_add_more_layout).isShown());
		composer.findViewById(R.id.ll_video_icon_layout).performClick();
		Activity recorder = Screens.finishForResult(composer, r -> holdToRecord(r, 3));
		String url = shadowOf(recorder).getResultIntent().getStringExtra("url");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		PlayerVideoView preview = (PlayerVideoView) composer.findViewById(R.id.snsc_send_player_video);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(preview, "mPlayerVideo"), "mMediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// the composer closes: its window and the preview's surface go
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void tooShortAVideoIsNotKept() {
		// as the composer starts it, with no extras
		Activity recorder = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SnsRecordVideoActivity.class));
		holdToRecord(recorder, 0);
		assertEquals("录制时间过短", ShadowToast.getTextOfLatestToast());
		assertFalse(recorder.isFinishing());
	}

	@Test
	public void aTakeRightAfterATooShortOneRecordsAsLongAsTheButtonIsHeld() throws IOException {
		Activity recorder = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SnsRecordVideoActivity.class));
		holdToRecord(recorder, 0);
		View button = recorder.findViewById(R.id.snsc_record_bt);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		try (FileOutputStream out = new FileOutputStream(((RecordVideoView) recorder.findViewById(R.id.snsc_record_view)).getVideoPath())) {
			out.write(new byte[2048]);
		}
		// 5 s of the 8 s a take may last: still recording
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(recorder.isFinishing());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
	}
}
