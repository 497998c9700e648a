package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.CircleHomeTest;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The older topic detail (nothing opens it), started with the extras it reads: its share, comment and like pages. */
@RunWith(RobolectricTestRunner.class)
public class OlderTopicDetailsTest {

	private static Intent detail() {
		return new Intent(RuntimeEnvironment.getApplication(), SnsTopicDetailsActivity.class).putExtra("module_type", 1);
	}

	@Test
	public void aFetchedTopicShowsItsCommentsAndLikesAndTakesAComment() {
		StubServer server = StubServer.start();
		String phone = CircleHomeTest.logIn(null);
		new PreferencesManager(RuntimeEnvironment.getApplication()).saveUserCentreName("u" + phone, "老页面");
		Activity detail = Screens.open(detail().putExtra("view_type", 1).putExtra("mid", 2).putExtra("cid", 1).putExtra("uid", 502));
		Screens.waitFor(() -> TopicDetailsTest.shown(detail).contains("周末一起去爬山吗？"));
		Screens.waitFor(() -> TopicDetailsTest.shown(detail).contains("好啊") && TopicDetailsTest.shown(detail).contains("王五"));

		((EditText) detail.findViewById(R.id.msg_et)).setText("老页面的评论");
		detail.findViewById(R.id.send_btn).performClick();
		Screens.waitFor(() -> TopicDetailsTest.shown(detail).contains("老页面的评论"));
		List<StubServer.Req> sent = server.received("/SNSC/api/MessageComments");
		assertTrue(sent.get(sent.size() - 1).body.contains("\"uid\":\"502\""));
		detail.finish();
		assertEquals(1, ((List<?>) shadowOf(detail).getResultIntent().getSerializableExtra("addComment")).size());
	}

	@Test
	public void aPushedTopicIsFetchedByTheIdsItNames() {
		StubServer.start();
		Activity detail = Screens.open(detail().putExtra("is_from_push_message", true)
				.putExtra("push_data", "{\"cid\":1,\"mid\":1,\"uid\":501,\"mcid\":1}"));
		Screens.waitFor(() -> TopicDetailsTest.shown(detail).contains("欢迎来到企业大家庭"));
	}
}
