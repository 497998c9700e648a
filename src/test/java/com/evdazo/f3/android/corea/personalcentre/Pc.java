package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.stub.StubServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Test helper: what the stand-in server received and keeps for the personal centre. */
final class Pc {

	private Pc() {
	}

	/** The last request the server received on a path. */
	static StubServer.Req last(String path) {
		List<StubServer.Req> all = StubServer.start().received(path);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** The captcha the server issued for a phone. */
	static String captcha(String phone) {
		return (String) StubServer.start().store.map("pcCaptchas").get(phone);
	}

	/** The account the server keeps under an id. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> user(String id) {
		return (Map<String, Object>) StubServer.start().store.map("pcUsers").get(id);
	}

	/** A third-party account without a real phone (phone "4..."), logged in as OathLoginManager leaves it. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> thirdPartyUser(String id, String phone) {
		Map<String, Object> u = new LinkedHashMap<String, Object>(user("u1"));
		u.put("UserId", id);
		u.put("Msisdn", phone);
		u.put("Password", "");
		u.put("Name", "QQ用户");
		u.put("HasPhone", 1);
		u.put("PointNum", "120");
		u.put("SignIn", 0);
		u.put("qq_openid", id + "-openid");
		StubServer.start().store.map("pcUsers").put(id, u);
		login(id, phone);
		return u;
	}

	/** The preferences LoginUI sets for a logged-in user. */
	static void login(String id, String phone) {
		com.evdazo.f3.android.util.PreferencesManager p =
				new com.evdazo.f3.android.util.PreferencesManager(org.robolectric.RuntimeEnvironment.getApplication());
		p.setUserNewId(id);
		p.setUserNewPhone(phone);
	}

	/** The account the server keeps a QQ open id on. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> byQq(String openId) {
		for (Object o : StubServer.start().store.map("pcUsers").values()) {
			Map<String, Object> u = (Map<String, Object>) o;
			if (openId.equals(u.get("qq_openid"))) {
				return u;
			}
		}
		return null;
	}
}
