/*
 * Runs a started service that broadcasts a fixed intent action on a schedule: once at creation,
 * then every time_interval milliseconds from a Timer thread. Each tick is posted to a handler on
 * the main looper, so sendBroadcast always runs on the main thread. onDestroy cancels the timer,
 * removes pending ticks and quits the background HandlerThread.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送服务
 * 
 */
public class PushService extends Service {
	private static Handler myHandler;
	private static final int REFRESH_BROADCAST = 101;// 推送
	private static Timer timer;
	private static TimerTask task;
	private HandlerThread ht;
	/**
	 * Read only when startRefreshBroad schedules the timer, so a change takes effect at the next
	 * onCreate.
	 */
	public static int time_interval = 20 * 1000;// 时间间隔  20秒
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myHandler = new MyHandler(Looper.getMainLooper());
		ht = new HandlerThread("PushService",
				Process.THREAD_PRIORITY_BACKGROUND);
		ht.start();
		startRefreshBroad();
		myHandler.sendEmptyMessage(REFRESH_BROADCAST);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_REDELIVER_INTENT asks the system to recreate the service if it is killed and to
		// redeliver the last intent.
		return START_REDELIVER_INTENT;
	}

	private static void startRefreshBroad() {
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				myHandler.sendEmptyMessage(REFRESH_BROADCAST);
			}
		};
		// The first timed tick comes one interval after creation, since onCreate has already sent
		// the immediate one.
		timer.schedule(task, time_interval, time_interval);

	}

	@Override
	public void onDestroy() {
		task.cancel();
		timer.cancel();
		myHandler.removeMessages(REFRESH_BROADCAST);
		ht.quit();
		super.onDestroy();
	}

	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_BROADCAST:
				sendBroadcast(new Intent("com.evdazo.tt.ec690528.android.braodcast_action_open_pushb"));// 推送
				break;
			default:
				break;
			}
		}
	}

}
