/*
 * Plays a list of Music items in a started Android service with one static MediaPlayer. The static
 * helpers at the bottom build intents, and onStartCommand routes each one by its ACTION_NAME code.
 * The player, the current index `which`, star_id, the list and the change listener are all static,
 * so UI code reads them through static getters without binding. Track changes go through the
 * handler: PLAY_MUSIC_CHANGE notifies the listener, PLAY_MUSIC runs playMusicUri on a new thread,
 * and PLAY_MUSIC_FAIL shows a toast. playMusicUri rebuilds the player for the current index, and
 * its completion and error callbacks advance to the next track, wrapping to 0.
 */
package com.evdazo.f3.android.module.videob;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MusicService extends Service {
	/**
	 * Values of the ACTION_NAME int extra that onStartCommand switches on; ACTION_INVALID is the
	 * getInt fallback and reaches the no-op default case.
	 */
	public static final int ACTION_INVALID = 0x00000000;
	public static final int ACTION_PLAY = 0x00000001;
	public static final int ACTION_PAUSE = 0x00000002;
	public static final int ACTION_STOP = 0x00000003;
	public static final int ACTION_NEXT = 0x00000004;
	public static final int ACTION_UP = 0x00000005;
	public static final int ACTION_GO_PLAY = 0x00000006;
	
	public static final int ACTION_DATA_CHANGE = 0x00000007;
	
	public static final String ACTION_MUSIC_SWITCH = "action_music_switch";

	public static final String ACTION_NAME = "action_type";

	/**
	 * Message codes used only by this service's handler.
	 */
	private static final int PLAY_MUSIC = 0x00000000;
	private static final int PLAY_MUSIC_CHANGE = 0x00000001;
	private static final int PLAY_MUSIC_FAIL = 0x00000002;
	/**
	 * Static so the static getters can read playback state; playMusicUri releases any previous
	 * instance before creating a new one.
	 */
	private static MediaPlayer player;
	/**
	 * Index into list of the current track; it is -1 after onCreate until a play request sets it.
	 */
	private static int which;
	/**
	 * Identifies the list passed to playMusic; the value -12 makes playMusicUri read local files.
	 */
	private static int star_id;
	private static MusicChangeListener music_chage_l;

	private static ArrayList<Music> list = new ArrayList<Music>();
	/**
	 * Created on the service's main thread, so listener callbacks and toasts run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_MUSIC_CHANGE:
				if (music_chage_l != null) {
					music_chage_l.onMusicChange();
				}
				break;

			case PLAY_MUSIC:
				// prepare() in playMusicUri blocks, so even the handler-driven load runs on its
				// own thread.
				new Thread() {
					public void run() {
						playMusicUri();
					}
				}.start();
				break;
			case PLAY_MUSIC_FAIL:
				toast.setText("播放失败，请检查你的网络");
				toast.show();
				break;
			default:
				break;
			}
		}
	};

	private Toast toast;

	public void onCreate() {
		super.onCreate();
		player = null;
		which = -1;
		// A sentinel that no real id is expected to match, so the first startPlay reloads.
		star_id = -100;
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off; playMusicUri acquires it
		// and only onDestroy releases it.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"MusicPlayer");
		// One reused Toast, so repeated failures replace its text instead of stacking toasts.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system redelivers a null intent when it restarts a sticky service; that case and
		// intents without an action do nothing here.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		Bundle extras = intent.getExtras();
		if (extras == null)
			return super.onStartCommand(intent, flags, startId);

		if (extras != null && extras.containsKey(MusicService.ACTION_NAME)) {
			switch (extras.getInt(ACTION_NAME, ACTION_INVALID)) {
			case ACTION_PLAY:
				startPlay(extras);
				break;
			case ACTION_PAUSE:
				pauseMusicPlay();
				break;
			case ACTION_STOP:
				stopMusicPlay();
				break;
			case ACTION_NEXT:
				playNextMusic();
				break;
			case ACTION_UP:
				playUpMusic();
				break;
			case ACTION_GO_PLAY:
				playGo();
				break;
			case ACTION_DATA_CHANGE:
				// Swaps the list without interrupting the current track; an index past the new end
				// resets to 0, e.g. which 5 with a 3-item list becomes 0.
				list=(ArrayList<Music>)extras.get("music_list");
				if (list != null && which >= list.size()) {
					which = 0;
				}
				break;
			default:
				break;
			}
		} else
			return super.onStartCommand(intent, flags, startId);

		// START_STICKY asks the system to recreate the service if it is killed, which is what
		// produces the null intent handled above.
		return START_STICKY;
	}
	

	private void playGo() {
		// Resumes a paused player without preparing it again.
		if(player != null)player.start();
	}

	/**
	 * Steps back with wrap-around, e.g. index 0 in a 4-item list becomes 3. The listener is told
	 * at once, while removeMessages plus the 1 s delay mean rapid presses load only the last
	 * chosen track.
	 */
	private void playUpMusic() {
		if (list != null) {
			which--;
			if (which < 0) {
				which = list.size() - 1;
			}
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			handler.sendEmptyMessage(PLAY_MUSIC_CHANGE);
			handler.removeMessages(PLAY_MUSIC);
			handler.sendEmptyMessageDelayed(PLAY_MUSIC, 1000);
		}
	}

	/**
	 * Steps forward with wrap-around, e.g. index 3 in a 4-item list becomes 0, using the same 1 s
	 * debounce as playUpMusic.
	 */
	private void playNextMusic() {
		if (list != null) {
			which++;
			if (which >= list.size()) {
				which = 0;
			}
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			handler.sendEmptyMessage(PLAY_MUSIC_CHANGE);
			handler.removeMessages(PLAY_MUSIC);
			handler.sendEmptyMessageDelayed(PLAY_MUSIC, 1000);
		}
	}

	private void stopMusicPlay() {
		if (player != null) {
			player.stop();
			player.release();
			player=null;
		}
		// stopSelf leads to onDestroy, which frees the wake lock.
		stopSelf();
	}

	private void pauseMusicPlay() {
		if (player != null) {
			player.pause();
		}
	}

	private void startPlay(Bundle bundle) {
		// Repeating a play request for the same star and index while a player exists is ignored,
		// so the current track does not restart.
		if (star_id != bundle.getInt("star_id") || which != bundle.getInt("which_music") || player == null) {
			list = (ArrayList<Music>) bundle.get("music_list");
			which = bundle.getInt("which_music");
			star_id = bundle.getInt("star_id");
			handler.sendEmptyMessage(PLAY_MUSIC_CHANGE);
			// Loads immediately with no debounce, unlike next and previous.
			new Thread() {
				public void run() {
					playMusicUri();
				}
			}.start();

		}
	}

	private PowerManager.WakeLock mWakeLock;

	/**
	 * synchronized so loads started from the handler, the callbacks and startPlay run one at a
	 * time against the shared player.
	 */
	private synchronized void playMusicUri() {
		// Broadcasts a pause command so that other music players listening for this intent stop
		// before this one starts.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		sendBroadcast(intent);

		// Returns before `which` is used to index an empty or missing list.
		if (list == null || list.size() == 0) {
			return;
		}
		String murl = "";
		if (star_id == -12) {
			// 离线
			murl = Constants.TT_MUSIC + list.get(which).getMurl().hashCode() + ".mp3";
			File f = new File(murl);
			if (!f.exists()) {
				playNextMusic();
				return;
			}
		} else {
			murl = list.get(which).getMurl();
		}

		final Uri uri = Uri.parse(murl);
		final int mid = list.get(which).getMid();
		// Reports the play to the server without waiting; failures are only logged and the
		// returned count is ignored here.
		new Thread(){
			public void run() {
				ServerAPI api=new ServerAPI(MusicService.this);
				try {
					api.getMusicCount(mid);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
		
		if (null != uri) {
			try {
				// A fresh player per track keeps the listeners below bound to the current
				// instance.
				if (player != null) {

					player.reset();
					player.release();
					player = null;
				}
				if (player == null) {
					player = new MediaPlayer();

					// At the end of a track, advances with wrap-around and loads the next one at
					// once, with no 1 s delay.
					player.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							if (list != null) {
								which++;
								if (which >= list.size()) {
									which = 0;
								}
								handler.sendEmptyMessage(PLAY_MUSIC_CHANGE);
								new Thread() {
									public void run() {
										playMusicUri();
									}
								}.start();
							}

						}
					});
					// Advances the same way on a playback error; returning true marks the error
					// handled, so MediaPlayer does not also call onCompletion.
					player.setOnErrorListener(new OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							if (list != null) {
								which++;
								if (which >= list.size()) {
									which = 0;
								}
								handler.sendEmptyMessage(PLAY_MUSIC_CHANGE);
								new Thread() {
									public void run() {
										playMusicUri();
									}
								}.start();
								return true;
							}
							return false;
						}
					});

				}
				player.setDataSource(this, uri);
				// Synchronous prepare waits for remote data, which is why every caller runs this
				// method off the main thread.
				player.prepare();
				player.start();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// Setup failures show the failure toast but do not advance to another track.
				handler.sendEmptyMessage(PLAY_MUSIC_FAIL);
			} catch (SecurityException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(PLAY_MUSIC_FAIL);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(PLAY_MUSIC_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(PLAY_MUSIC_FAIL);
			}
			// Reached after failed attempts too; the isHeld check keeps the count at one
			// acquisition, so the single release in onDestroy frees it.
			if (!mWakeLock.isHeld()) {
				mWakeLock.acquire();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients use startService intents and the static accessors.
		return null;
	}

	@Override
	public void onDestroy() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}

	public static boolean isPlay() {
		try {
			// Exceptions from a player in an invalid state are treated as not playing.
			if (player != null && (player.isLooping() || player.isPlaying())) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	public static int getWhichMusic() {
		return which;
	}

	public static int getStarID() {
		return star_id;
	}

	public static ArrayList<Music> getMusicList() {
		return list;
	}

	public static void setWhichMusic(int _which) {
		which = _which;
	}

	public static void setStarID(int _starID) {
		star_id = _starID;
	}

	public static int getCurrentPosition() {
		// Both position and duration report 0 when there is no player or the call throws.
		int pos = 0;
		if (player != null) {
			try {
				pos = player.getCurrentPosition();
			} catch (Exception e) {

			}
		}
		return pos;
	}

	public static int getDuration() {
		int duration = 0;
		if (player != null) {
			try {
				duration = player.getDuration();
			} catch (Exception e) {

			}
		}
		return duration;
	}

	public static void seekTo(int msec) {
		// Resumes playback after seeking even if it was paused; it needs a non-null player.
		player.pause();
		player.seekTo(msec);
		player.start();
	}

	public static void setMusicChange(MusicChangeListener l) {
		// Holds one listener, replaced by each call; the handler calls it on the main thread.
		music_chage_l = l;
	}

	interface MusicChangeListener {
		public void onMusicChange();
	}

	public static void playMusic(Context context, ArrayList<Music> list, int which,
			int star_id) {
		Intent intent = new Intent(context, MusicService.class);
		// The list travels as a Serializable extra, so Music elements must be serializable.
		intent.putExtra("music_list", list);
		intent.putExtra("which_music", which);
		intent.putExtra(MusicService.ACTION_NAME, ACTION_PLAY);
		intent.putExtra("star_id", star_id);
		context.startService(intent);

	}

	public static void pauseMusic(Context context) {
		Intent intent = new Intent(context, MusicService.class);
		intent.putExtra(MusicService.ACTION_NAME, ACTION_PAUSE);
		context.startService(intent);
	}

	public static void stopMusic(Context context) {
		Intent intent = new Intent(context, MusicService.class);
		intent.putExtra(MusicService.ACTION_NAME, ACTION_STOP);
		context.startService(intent);
	}

	public static void playUp(Context context) {
		Intent intent = new Intent(context, MusicService.class);
		intent.putExtra(MusicService.ACTION_NAME, ACTION_UP);
		context.startService(intent);
	}

	public static void playNext(Context context) {
		Intent intent = new Intent(context, MusicService.class);
		intent.putExtra(MusicService.ACTION_NAME, ACTION_NEXT);
		context.startService(intent);
	}

	public static void goPlay(Context context) {
		Intent intent = new Intent(context, MusicService.class);
		intent.putExtra(MusicService.ACTION_NAME, ACTION_GO_PLAY);
		context.startService(intent);
	}
	
	/**
	 * Sends a new list that replaces the service's list without stopping the current track.
	 */
	public static void musicDataChange(Context context,ArrayList<Music> list) {
		Intent intent = new Intent(context, MusicService.class);
		intent.putExtra("music_list", list);
		intent.putExtra(MusicService.ACTION_NAME, ACTION_DATA_CHANGE);
		context.startService(intent);
	}
	

}
