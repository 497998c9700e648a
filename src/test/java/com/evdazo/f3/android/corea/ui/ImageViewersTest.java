package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.ec690528.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The image viewers, each started by its own helper. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {

	private static String picture(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "F3Download/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	@Test
	public void photoViewerSwipesSavesAndDeletesWithItsBroadcast() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ArrayList<String> photos = new ArrayList<String>(Arrays.asList(picture("a.png"), picture("b.png"), picture("c.png")));
		Activity sender = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> removed = new ArrayList<Integer>();
		sender.registerReceiver(new BroadcastReceiver() { // as SnsSendActivity listens
			@Override
			public void onReceive(Context context, Intent intent) {
				removed.add(intent.getIntExtra("msg", -1));
			}
		}, new IntentFilter("UPDATE_SELECTED_PIC"));

		Engine.viewImage(sender, photos, 1, true);
		PhotoViewActivity viewer = Screens.open(Screens.nextStarted());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_vp);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.photo_indicator).getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.imageview_btndelete).getVisibility());

		pager.setCurrentItem(2); // swipe to the last
		viewer.findViewById(R.id.imageview_btnsave).performClick();
		Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至:"));
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至:".length()));
		assertTrue(saved.getPath(), saved.getPath().startsWith(Constants.SDCARD + "/DCIM/Camera/IMG_"));
		assertEquals(new File(photos.get(2)).length(), saved.length());

		viewer.findViewById(R.id.imageview_btndelete).performClick();
		Screens.waitFor(() -> !removed.isEmpty());
		assertEquals(Arrays.asList(2), removed);
		assertEquals(2, pager.getAdapter().getCount());

		viewer.findViewById(R.id.imageview_btndelete).performClick();
		assertEquals(View.GONE, viewer.findViewById(R.id.photo_indicator).getVisibility()); // one left
		viewer.findViewById(R.id.imageview_btndelete).performClick();
		assertTrue(viewer.isFinishing()); // none left
	}

	@Test
	public void imageViewShowsTheKeptPicture() throws Exception {
		String path = picture("kept.png");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

		Engine.viewImage(caller, "http://res.vendor.example/pic/kept.png", path);
		ImageViewUI ui = Screens.open(Screens.nextStarted());

		ImageView img = (ImageView) ui.findViewById(R.id.imageview_img);
		Screens.waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		assertEquals(16, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		ui.findViewById(R.id.imageview_btnsave).performClick();
		assertEquals("图片已保存至:" + path, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanImageShowsAPageAndADotPerPicture() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

		ScanImageUI.goScanImage(caller, new ArrayList<String>(Arrays.asList(
				"http://res.vendor.example/cover/1.png", "http://res.vendor.example/cover/2.png")));
		ScanImageUI ui = Screens.open(Screens.nextStarted());

		ViewPager pager = (ViewPager) ui.findViewById(R.id.viewPager);
		assertEquals(2, ((ScanImageAdapter) pager.getAdapter()).getmCoverList().size()); // pages go round without end
		assertEquals(View.VISIBLE, ui.findViewById(R.id.indicator).getVisibility());

		ScanImageUI.goScanImage(caller, new ArrayList<String>(Arrays.asList("http://res.vendor.example/cover/1.png")));
		ScanImageUI one = Screens.open(Screens.nextStarted());
		assertEquals(View.GONE, one.findViewById(R.id.indicator).getVisibility());
	}

	@Test
	public void deletingAfterASwipeStaysOnThatPageAndCountsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			photos.add(picture("p" + i + ".png"));
		}
		Activity sender = Robolectric.buildActivity(Activity.class).setup().get();
		Engine.viewImage(sender, photos, 0, true);
		PhotoViewActivity viewer = Screens.open(Screens.nextStarted());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_vp);
		TextView counter = (TextView) viewer.findViewById(R.id.text_indicator_tv);
		assertEquals("1/8", counter.getText().toString());

		pager.setCurrentItem(4); // swipe to the fifth
		assertEquals("5/8", counter.getText().toString());
		viewer.findViewById(R.id.imageview_btndelete).performClick();

		assertEquals(4, pager.getCurrentItem());
		assertEquals("5/7", counter.getText().toString());
	}
}
