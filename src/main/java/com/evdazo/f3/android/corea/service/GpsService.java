/*
 * Background service that creates a Gps when it is created and starts a thread that reads the
 * location every 6 seconds. Each pass broadcasts the location as lat and lon string extras. On the
 * 20th pass it broadcasts a Failed action instead and stops. The thread also stops once onDestroy
 * sets threadDisable, or when it finds gps cleared.
 */
package com.evdazo.f3.android.corea.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

public class GpsService extends Service {
	private static final String TAG = GpsService.class.getSimpleName();
	private Gps gps;	//GPS服务提供者
	/**
	 * volatile so that the worker thread sees a stop request set from onDestroy on the main
	 * thread.
	 */
	private volatile boolean threadDisable = false;	//线程状态
	private int count;	//累加时间值

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		//打开GPS，并获取最新的GPS信息
		gps = new Gps(this);	
		// One Intent is reused for every broadcast, and extras are never removed, so the Failed
		// broadcast still carries the last lat and lon that were put.
		final Intent intent = new Intent();
		//开辟一个子线程用来获取GPS的实时信息
		new Thread(new Runnable() {	
			@Override
			public void run() {
				while(!threadDisable){
					count++;
					try {
						Thread.sleep(6000);
					} catch (InterruptedException e) {						
						e.printStackTrace();
					}
					// Read once into a local, because onDestroy may set gps to null on another
					// thread between the check and the use.
					final Gps currentGps = gps;
					if(currentGps != null){
						//获取当前GPS的实时信息
						Location location = currentGps.getLocation();
						if(location == null){
							Log.v(TAG, "gps location null");
						}															
						// With a 6000 ms sleep per pass, the 20th pass comes about 120 seconds
						// after start.
						if(count ==20){//第20次时发送失败广播
							intent.setAction("com.evdazo.f3.android.corea.service.GpsService.Failed");
							//获取结束后关闭线程
							threadDisable = true;
						}else{
							// A null location is sent as empty strings, so receivers always find
							// both keys.
							intent.putExtra("lat",location == null ? "" : location.getLatitude()+"");
							intent.putExtra("lon", location == null ? "" : location.getLongitude()+"");//把当前经纬度发送广播
							intent.setAction("com.evdazo.f3.android.corea.service.GpsService");
						}
						sendBroadcast(intent);	
					}else{
						//关闭线程
						threadDisable = true;
					}
				}
			}
		}).start();		
	}
	
	@Override
	public void onDestroy() {
		threadDisable = true;
		if(gps != null){
			gps.closeLocation();
			gps = null;
		}
		super.onDestroy();
	}
}
