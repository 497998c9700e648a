package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.stub.StubServer;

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
}
