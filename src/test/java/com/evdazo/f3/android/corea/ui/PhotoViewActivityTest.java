package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdazo.f3.android.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo viewer as its module/uid/cid/mid overload opens it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

	@Test
	public void theModuleOverloadWithNoPhotosClosesTheViewer() {
		Activity sender = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoViewActivity.show(sender, 55, 7, 3, 9, 0);
		Activity viewer = Screens.open(Screens.nextStarted());
		assertTrue(viewer.isFinishing());
	}
}
