package com.evdazo.f3.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The async HTTP helpers the screens call: JSON GET/POST, the answer cache and failures. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {

	private static final String ECHO = "http://mod.example/util/echo";

	/** Records the callbacks in the order they arrive (all on the main thread). */
	static class Recorder extends JsonHttpResponseHandler {
		final List<String> events = new ArrayList<String>();
		JSONObject answer;
		String cache;
		Throwable error;

		@Override
		public void onStart() {
			events.add("start");
		}

		@Override
		public void onCache(String content) {
			cache = content;
			events.add("cache");
		}

		@Override
		public void onSuccess(JSONObject response) {
			answer = response;
			events.add("success");
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			error = e;
			answer = errorResponse;
			events.add("failure");
		}

		@Override
		public void onFinish() {
			events.add("finish");
		}

		Recorder await() {
			Screens.waitFor(() -> events.contains("finish"));
			return this;
		}
	}

	@Before
	public void setUp() {
		StubServer.start();
	}

	@Test
	public void jsonGetAndPostReachTheServerAndTheHandlerGetsTheParsedAnswer() throws Exception {
		JsonRequestParams query = new JsonRequestParams();
		query.put("shopId", "7");
		Recorder get = new Recorder();
		ResponseJsonClient.get(ECHO, query, get);
		get.await();
		assertEquals(java.util.Arrays.asList("start", "success", "finish"), get.events);
		assertEquals("GET", get.answer.getString("method"));
		assertEquals("7", get.answer.getJSONObject("received").getString("shopId"));

		JsonRequestParams body = new JsonRequestParams();
		body.put("name", "奶茶");
		body.put("remark", "少冰");
		Recorder post = new Recorder();
		ResponseJsonClient.post(ECHO, body, post);
		post.await();
		assertEquals("POST", post.answer.getString("method"));
		assertEquals("奶茶", post.answer.getJSONObject("received").getString("name"));
		assertEquals("少冰", post.answer.getJSONObject("received").getString("remark"));
	}

	@Test
	public void aCachedAnswerComesFirstWhenCachingIsAsked() throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("page", "p" + System.nanoTime());

		Recorder first = new Recorder();
		ResponseJsonClient.post(ECHO, cv, true, first);
		first.await();
		assertEquals("", first.cache);
		JSONObject received = first.answer.getJSONObject("received");
		assertEquals("690528", received.getString("ECID"));
		assertTrue(received.has("Md5Verify"));

		Recorder second = new Recorder();
		ResponseJsonClient.post(ECHO, cv, true, second);
		second.await();
		assertEquals(java.util.Arrays.asList("start", "cache", "success", "finish"), second.events);
		assertEquals(first.answer.toString(), new JSONObject(second.cache).toString());
		assertEquals(second.cache, ResponseJsonClient.getCache(ECHO, cv));
	}

	@Test
	public void failuresCallOnFailure() {
		Recorder json = new Recorder();
		ResponseJsonClient.get("http://mod.example/util/no-such-page", new JsonRequestParams(), json);
		json.await();
		assertEquals(java.util.Arrays.asList("start", "failure", "finish"), json.events);
		assertNull(json.answer);

		// a text handler on a server that is not there
		String[] failed = new String[1];
		new AsyncHttpClient().post("http://127.0.0.1:9/none", new RequestParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				failed[0] = "success";
			}

			@Override
			public void onFailure(Throwable error, String content) {
				failed[0] = "failure " + content;
			}
		});
		Screens.waitFor(() -> failed[0] != null);
		assertEquals("failure null", failed[0]);
	}

	@Test
	public void aRequestThatCannotBeBuiltCallsOnFailure() {
		ContentValues cv = new ContentValues();
		cv.putNull("remark");
		Recorder r = new Recorder();
		ResponseJsonClient.post(ECHO, cv, false, r);
		r.await();
		assertEquals(java.util.Arrays.asList("failure", "finish"), r.events);
	}
}
