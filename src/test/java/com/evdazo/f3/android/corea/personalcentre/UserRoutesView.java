package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.stub.StubServer;

import java.util.Map;

/** Test helper: finds accounts the stand-in keeps by a field. */
final class UserRoutesView {

	private UserRoutesView() {
	}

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
