package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 定位：GPS或网络定位是否可用，并在使用期间持续接收位置更新
 */
public class GPSTracker implements LocationListener {

	private static final long MIN_TIME_BW_UPDATES = 60000; // 1分钟
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10米

	private LocationManager locationManager;
	private Location location;
	private boolean canGetLocation = false;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		getLocation();
	}

	/**
	 * 开始（或刷新）定位，返回最近一次已知位置
	 */
	public Location getLocation() {
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!isGPSEnabled && !isNetworkEnabled) {
			canGetLocation = false;
			return location;
		}
		canGetLocation = true;
		if (isNetworkEnabled) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
					MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (last != null) {
				location = last;
			}
		}
		if (isGPSEnabled) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
					MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				location = last;
			}
		}
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	/**
	 * 停止接收位置更新
	 */
	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
