package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.eca.MallDriver;
import com.evdazo.f3.android.module.snsc.CircleHomeTest;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older composer and album folder list, which nothing opens yet, started the way their extras say. */
@RunWith(RobolectricTestRunner.class)
public class OlderComposerTest {

	@After
	public void clearPicks() {
		Bimp.tempSelectBitmap.clear();
	}

	/** Picks the album's first picture and sends the pick. */
	private static void pickFirst(Activity album) {
		GridView grid = (GridView) album.findViewById(R.id.gv_album_list);
		Screens.waitFor(() -> grid.getChildCount() > 0);
		grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
		album.findViewById(R.id.pick_picture_send_btn).performClick();
	}

	@Test
	public void theOlderComposerReturnsItsTextWithAlbumPictures() {
		CircleHomeTest.logIn(null);
		PreferencesManager manager = new PreferencesManager(RuntimeEnvironment.getApplication());
		manager.saveUserCentreName(manager.getUserNewId(), "小李");
		PostTopicTest.providePictures("c.png");
		Activity composer = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SnsSendActivity.class)
				.putExtra("cid", 1).putExtra("uid", "506"));
		composer.findViewById(R.id.tv_top_bar_right).performClick();
		assertEquals("请输入文字或选择图片", ShadowToast.getTextOfLatestToast());

		GridView pictures = (GridView) composer.findViewById(R.id.image_upload_gv);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		Screens.waitFor(() -> MallDriver.findText(composer.getWindow().getDecorView(), "从相册选择") != null);
		MallDriver.findText(composer.getWindow().getDecorView(), "从相册选择").performClick();
		pickFirst(Screens.open(Screens.nextStarted()));
		Screens.waitFor(() -> pictures.getAdapter().getCount() == 2);

		((EditText) composer.findViewById(R.id.input_et)).setText("老版本发的");
		composer.findViewById(R.id.tv_top_bar_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
		assertEquals("老版本发的", shadowOf(composer).getResultIntent().getStringExtra("content"));
		assertEquals(1, Bimp.getUrlList().size());
	}

	@Test
	public void theAlbumListShowsAllPicturesAndClosesAfterAPick() {
		PostTopicTest.providePictures("d.png", "e.png");
		// it takes no extras
		Activity folders = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class));
		Intent all = Screens.nextStarted();
		assertEquals(AlbumPhotosActivity.class.getName(), all.getComponent().getClassName());
		ListView list = (ListView) folders.findViewById(R.id.root_local_image_lv);
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("所有图片"));

		pickFirst(Screens.open(all));
		Screens.waitFor(folders::isFinishing);
		assertEquals(1, Bimp.tempSelectBitmap.size());
	}

	@Test
	public void anAlbumTappedInTheListIsTheOneShown() {
		PostTopicTest.providePictures("h.png", "Trip/i.png");
		Activity folders = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class));
		Screens.nextStarted();
		ListView list = (ListView) folders.findViewById(R.id.root_local_image_lv);
		View row = MallDriver.findText(list, "Trip");
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		list.performItemClick(row, list.indexOfChild(row), 0);
		Activity album = Screens.open(Screens.nextStarted());
		assertEquals("Trip", ((TextView) album.findViewById(R.id.content_tv_title)).getText().toString());
		assertEquals(1, ((GridView) album.findViewById(R.id.gv_album_list)).getAdapter().getCount());
	}
}
