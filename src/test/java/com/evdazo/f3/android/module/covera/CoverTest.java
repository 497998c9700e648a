package com.evdazo.f3.android.module.covera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The cover (CoverID 11): pages from Covera/GetCoverMessage, a tap opens the link, the end goes on to the home. */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {

	@After
	public void serverFromConfig() {
		Constants.MODULE_INTERFACE_SERVER = "";
	}

	/** The cover as a shell opens it on a later start (the first start skips it). */
	private static CoverAHomePager openCover() {
		StubServer.start();
		new PreferencesManager(RuntimeEnvironment.getApplication()).setIsFirstUseApp(false);
		return Robolectric.buildActivity(CoverAHomePager.class).setup().get();
	}

	private static void touch(View v, int action, float x) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void pagesTheCoversATapOpensTheLinkAndTheLastPageGoesOn() {
		CoverAHomePager cover = openCover();
		ViewPager pager = (ViewPager) cover.findViewById(R.id.view_pager);
		Screens.waitFor(() -> pager.getAdapter().getCount() == 2);
		assertEquals("690528", StubServer.start().received("/Covera/GetCoverMessage").get(0).param("ECID"));
		// the first page draws its picture from the server: the stand-in's placeholder (64 px), one colour throughout
		Bitmap picture = Screens.picture((ImageView) pager.getChildAt(0), 64);
		assertEquals(picture.getPixel(0, 0), picture.getPixel(63, 47));
		assertFalse(StubServer.start().received("/cover/1.png").isEmpty());

		touch(pager, MotionEvent.ACTION_DOWN, 100);
		touch(pager, MotionEvent.ACTION_UP, 101);
		Intent link = Screens.nextStarted();
		assertEquals(WebViewUI.class.getName(), link.getComponent().getClassName());
		assertEquals("http://web.service.example/app/new.html", link.getStringExtra("url"));
		assertEquals("新品上市", link.getStringExtra("title"));
		assertFalse(cover.isFinishing());

		// the pages move on by themselves; a swipe on the last one leaves the cover
		Screens.waitFor(() -> pager.getCurrentItem() == 1);
		touch(pager, MotionEvent.ACTION_DOWN, 200);
		touch(pager, MotionEvent.ACTION_MOVE, 100);
		assertTrue(cover.isFinishing());
	}

	@Test
	public void backLeavesTheCover() {
		CoverAHomePager cover = openCover();
		cover.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(cover.isFinishing());
	}

	@Test
	public void emptyOrFailedAnswerGoesStraightOn() {
		List<Object> covers = StubServer.start().store.list("covers");
		List<Object> saved = new ArrayList<Object>(covers);
		covers.clear();
		try {
			CoverAHomePager cover = openCover();
			Screens.waitFor(cover::isFinishing);
		} finally {
			covers.addAll(saved);
		}

		// a server that does not answer the cover
		Constants.MODULE_INTERFACE_SERVER = "";
		new PreferencesManager(RuntimeEnvironment.getApplication()).setHttpMainServer("mod.example/offline");
		CoverAHomePager cover = openCover();
		Screens.waitFor(cover::isFinishing);
		assertEquals(View.VISIBLE, cover.findViewById(R.id.iv_default).getVisibility());
	}
}
