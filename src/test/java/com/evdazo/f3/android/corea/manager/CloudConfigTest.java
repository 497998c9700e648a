package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.ui.WelcomeUINew;
import com.evdazo.f3.android.module.shelln.HomeUITest;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/** The cloud config the launcher fetches (GetClientParams, GetClientParamsNew): the server's values are kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

	private static final String TOPICS = "snsc_topic_table_new_1_u1_1";

	@After
	public void serverFromConfig() {
		Constants.MAIN_INTERFACE_SERVER = "";
	}

	/** Starts the program at its launcher and waits for the shell it opens after the cloud config. */
	private static void start() {
		Robolectric.buildActivity(WelcomeUINew.class).setup();
		Intent shell = Screens.nextStarted();
		assertEquals(HomeUITest.class.getName(), shell.getComponent().getClassName());
	}

	/** A cached circle topic table, as the circle module leaves it. */
	private static SQLiteDatabase cachedTopics(Application app) {
		SQLiteDatabase db = new DataBaseHelper(app).getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TOPICS + " (id INTEGER, title TEXT)");
		db.execSQL("INSERT INTO " + TOPICS + " (id, title) VALUES (?, ?)", new Object[] {1, "话题"});
		return db;
	}

	@Test
	public void launcherKeepsTheServerValuesAndDropsCachedTopicsWhenTheCacheVersionChanges() {
		Map<String, Object> config = StubServer.start().store.map("appConfig");
		Map<String, Object> saved = new LinkedHashMap<String, Object>(config);
		config.put("MCRegistType", "2");
		config.put("HTTPPollTimeRule", "120");
		config.put("StartUpCheckUpdate", "0");
		config.put("UpdateClientCache", "7");
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = cachedTopics(app);
		try {
			start();
		} finally {
			config.putAll(saved);
		}
		PreferencesManager prefs = new PreferencesManager(app);
		assertEquals(2, prefs.getInt(PreferencesManager.USER_REGIST_TYPE, -1));
		assertEquals("120", prefs.getString(PreferencesManager.HTTP_PULL_TIME_RULE, ""));
		assertEquals(0, prefs.getInt(PreferencesManager.CHECK_UPDATE_WHETHER, -1));
		assertEquals("7", prefs.getUpdateClientCache());
		// the developer accounts, decrypted and split into the share and sign-in keys
		String[] weibo = String.valueOf(config.get("SinaWeiBoDeveloperAccount")).split("\\|");
		assertEquals(weibo[0], prefs.getWeiboKey());
		assertEquals(weibo[2], prefs.getWeiboBackUrl());
		assertEquals(String.valueOf(config.get("QQDeveloperAccount")).split("\\|")[0], prefs.getQQKey());
		assertEquals(String.valueOf(config.get("WeiXinDeveloperAccount")).split("\\|")[0], prefs.getWeixinKey());
		assertTrue(Screens.broadcasts().stream()
				.anyMatch(i -> "com.evdazo.tt.ec690528.BROADCAST_SETTING_CHANGED".equals(i.getAction())));
		Screens.waitFor(() -> DatabaseUtils.queryNumEntries(db, TOPICS) == 0);
		assertEquals("690528", StubServer.start().received("/FrameworkA/GetAppConfig").get(0).param("ECID"));
	}

	@Test
	public void unchangedCacheVersionKeepsTheCachedTopics() {
		Application app = RuntimeEnvironment.getApplication();
		PreferencesManager prefs = new PreferencesManager(app);
		prefs.setUpdateClientCache(String.valueOf(StubServer.start().store.map("appConfig").get("UpdateClientCache")));
		SQLiteDatabase db = cachedTopics(app);
		start();
		assertEquals(1, DatabaseUtils.queryNumEntries(db, TOPICS));
	}

	@Test
	public void unreachableServerKeepsTheLocalValuesAndStillStarts() {
		Application app = RuntimeEnvironment.getApplication();
		PreferencesManager prefs = new PreferencesManager(app);
		prefs.setCentralServer("mod.example/offline");
		Constants.MAIN_INTERFACE_SERVER = "";
		StubServer.start();
		start();
		assertEquals("", prefs.getString(PreferencesManager.HTTP_PULL_TIME_RULE, ""));
		assertEquals("", prefs.getUpdateClientCache());
	}
}
