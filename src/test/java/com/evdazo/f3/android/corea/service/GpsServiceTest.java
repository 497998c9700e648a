package com.evdazo.f3.android.corea.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.evdazo.f3.android.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

/** The location service: it broadcasts the fix every tick, and a failure on the 20th tick without one. */
@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

	private static final String FIX = "com.evdazo.f3.android.corea.service.GpsService";
	private static final String FAILED = "com.evdazo.f3.android.corea.service.GpsService.Failed";

	/** Wakes the service's polling thread from its 6 s sleep, as if the time had passed. */
	private static void nextTick() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith(GpsService.class.getName() + "$"))) {
				t.interrupt();
			}
		}
	}

	private static Intent lastBroadcast(String action) {
		Intent last = null;
		for (Intent i : Screens.broadcasts()) {
			if (i != null && action.equals(i.getAction())) last = i;
		}
		return last;
	}

	@Test
	public void broadcastsTheFixTheLocationManagerGives() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.5431);
		fix.setLongitude(114.0579);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		ServiceController<GpsService> service = Robolectric.buildService(GpsService.class).create();
		Screens.waitFor(() -> {
			nextTick();
			return lastBroadcast(FIX) != null;
		});
		service.destroy();
		Intent sent = lastBroadcast(FIX);
		assertEquals("22.5431", sent.getStringExtra("lat"));
		assertEquals("114.0579", sent.getStringExtra("lon"));
	}

	@Test
	public void withoutAFixTheTwentiethTickBroadcastsTheFailure() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<GpsService> service = Robolectric.buildService(GpsService.class).create();
		Screens.waitFor(() -> {
			nextTick();
			return lastBroadcast(FAILED) != null;
		});
		service.destroy();
		// one broadcast a tick, the 20th the failure, then no more
		long ticks = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> FIX.equals(i.getAction()) || FAILED.equals(i.getAction())).count();
		assertEquals(20, ticks);
	}
}
