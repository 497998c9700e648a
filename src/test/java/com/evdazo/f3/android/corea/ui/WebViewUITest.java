package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.BindUserPhoneUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.eca.EcaCategoryUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

/** The in-app browser: the page's URL, its JS bridges, its login pages and the share link. */
@RunWith(RobolectricTestRunner.class)
public class WebViewUITest {

	private static final String PAGE = "http://web.service.example/app/activity.html";

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
	}

	/** As Engine.viewUrl opens it. */
	private static WebViewUI openPage(String url) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewUI.class);
		i.putExtra("url", url);
		i.putExtra("title", "活动");
		return Screens.open(i);
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.tt_view_webview);
	}

	private static void logIn(String id, String phone) {
		PreferencesManager p = new PreferencesManager(RuntimeEnvironment.getApplication());
		p.setUserNewId(id);
		p.setUserNewPhone(phone);
	}

	@Test
	public void pageGetsTheUsersParametersAndItsBridgeOpensModules() throws Exception {
		logIn("u100", "13800000001");
		WebViewUI ui = openPage(PAGE);

		assertEquals(PAGE + "?clientType=5&userId=u100&msisdn=13800000001&module_type=0&moduletype=0",
				shadowOf(web(ui)).getLastLoadedUrl());

		Object bridge = shadowOf(web(ui)).getJavascriptInterface("JSBridge");
		Method gotoModule = bridge.getClass().getMethod("gotoModule", String.class, String.class, String.class, String.class);
		gotoModule.setAccessible(true);
		gotoModule.invoke(bridge, "", "7", "1", "商城");
		Intent module = Screens.nextStarted();
		assertEquals(EcaCategoryUI.class.getName(), module.getComponent().getClassName());
		assertEquals("商城", module.getStringExtra("title"));
	}

	@Test
	public void phpPagesGetTheLoginFlagAndEcid() {
		WebViewUI ui = openPage("http://web.service.example/app/vote.php?id=3");

		assertEquals("http://web.service.example/app/vote.php?id=3&userId=&islogin=2&ecid=690528&msisdn=",
				shadowOf(web(ui)).getLastLoadedUrl());
	}

	@Test
	public void moduleNeedingLoginSendsTheGuestToLoginUI() throws Exception {
		WebViewUI ui = openPage(PAGE);
		Object bridge = shadowOf(web(ui)).getJavascriptInterface("JSBridge");
		Method gotoModule = bridge.getClass().getMethod("gotoModule", String.class, String.class, String.class, String.class);
		gotoModule.setAccessible(true);

		gotoModule.invoke(bridge, "", "6", "1", "消息");

		Intent login = Screens.nextStarted();
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("notloginfalg"));
	}

	@Test
	public void uploadLocalFileTakesAPictureAndUploadsItToThePagesUrl() throws Exception {
		logIn("u101", "13800000002");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage card
		WebViewUI ui = openPage(PAGE);
		Object f3 = shadowOf(web(ui)).getJavascriptInterface("F3JSBridge");
		Method invoke = f3.getClass().getMethod("invoke", String.class, String.class, String.class);
		invoke.invoke(f3, "uploadLocalFile", "{\"upload_url\":\"http://upload.example/app/upload!localFile.action\","
				+ "\"content_type\":\"image/jpeg\",\"token\":\"tk-9\",\"width\":400}", "onUploaded");

		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser instanceof DialogCompleteInfoSetHeader);
		chooser.findViewById(R.id.tv_take_photo_icon).performClick();
		Intent camera = Screens.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		Intent shot = new Intent();
		shot.putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		shadowOf(ui).receiveResult(camera, Activity.RESULT_OK, shot);
		Screens.waitFor(() -> shadowOf(web(ui)).getLastLoadedUrl().startsWith("javascript:onUploaded("));

		StubServer.Req up = server.received("/app/upload!localFile.action").get(0);
		assertTrue(up.body.contains("tk-9"));
		assertTrue(shadowOf(web(ui)).getLastLoadedUrl(), shadowOf(web(ui)).getLastLoadedUrl().contains("\\\"result\\\":true"));
	}

	@Test
	public void uploadLocalFileCanPickAPictureFromTheAlbum() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/p1.png");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WebViewUI ui = openPage(PAGE);
		Object f3 = shadowOf(web(ui)).getJavascriptInterface("F3JSBridge");
		f3.getClass().getMethod("invoke", String.class, String.class, String.class).invoke(f3, "uploadLocalFile",
				"{\"upload_url\":\"http://upload.example/app/upload!localFile.action\",\"content_type\":\"image/jpeg\","
						+ "\"token\":\"tk-album\",\"width\":400}", "onPicked");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_header_picture).performClick();

		Activity picker = Screens.open(Screens.nextStarted());
		assertTrue(picker instanceof UploadLocalFile);
		Intent album = Screens.nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Screens.waitFor(() -> shadowOf(web(ui)).getLastLoadedUrl().startsWith("javascript:onPicked("));

		boolean sent = false;
		for (StubServer.Req r : server.received("/app/upload!localFile.action")) {
			sent |= r.body.contains("tk-album");
		}
		assertTrue(sent);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void loginPageSendsTheGuestToLoginAndReloadsWithTheUserAfter() {
		WebViewUI ui = openPage(PAGE);
		WebViewClient client = shadowOf(web(ui)).getWebViewClient();

		client.shouldOverrideUrlLoading(web(ui), "http://web.service.example/app/terminal_login!login.action?oid=5");

		Activity login = Screens.finishForResult(ui, l -> {
			logIn("u102", "13800000003");
			l.setResult(Activity.RESULT_OK);
			l.finish();
		});
		assertTrue(login instanceof LoginUI);
		assertEquals(PAGE + "?clientType=5&userId=u102&msisdn=13800000003&module_type=0&moduletype=0",
				shadowOf(web(ui)).getLastLoadedUrl());
	}

	@Test
	public void aSurveyLoginHandsThePagesIdBackAsAString() {
		WebViewUI ui = openPage("http://web.service.example/SurveyBwap/Detail?id=3");
		shadowOf(web(ui)).getWebViewClient().shouldOverrideUrlLoading(web(ui),
				"http://web.service.example/app/login.action?oid=sv5");

		Screens.finishForResult(ui, l -> {
			logIn("105", "13800000005");
			l.setResult(Activity.RESULT_OK);
			l.finish();
		});
		assertEquals("javascript:jscallfun(\"sv5\",105,13800000005)", shadowOf(web(ui)).getLastLoadedUrl());
	}

	@Test
	public void uploadLocalFileCalledOnTheBridgeThreadShowsTheChooser() throws Exception {
		WebViewUI ui = openPage(PAGE);
		Object f3 = shadowOf(web(ui)).getJavascriptInterface("F3JSBridge");
		Method invoke = f3.getClass().getMethod("invoke", String.class, String.class, String.class);
		Throwable[] failed = new Throwable[1];
		Thread bridge = new Thread(() -> {
			try {
				invoke.invoke(f3, "uploadLocalFile", "{\"upload_url\":\"http://upload.example/app/upload!localFile.action\","
						+ "\"content_type\":\"image/jpeg\",\"token\":\"tk-7\"}", "onUploaded");
			} catch (Throwable t) {
				failed[0] = t;
			}
		});
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(null, failed[0]);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCompleteInfoSetHeader);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aTurntableLoginWithoutAMobileNumberAsksToBindOne() {
		WebViewUI ui = openPage("http://web.service.example/app/big_turntable!enter.action?id=1");
		shadowOf(web(ui)).getWebViewClient().shouldOverrideUrlLoading(web(ui), "http://web.service.example/app/login.action");

		Screens.finishForResult(ui, l -> {
			logIn("u104", ""); // signed in without a phone, e.g. through QQ
			l.setResult(Activity.RESULT_OK);
			l.finish();
		});

		assertTrue(ShadowDialog.getLatestDialog() instanceof BindUserPhoneDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_bind_comfirm).performClick();
		assertEquals(BindUserPhoneUI.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	@Test
	public void moreGetsAShortLinkAndOpensTheShareDialog() {
		logIn("u103", "13800000004");
		WebViewUI ui = openPage(PAGE);

		ui.findViewById(R.id.iv_title_bar_right).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareCommonDialog);

		List<StubServer.Req> sent = server.received("/shorturl/create");
		StubServer.Req req = sent.get(sent.size() - 1);
		assertEquals("shortlink.example", req.host);
		assertEquals(PAGE + "?clientType=5&userId=u103&msisdn=13800000004&module_type=0&moduletype=0&isShare=1",
				req.param("longurl"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
