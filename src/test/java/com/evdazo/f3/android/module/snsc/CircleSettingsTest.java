package com.evdazo.f3.android.module.snsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.ui.ChangeUserNickNameUI;
import com.evdazo.f3.android.module.snsc.ui.fragment.SnsMemberDetalisActivity;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A circle's settings as the topic feed opens them: members, my nickname in the circle, quitting. */
@RunWith(RobolectricTestRunner.class)
public class CircleSettingsTest {

	/** My circle of that name from the circle tab. */
	private static YYCircle myCircle(ListView mine, String name) {
		for (int i = 0; i < mine.getAdapter().getCount(); i++) {
			Object o = mine.getAdapter().getItem(i);
			if (o instanceof YYCircle && name.equals(((YYCircle) o).getCname())) {
				return (YYCircle) o;
			}
		}
		return null;
	}

	/** The settings page as SnsTopicActivity's circle-centre button opens it. */
	private static Activity openSettings(YYCircle circle) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsMemberDetalisActivity.class);
		intent.putExtra("circle", circle);
		intent.putExtra("isPublicCircel", circle.getType() == 1);
		return Screens.open(intent);
	}

	@Test
	public void settingsShowTheMembersAndChangeMyNickname() {
		StubServer server = StubServer.start();
		CircleHomeTest.logIn(null);
		Activity home = CircleHomeTest.openCircleTab();
		ListView mine = CircleHomeTest.circles(home);
		Screens.waitFor(() -> mine.getAdapter() != null && myCircle(mine, "企业大家庭") != null);
		Activity settings = openSettings(myCircle(mine, "企业大家庭"));

		assertEquals("企业大家庭", ((TextView) settings.findViewById(R.id.module_snsc_member_tv_list_name)).getText().toString());
		GridView grid = (GridView) settings.findViewById(R.id.module_snsc_member_gv);
		Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 4);
		assertTrue(Screens.texts(grid).contains("李四"));

		settings.findViewById(R.id.module_snsc_member_ll_list_username).performClick();
		Activity change = Screens.finishForResult(settings, page -> {
			((EditText) page.findViewById(R.id.updateEdt)).setText("小明");
			page.findViewById(R.id.btn_top_right).performClick();
		});
		assertTrue(change instanceof ChangeUserNickNameUI);
		assertEquals("小明", ((TextView) settings.findViewById(R.id.module_snsc_member_tv_list_username)).getText().toString());
		StubServer.Req sent = server.received("/SNSC/api/UpdateUserInCircleByUID")
				.get(server.received("/SNSC/api/UpdateUserInCircleByUID").size() - 1);
		assertEquals("1", sent.param("cid"));
	}

	@Test
	public void quittingACircleJoinedFromTheOffers() {
		StubServer server = StubServer.start();
		CircleHomeTest.logIn(null);
		Activity home = CircleHomeTest.openCircleTab();
		ListView mine = CircleHomeTest.circles(home);
		GridView offers = (GridView) home.findViewById(R.id.gridview_interesting);
		Screens.waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 3);
		// the public circle among the offered ones joins at once
		for (int i = 0; i < offers.getAdapter().getCount(); i++) {
			if ("跑步俱乐部".equals(((YYCircle) offers.getAdapter().getItem(i)).getCname())) {
				offers.performItemClick(null, i, i);
			}
		}
		Screens.waitFor(() -> myCircle(mine, "跑步俱乐部") != null);

		Activity settings = openSettings(myCircle(mine, "跑步俱乐部"));
		settings.findViewById(R.id.module_snsc_member_tv_list_quit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
		Screens.waitFor(settings::isFinishing);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(settings).getResultCode());
		assertEquals("3", server.received("/SNSC/api/QuitCircle").get(server.received("/SNSC/api/QuitCircle").size() - 1).param("CID"));
	}
}
