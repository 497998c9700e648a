package com.evdazo.f3.android.module.infoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.eca.MallDriver;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The news (module infoa, id 1): categories, top carousel, list with refresh and more, read rows, the article. */
@RunWith(RobolectricTestRunner.class)
public class NewsListUITest {

	private static ListView list(Activity ui) {
		return ((PullToRefreshListView) ui.findViewById(R.id.news_listV)).getRefreshableView();
	}

	private static int titleColor(ListView list, int position) {
		return ((TextView) MallDriver.row(list, position).findViewById(R.id.news_title)).getCurrentTextColor();
	}

	@Test
	public void newsByCategoryWithTopNewsMoreAndReadRowsGreyed() {
		Intent intent = MallDriver.linkFromHome("1", "1", "资讯");
		assertEquals(NewsListUI.class.getName(), intent.getComponent().getClassName());
		Activity ui = Screens.open(intent);
		ListView list = list(ui);
		Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 10
				&& ui.findViewById(R.id.newsviewflow).getVisibility() == View.VISIBLE);

		assertEquals(Arrays.asList("要闻", "本地"), Screens.texts(ui.findViewById(R.id.newsCatagoryButtonLayout)));
		// the strip reads: the white names on its own colour, each on one line; behind the selected one, the marker
		Button first = (Button) ui.findViewById(1);
		int strip = ((ColorDrawable) ui.findViewById(R.id.horizontalScrollView1).getBackground()).getColor();
		assertNotEquals(strip, first.getCurrentTextColor());
		assertEquals(1, first.getLineCount());
		ImageView marker = (ImageView) ui.findViewById(R.id.imageView_banner_bg);
		assertEquals(View.VISIBLE, marker.getVisibility());
		assertSame(first.getParent().getParent(), marker.getParent());
		int selected = ((BitmapDrawable) marker.getDrawable()).getBitmap().getPixel(0, 0);
		assertNotEquals(strip, selected);
		assertNotEquals(first.getCurrentTextColor(), selected);
		assertEquals("要闻十二", MallDriver.rowTitles(list).get(0));
		assertEquals("要闻三", MallDriver.rowTitles(list).get(9));
		Screens.waitFor(() -> "已为您更新10条内容".equals(ShadowToast.getTextOfLatestToast()));

		// more: the older rows come from the server
		ui.findViewById(R.id.list_footer_content).performClick();
		Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 12);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		List<StubServer.Req> sent = StubServer.start().received("/newsa/GetNewsList");
		assertEquals("3", sent.get(sent.size() - 1).param("SinceID"));
		assertEquals("Asc", sent.get(sent.size() - 1).param("OrderType"));

		// a row of the later page opens its article and turns grey, also when the list is shown again
		assertEquals(Color.BLACK, titleColor(list, 11));
		MallDriver.row(list, 11).performClick();
		Intent article = Screens.nextStarted();
		assertEquals(NewsDetailUINew.class.getName(), article.getComponent().getClassName());
		assertEquals(1, article.getIntExtra("msgID", 0));
		assertEquals(Color.GRAY, titleColor(list, 11));

		// another category shows its own news; back on the first, its rows come from the local tables
		ui.findViewById(2).performClick();
		Screens.waitFor(() -> MallDriver.rowTitles(list).equals(Arrays.asList("本地新闻一")));

		ui.findViewById(1).performClick();
		Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 10);
		ui.findViewById(R.id.list_footer_content).performClick();
		Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 12);
		assertEquals(Color.GRAY, titleColor(list, 11));
		assertEquals(Color.BLACK, titleColor(list, 10));
	}

	@Test
	public void anArticleShowsItsTitleAndBodyAndShares() {
		StubServer.start();
		Intent intent = new Intent().setClassName("com.evdazo.f3.ec690528.android", NewsDetailUINew.class.getName())
				.putExtra("msgID", 12).putExtra("contentID", 5012);
		Activity ui = Screens.open(intent);
		WebView web = (WebView) ui.findViewById(R.id.webView);
		Screens.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("要闻十二"));
		assertTrue(html.contains("全市今日开通新地铁线路。"));
		assertTrue(html.contains("2026-02-12 08:00"));

		ui.findViewById(R.id.iv_title_bar_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share != null && share.isShowing());
	}

	@Test
	public void aRefreshWithNothingNewSaysSoAndKeepsTheRows() {
		Activity ui = Screens.open(MallDriver.linkFromHome("1", "1", "资讯"));
		ListView list = list(ui);
		Screens.waitFor(() -> "已为您更新10条内容".equals(ShadowToast.getTextOfLatestToast()));

		((PullToRefreshListView) ui.findViewById(R.id.news_listV)).getOnRefreshListener().onRefresh();
		Screens.waitFor(() -> ui.getString(R.string.global_request_noupdatedata).equals(ShadowToast.getTextOfLatestToast()));
		List<StubServer.Req> sent = StubServer.start().received("/newsa/GetNewsList");
		assertEquals("12", sent.get(sent.size() - 1).param("SinceID"));
		assertEquals("要闻十二", MallDriver.rowTitles(list).get(0));
		assertEquals(10, MallDriver.rowTitles(list).size());
	}
}
