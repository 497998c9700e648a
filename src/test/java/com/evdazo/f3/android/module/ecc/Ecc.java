package com.evdazo.f3.android.module.ecc;

import android.widget.Adapter;
import android.widget.ListView;

import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.module.ecc.bean.HomeShopDataBean;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Small test-side helpers of the ecc tests. */
final class Ecc {

	private Ecc() {
	}

	/** Starts the stand-in server and clears the location the app keeps in statics between tests. */
	static StubServer server() {
		App.latitude = "0.0";
		App.longitude = "0.0";
		return StubServer.start();
	}

	/** Logs a user in the way LoginUI does (the preferences it sets). */
	static void login(String userId) {
		PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());
		pm.setUserNewId(userId);
		pm.setUserNewPhone("13800000000");
	}

	/** The shop names a shop list shows, in order (its header rows left out). */
	static List<String> shopNames(ListView list) {
		List<String> out = new ArrayList<String>();
		Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof HomeShopDataBean) {
				out.add(((HomeShopDataBean) a.getItem(i)).shopName);
			}
		}
		return out;
	}

	/** The number of requests the stand-in server received on an ecc path so far. */
	static int count(String path) {
		return StubServer.start().received(path).size();
	}

	/** Puts a route in place of the stand-in's route on a path and returns the one it had, to be put back. */
	static StubServer.Route swap(String path, StubServer.Route route) {
		return StubServer.start().route(path, route);
	}

	/** The last request on an ecc path. */
	static StubServer.Req last(String path) {
		List<StubServer.Req> all = StubServer.start().received(path);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}
}
