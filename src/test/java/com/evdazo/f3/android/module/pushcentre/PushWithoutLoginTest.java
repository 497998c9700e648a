package com.evdazo.f3.android.module.pushcentre;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.stub.StubServer;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message pushed before anyone has logged in. */
@RunWith(RobolectricTestRunner.class)
public class PushWithoutLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aMessagePushedBeforeLoginGetsItsInfo() {
		StubServer.start();
		// the Xiaomi push SDK hands a pass-through message to the app's receiver
		MiPushMessage message = new MiPushMessage();
		message.setContent("您有一条新消息 http://mod.example/PushB/N9001.htm");
		Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
		app.sendBroadcast(intent.putExtra("mipush_message", message));
		Screens.waitFor(() -> Screens.broadcasts().stream()
				.anyMatch(i -> Constants.BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE.equals(i.getAction())));
		assertEquals("会员日提醒", TTMsgManager.getMessage(app, "9001").getSubject());
	}
}
