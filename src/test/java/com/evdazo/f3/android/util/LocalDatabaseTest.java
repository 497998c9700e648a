package com.evdazo.f3.android.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Where the app's local database (messages, logs, caches) is kept. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

	@Test
	public void aNewDatabaseIsKeptInTheAppsOwnStorageEvenWithTheCardIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();

		SQLiteDatabase db = new DataBaseHelper(app).getWritableDatabase();

		assertTrue(db.getPath(), db.getPath().startsWith(app.getFilesDir().getPath() + "/"));
	}
}
