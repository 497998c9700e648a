package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.ui.SelectUpdataDialog;
import com.evdazo.f3.android.corea.ui.SettingItem;
import com.evdazo.f3.android.corea.ui.SettingListUI;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** The version check of the settings screen, the update dialog and the download of the new installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	/** Taps the settings row "check for updates" (item 30). */
	private static SettingListUI checkForUpdates() {
		StubServer.start();
		SettingListUI settings = Robolectric.buildActivity(SettingListUI.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((SettingItem) list.getAdapter().getItem(i)).getItemId() == 30) {
				list.performItemClick(null, i, i);
				return settings;
			}
		}
		throw new AssertionError("no update row");
	}

	@Test
	public void newerVersionOffersTheUpdateWhichDownloadsAndAsksToInstall() throws Exception {
		Map<String, Object> published = StubServer.start().store.map("clientVersion");
		Object current = published.get("a");
		Map<String, Object> newer = new LinkedHashMap<String, Object>();
		newer.put("VersionCode", "26");
		newer.put("DownloadUrl", "http://res.vendor.example/apk/f3-ec690528-v26.apk");
		newer.put("ForceUpdate", "0");
		published.put("a", newer);
		try {
			checkForUpdates();
			Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectUpdataDialog);
		} finally {
			published.put("a", current);
		}
		StubServer.Req asked = StubServer.start().received("/FrameworkA/CheckClientVersion").get(0);
		assertEquals("25", asked.param("Version"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its SD card in
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.dialog_select_tv_updata).performClick();
		Intent install = Screens.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("f3-ec690528-v26.apk", apk.getName());
		assertEquals("F3 ec690528 2.6", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void aFailedDownloadSaysSoInsteadOfDownloadingOn() {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		UpdateManager update = new UpdateManager(app);
		update.setDownloadurl("http://res.vendor.example/apk/f3-ec690528-v99.apk"); // not published
		update.checkUpdate(app);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Screens.waitFor(() -> (shadowOf(nm).getNotification(7).flags & Notification.FLAG_ONGOING_EVENT) == 0);
		assertEquals("下载失败", shadowOf(nm).getNotification(7).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void sameVersionSaysItIsUpToDate() {
		checkForUpdates();
		Screens.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof SelectUpdataDialog));
	}
}
