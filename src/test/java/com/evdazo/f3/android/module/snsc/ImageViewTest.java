package com.evdazo.f3.android.module.snsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.ec690528.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The local picture viewer, started with the path its extra names: save a copy, share it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {

	@Test
	public void thePictureIsSavedAndShared() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the app's download folder, which its downloads make before any picture is viewed
		new File(Constants.YY_ROOT).mkdirs();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YYImageViewUI.class);
		intent.putExtra("imgUrl", picture.getPath());
		Activity viewer = Screens.open(intent);

		viewer.findViewById(R.id.imageview_btnsave).performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast.startsWith("图片已保存至:" + Constants.YY_PICTURE));
		File copy = new File(toast.substring("图片已保存至:".length()));
		assertTrue(copy.exists());
		assertEquals(picture.length(), copy.length());

		viewer.findViewById(R.id.imageview_btnshare).performClick();
		Intent chooser = Shadows.shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
