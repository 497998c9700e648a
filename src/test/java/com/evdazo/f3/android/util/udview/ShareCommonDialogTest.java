package com.evdazo.f3.android.util.udview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.scan.ScanWebView;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.ec690528.android.wxapi.WXEntryActivity;
import com.evdazo.f3.stub.StubServer;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** The share sheet as the scanned web page opens it (type 1: home, copy, refresh, browser). */
@RunWith(RobolectricTestRunner.class)
public class ShareCommonDialogTest {

	private static final String HOME = "http://mod.example/util/shared";

	private ScanWebView page;
	private PreferencesManager prefs;

	@Before
	public void setUp() {
		StubServer.start();
		prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
	}

	private void openPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanWebView.class);
		intent.putExtra("url", HOME);
		page = Screens.open(intent);
	}

	/** Taps the page's share button and waits for the sheet. */
	private ShareCommonDialog openSheet() {
		int before = ShadowDialog.getShownDialogs().size();
		page.findViewById(R.id.iv_title_bar_right).performClick();
		// the daily sign-in of a logged-in user may show its own dialog meanwhile
		Screens.waitFor(() -> sheetShownSince(before) != null);
		return sheetShownSince(before);
	}

	private static ShareCommonDialog sheetShownSince(int index) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = index; i < shown.size(); i++) {
			if (shown.get(i) instanceof ShareCommonDialog) {
				return (ShareCommonDialog) shown.get(i);
			}
		}
		return null;
	}

	private static String shortLink(ShareCommonDialog sheet) {
		String shown = ((android.widget.TextView) sheet.findViewById(R.id.tv_share_link)).getText().toString();
		return shown.substring(shown.indexOf("http://"));
	}

	@Test
	public void socialTilesShareThroughWeChatQqAndWeibo() {
		Screens.startApp(); // its cloud config gives the WeChat, QQ and Weibo keys
		openPage();

		ShareCommonDialog sheet = openSheet();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.hsv_share_third).getVisibility());
		sheet.findViewById(R.id.rl_share_weixin).performClick();
		assertEquals(WXEntryActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertEquals(0, prefs.getCurWeChatType());
		assertFalse(sheet.isShowing());

		openSheet().findViewById(R.id.rl_share_weixin_circle).performClick();
		assertEquals(WXEntryActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertEquals(-1, prefs.getCurWeChatType());

		sheet = openSheet();
		boolean[] qqAnswered = new boolean[1];
		sheet.setQqShareListener(new IUiListener() {
			public void onComplete(Object response) {
				qqAnswered[0] = true;
			}

			public void onError(UiError error) {
			}

			public void onCancel() {
			}
		});
		sheet.findViewById(R.id.rl_share_qq).performClick();
		Screens.waitFor(() -> qqAnswered[0]);

		sheet = openSheet();
		String link = shortLink(sheet);
		sheet.findViewById(R.id.rl_share_weibo).performClick();
		Intent weibo = Screens.nextStarted();
		assertEquals(SinaShareCallBackUI.class.getName(), weibo.getComponent().getClassName());
		assertEquals(ShareCommonDialog.REQUEST_SHARE_SINA, shadowOf(page).getNextStartedActivityForResult().requestCode);
		assertEquals(page.getString(R.string.Global_AppName) + link + "?d=1", weibo.getStringExtra("shareParame"));

		// the Weibo share screen hands the message to Weibo, which returns to it with the answer
		ActivityController<SinaShareCallBackUI> weiboUi = Robolectric.buildActivity(SinaShareCallBackUI.class, weibo).setup();
		weiboUi.newIntent(Screens.nextStarted());
		assertTrue(weiboUi.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(weiboUi.get()).getResultCode());
		// its result goes back to the page (receiveResult can't tell the request from Weibo's answer, same component)
		ReflectionHelpers.callInstanceMethod(page, "onActivityResult",
				ClassParameter.from(int.class, ShareCommonDialog.REQUEST_SHARE_SINA),
				ClassParameter.from(int.class, shadowOf(weiboUi.get()).getResultCode()),
				ClassParameter.from(Intent.class, null));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theWeiboShareScreenRebuiltWhileWeiboIsOpenSharesOnce() {
		Intent weibo = new Intent(RuntimeEnvironment.getApplication(), SinaShareCallBackUI.class);
		weibo.putExtra("shareParame", "分享" + HOME + "?d=1"); // as the sheet's Weibo tile puts it
		ActivityController<SinaShareCallBackUI> weiboUi = Robolectric.buildActivity(SinaShareCallBackUI.class, weibo).setup();
		Intent answer = Screens.nextStarted(); // the message went to Weibo

		weiboUi.recreate(); // e.g. turned while Weibo is open
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		weiboUi.newIntent(answer);
		assertTrue(weiboUi.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(weiboUi.get()).getResultCode());
	}

	@Test
	public void withoutKeysOnlyTheLinkToolsShowAndTheyActOnThePage() {
		openPage();
		WebView web = (WebView) page.findViewById(R.id.tt_view_webview);

		ShareCommonDialog sheet = openSheet();
		assertEquals(View.GONE, sheet.findViewById(R.id.hsv_share_third).getVisibility());
		assertEquals(View.GONE, sheet.findViewById(R.id.rl_share_collect).getVisibility());
		String link = shortLink(sheet);
		sheet.findViewById(R.id.rl_share_copy_link).performClick();
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		openSheet().findViewById(R.id.rl_share_refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());

		web.loadUrl("http://mod.example/util/elsewhere");
		openSheet().findViewById(R.id.rl_share_back_home).performClick();
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());

		openSheet().findViewById(R.id.rl_share_open_ie).performClick();
		Intent browser = Screens.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(HOME, browser.getDataString());
	}

	@Test
	public void pointLabelsShowForChannelsWithPointsNotYetSharedToday() {
		prefs.setUserNewId("u1");
		prefs.setShareWeiXinPointNum("u1", "5");
		prefs.setShareWeiXinFriendsPointNum("u1", "3");
		prefs.setIsTodayShareWeiXinFriends("u1", 1);
		prefs.setShareQqPointNum("u1", "0");
		prefs.setShareWeiBoPointNum("u1", "2");
		openPage();

		ShareCommonDialog sheet = openSheet();
		android.widget.TextView weixin = (android.widget.TextView) sheet.findViewById(R.id.tv_share_weixin_point);
		assertEquals(View.VISIBLE, weixin.getVisibility());
		assertEquals("5积分", weixin.getText().toString());
		assertEquals(View.GONE, sheet.findViewById(R.id.tv_share_weixin_circle_point).getVisibility());
		assertEquals(View.GONE, sheet.findViewById(R.id.tv_share_qq_point).getVisibility());
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_share_weibo_point).getVisibility());
	}
}
