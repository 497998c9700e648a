/*
 * Wraps the platform LocationManager to hold one most-recent Location. The constructor picks the
 * best enabled provider and takes its last known fix. Only when no such fix exists does it
 * register the listener. The listener then replaces the fix on each update, refreshes it when a
 * provider is enabled, and clears it when one is disabled. getLocation returns the held fix, which
 * may be null, and closeLocation unregisters the listener and drops the manager.
 */
package com.evdazo.f3.android.corea.service;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class Gps {	
	private Location location = null;
	private static final long MIN_TIME_BW_UPDATES = 120000; // 2 minutes
	/**
	 * Minimum movement in meters before the platform delivers another update.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
	private LocationManager locationManager = null;
	
	public Gps(Context context){
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = getProvider();
		// getBestProvider returns null when no enabled provider fits, so location stays null and
		// no listener is registered.
		if(!TextUtils.isEmpty(provider)){
			location = locationManager.getLastKnownLocation(provider);
			
			// The listener is registered only when there is no cached fix, so a fix found here is
			// not refreshed by later updates.
			if (location == null){
				locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,MIN_DISTANCE_CHANGE_FOR_UPDATES,locationListener);
			}else{
				Log.d("lastlcation","la=>"+location.getLatitude());
				Log.d("lastlcation","lo=>"+location.getLongitude());
			} 
		}
	}
	
	private String getProvider() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度	 
		criteria.setAltitudeRequired(false);//不需要海拔
		criteria.setBearingRequired(false);//不需要方位
		criteria.setCostAllowed(true);//允许有话费	
		criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗	
		// Passing true limits the choice to providers that are currently enabled.
		return locationManager.getBestProvider(criteria, true);
	}
	
	private LocationListener locationListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
				
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			Location local = locationManager.getLastKnownLocation(provider);
			if (local != null) {
				location = local;
			}			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			// Disabling any provider clears the fix, so getLocation returns null until an update
			// or a re-enable supplies a new one.
			location = null;
		}
		
		@Override
		public void onLocationChanged(Location local) {
			if( local != null){
				location = local;
				Log.v("gps","getLongitude=>"+local.getLongitude());
				Log.v("gps","getLatitude=>"+local.getLatitude());				
			}
		}
	};
	
	public Location getLocation(){
		return location;
	}
	
	/**
	 * Both fields end up null, so a second call does nothing.
	 */
	public void closeLocation(){
		if (locationManager != null) {				
			if(locationListener != null){
				locationManager.removeUpdates(locationListener);
				locationListener = null;
			}
			locationManager = null;
		}
	}
}
