package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings (NotifySettingUI) opened from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingUITest {

	@Before
	public void server() {
		StubServer.start();
	}

	static Activity settings(int phonePublic) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NotifySettingUI.class);
		i.putExtra("phonePublic", phonePublic);
		return Screens.open(i);
	}

	@Test
	public void switchesAreKeptAndThePhoneIsMadePublic() {
		Pc.thirdPartyUser("t8", "13900000108").put("HasPhone", 0);
		Activity s = settings(0);
		assertEquals(View.VISIBLE, s.findViewById(R.id.is_public_phone_rl).getVisibility());
		PushbPreferences push = new PushbPreferences(s);
		boolean sound = push.getSettingSoundAlert();
		boolean vibrate = push.getSettingVibrateAlert();
		s.findViewById(R.id.voice_cb).performClick();
		s.findViewById(R.id.vibrate_cb).performClick();
		assertEquals(!sound, push.getSettingSoundAlert());
		assertEquals(!vibrate, push.getSettingVibrateAlert());
		assertEquals(!sound, ((CheckBox) settings(0).findViewById(R.id.voice_cb)).isChecked());

		CheckBox phone = (CheckBox) s.findViewById(R.id.phone_cb);
		phone.performClick();
		Screens.waitFor(() -> Integer.valueOf(1).equals(Pc.user("t8").get("PhonePublic")));
		assertTrue(phone.isChecked());
	}

	@Test
	public void thePhoneSwitchIsRevertedWhenTheServerRefuses() {
		Pc.login("gone", "13900000199");
		CheckBox phone = (CheckBox) settings(0).findViewById(R.id.phone_cb);
		phone.performClick();
		Screens.waitFor(() -> Pc.last("/app/app_terminal_user!updateUserInfo.action") != null
				&& "gone".equals(Pc.last("/app/app_terminal_user!updateUserInfo.action").param("UserId")) && !phone.isChecked());
		assertFalse(phone.isChecked());
	}

	@Test
	public void loggedOutHidesThePhoneRowAndClearCacheEmptiesTheTables() {
		Activity s = settings(0);
		assertEquals(View.GONE, s.findViewById(R.id.is_public_phone_rl).getVisibility());
		SQLiteDatabase db = new DataBaseHelper(s).getWritableDatabase();
		for (String t : new String[] {"snsc_circles_table_55", "t_contacts_55", "snsc_message_table_55_"}) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (id INTEGER)");
			db.execSQL("INSERT INTO " + t + " VALUES (1)");
		}

		s.findViewById(R.id.tv_clear_cache).performClick();
		assertEquals("正在为您清除缓存,请稍候", ShadowToast.getTextOfLatestToast());
		Screens.waitFor(() -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()));
		db = new DataBaseHelper(s).getReadableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "snsc_circles_table_55"));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "t_contacts_55"));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "snsc_message_table_55_"));
	}
}
