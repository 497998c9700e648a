package com.evdazo.f3.android.corea.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.listener.NotifyCallBack;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.PushService;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


/** Push: the Xiaomi registration stored and posted, the refresh receiver and the push timer service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void registrationIdIsStoredAndPostedWithThePhone() {
		StubServer server = StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		PreferencesManager prefs = new PreferencesManager(app);
		prefs.setUserNewPhone("13800000001");

		// App.onCreate registered with the push service; its answer reaches XMMessageReceiver
		Screens.waitFor(() -> !prefs.getXmRegisterId().isEmpty());
		String regId = prefs.getXmRegisterId();
		Screens.waitFor(() -> regId.equals(server.store.map("xiaomiRegIds").get("13800000001")));
		StubServer.Req sent = server.received("/FrameworkA/UpdateXiaoMiParams").get(0);
		assertEquals("690528", sent.param("ecid"));
		// the phone and the push id go over https
		assertTrue(sent.secure);
	}

	@Test
	public void refreshReceiverNotifiesTheScreensForItsThreeActions() {
		Application app = RuntimeEnvironment.getApplication();
		int[] notified = new int[1];
		NotifyCallBack screen = () -> notified[0]++;
		NotifyCallBackManager.addListener(screen);
		try {
			app.sendBroadcast(new Intent(ReceiverConstant.USER_INFO_UPDATE));
			app.sendBroadcast(new Intent(ReceiverConstant.ACTION_FINISH_ACTIVITY));
			app.sendBroadcast(new Intent(ReceiverConstant.ACTION_LOCAL_IMAGE_CHOOSE));
			app.sendBroadcast(new Intent(ReceiverConstant.ACTION_SHOW_RED_DOT));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(3, notified[0]);
		} finally {
			NotifyCallBackManager.removeListener(screen);
		}
	}

	@Test
	public void pushServiceBroadcastsTheOpenPushAction() {
		String action = "com.evdazo.tt.ec690528.android.braodcast_action_open_pushb";
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.broadcasts().stream().anyMatch(i -> action.equals(i.getAction())));
		service.destroy();
	}
}
