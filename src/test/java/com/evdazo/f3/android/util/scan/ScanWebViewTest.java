package com.evdazo.f3.android.util.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.shelln.HomeUITest;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The web page a scan opens, and its share button. */
@RunWith(RobolectricTestRunner.class)
public class ScanWebViewTest {

	@Test
	public void aScannedAddressOpensAsAPageAndItsShareButtonOffersAShortLink() {
		StubServer server = StubServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanWebView.class);
		intent.putExtra("url", "mod.example/util/page?id=3");
		ScanWebView page = Screens.open(intent);

		WebView web = (WebView) page.findViewById(R.id.tt_view_webview);
		assertEquals("http://mod.example/util/page?id=3", shadowOf(web).getLastLoadedUrl());

		View share = page.findViewById(R.id.iv_title_bar_right);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareCommonDialog
				&& ShadowDialog.getLatestDialog().isShowing());

		List<StubServer.Req> got = server.received("/shorturl/create");
		assertEquals("http://mod.example/util/page?id=3&isShare=1", got.get(got.size() - 1).param("longurl"));
		String link = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_link)).getText().toString();
		assertTrue(link, link.contains("http://s.example/"));
	}

	@Test
	public void backGoesBackInThePageThenLeaves() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanWebView.class);
		intent.putExtra("url", "http://mod.example/util/page");
		ScanWebView page = Screens.open(intent);
		WebView web = (WebView) page.findViewById(R.id.tt_view_webview);

		shadowOf(web).setCanGoBack(true);
		page.findViewById(R.id.btn_exit).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		shadowOf(web).setCanGoBack(false);
		page.findViewById(R.id.btn_exit).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aPushMessageOpensItsPageAndLeavingGoesToTheAppHome() {
		MiPushMessage message = new MiPushMessage();
		message.setContent("{\"custom_content\":{\"data\":\"{\\\"serverUrl\\\":\\\"http://mod.example/util/notice\\\"}\"}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanWebView.class);
		intent.putExtra("key_message", message);
		ScanWebView page = Screens.open(intent);
		WebView web = (WebView) page.findViewById(R.id.tt_view_webview);
		assertEquals("http://mod.example/util/notice", shadowOf(web).getLastLoadedUrl());

		page.findViewById(R.id.btn_exit).performClick();
		assertEquals(HomeUITest.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
