package com.evdazo.f3.android.corea.ui.msginput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfo;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The comment bar, the emoji text view and the simple browser its links open. */
@RunWith(RobolectricTestRunner.class)
public class MsgInputTest {

	private static MsgHost host(String nickName) {
		MsgHost host = Robolectric.buildActivity(MsgHost.class).setup().get();
		PreferencesManager p = new PreferencesManager(host);
		p.setUserNewId("u200");
		p.setUserNewPhone("13800000200");
		if (nickName != null) {
			p.saveUserCentreName("u200", nickName);
		}
		return host;
	}

	@Test
	public void linkInAPostOpensTheSimpleBrowserWhichSharesAShortLink() {
		StubServer server = StubServer.start();
		Activity post = Robolectric.buildActivity(Activity.class).setup().get();
		FaceTextView text = new FaceTextView(post);
		text.setText("看看[pmu]www.shop.example/new.html&amp;新品[/pmu]");

		assertEquals("看看 新品", text.getText().toString());
		Spanned shown = (Spanned) text.getText();
		shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(text);
		Intent open = Screens.nextStarted();
		assertEquals(CustomWebView.class.getName(), open.getComponent().getClassName());

		CustomWebView browser = Screens.open(open);
		WebView web = (WebView) browser.findViewById(R.id.tt_view_webview);
		assertEquals("http://www.shop.example/new.html", shadowOf(web).getLastLoadedUrl());

		browser.findViewById(R.id.iv_title_bar_right).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareCommonDialog);
		StubServer.Req req = null;
		for (StubServer.Req r : server.received("/shorturl/create")) {
			if (r.param("longurl").startsWith("http://www.shop.example/new.html")) {
				req = r;
			}
		}
		assertEquals("shorturl.example", req.host);
	}

	@Test
	public void emojiPagesInsertTagsAndSendHandsTheTextOver() {
		MsgHost host = host("小明");
		host.findViewById(R.id.send_face_btn).performClick();
		Screens.waitFor(() -> host.bar.isFaceShowing());
		ViewPager faces = (ViewPager) host.findViewById(R.id.faces_vp);
		assertEquals(4, faces.getAdapter().getCount());

		FaceEditText et = (FaceEditText) host.findViewById(R.id.msg_et);
		et.setText("好");
		et.setSelection(1);
		ViewGroup page = (ViewGroup) faces.getChildAt(0);
		((ViewGroup) page.getChildAt(0)).getChildAt(2).performClick();
		assertEquals("好[face003]", et.getText().toString());

		host.findViewById(R.id.send_btn).performClick();
		assertEquals(Arrays.asList("好[face003]"), host.sent);
		assertEquals("", et.getText().toString());

		host.findViewById(R.id.send_pic_btn).performClick();
		assertEquals(1, host.pictureRequests);
	}

	@Test
	public void aMissingNicknameIsAskedForBeforeSending() {
		MsgHost host = host(null);
		((FaceEditText) host.findViewById(R.id.msg_et)).setText("第一条评论");

		host.findViewById(R.id.send_btn).performClick();

		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCompleteInfo);
		assertTrue(host.sent.isEmpty());
	}

	@Test
	public void faceTextViewRendersEmojiAndMentions() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FaceTextView text = new FaceTextView(a);
		text.setText("@小红 你好[face010]");

		Spanned shown = (Spanned) text.getText();
		ForegroundColorSpan at = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
		assertEquals(0, shown.getSpanStart(at));
		assertEquals(3, shown.getSpanEnd(at));
		ImageSpan face = shown.getSpans(0, shown.length(), ImageSpan.class)[0];
		assertEquals("[face010]", shown.subSequence(shown.getSpanStart(face), shown.getSpanEnd(face)).toString());
		assertNotNull(face.getDrawable());
	}

	@Test
	public void aMentionBeforePunctuationHighlightsOnlyTheName() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FaceTextView text = new FaceTextView(a);
		text.setText("@Lily, see you at 8.");

		Spanned shown = (Spanned) text.getText();
		ForegroundColorSpan[] at = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
		assertEquals(1, at.length);
		assertEquals("@Lily", shown.subSequence(shown.getSpanStart(at[0]), shown.getSpanEnd(at[0])).toString());
	}

	@Test
	public void sharingAPageWithoutAQueryAsksTheShortLinkOfAWellFormedAddress() {
		StubServer server = StubServer.start();
		Activity post = Robolectric.buildActivity(Activity.class).setup().get();
		FaceTextView text = new FaceTextView(post);
		text.setText("看看[pmu]www.shop.example/sale.html&amp;特卖[/pmu]");
		Spanned shown = (Spanned) text.getText();
		shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(text);
		CustomWebView browser = Screens.open(Screens.nextStarted());

		browser.findViewById(R.id.iv_title_bar_right).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareCommonDialog);
		StubServer.Req req = null;
		for (StubServer.Req r : server.received("/shorturl/create")) {
			if (r.param("longurl").startsWith("http://www.shop.example/sale.html")) {
				req = r;
			}
		}
		assertEquals("http://www.shop.example/sale.html?isShare=1", req.param("longurl"));
	}
}
