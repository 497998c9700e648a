package com.evdazo.f3.android.module.articled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.eca.MallDriver;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The single article (module articled, id 3): title and blocks rendered, share. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Test
	public void theArticleShowsItsTitleAndBlocksAndShares() {
		Intent intent = MallDriver.linkFromHome("3", "1", "关于我们");
		assertEquals(HomePage.class.getName(), intent.getComponent().getClassName());
		Activity ui = Screens.open(intent);
		WebView web = (WebView) ui.findViewById(R.id.webView);
		Screens.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);

		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<div id='title'>关于我们</div>"));
		assertTrue(html.contains("我们成立于2010年。<br />服务全市客户。"));
		assertTrue(html.contains("<img width='90%' src='http://module.service.example/ecomA/GetFile?FileID=7001'/>"));
		assertTrue(html.contains("href='tel:02088886666'"));
		assertTrue(html.contains("api.map.baidu.com/staticimage?center=113.32,23.12"));
		assertEquals("1", StubServer.start().received("/ArticleD/GetSingleMessage").get(0).param("ModuleType"));

		ui.findViewById(R.id.iv_title_bar_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share != null && share.isShowing());
	}

	@Test
	public void withoutAnArticleThereIsNothingToShare() {
		StubServer.start();
		Activity ui = Screens.open(new Intent()
				.setClassName("com.evdazo.f3.ec690528.android", HomePage.class.getName()).putExtra("module_type", 9));
		Screens.waitFor(() -> !StubServer.start().received("/ArticleD/GetSingleMessage").isEmpty()
				&& ui.findViewById(R.id.mProgressBar).getVisibility() != android.view.View.VISIBLE);

		ui.findViewById(R.id.iv_title_bar_right).performClick();
		assertEquals("没有找到分享的内容", ShadowToast.getTextOfLatestToast());
	}
}
