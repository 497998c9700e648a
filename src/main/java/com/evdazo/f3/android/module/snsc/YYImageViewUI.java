/*
 * Shows one local image full screen, fitted and centered, with buttons to share it through the
 * system chooser or to copy it into the Constants.YY_PICTURE folder. onCreate reads the file path
 * from the "imgUrl" extra and decodes the file once to record its pixel size. setImageSize turns
 * that size and the screen size into the ImageView's matrix, and onConfigurationChanged repeats
 * the fit with fresh screen metrics. imgPath is the state both buttons read, so when no extra was
 * given it stays "" and both actions work on an empty path.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;

public class YYImageViewUI extends UI {

	ImageView img;

	int imageHeight = 0;

	int imageWidth = 0;

	String imgPath = "";

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview_btnshare:
			shareImg();
			break;
		case R.id.imageview_btnsave:

			// The copy is named by the current time in milliseconds, so each save writes a new
			// file instead of replacing an earlier one.
			String file = System.currentTimeMillis() + ".jpg";
			saveFileToSD(imgPath, file);
			// saveFileToSD swallows its own errors, so this existence check decides whether the
			// toast appears; a failed copy shows nothing.
			if (new File(Constants.YY_PICTURE + file).exists())
				Toast.makeText(this,
					"图片已保存至:" + Constants.YY_PICTURE + file, Toast.LENGTH_LONG).show();
			break;
		}
		// Runs after the local cases for every click, so the base UI class still gets to handle
		// these ids.
		super.onClick(view);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Width and height are read again here because they swap on rotation; setImageSize must
		// run only after screenWidth and screenHeight are updated.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setImageSize();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_snsc_layout_image_view);
		try {
			img = (ImageView) findViewById(R.id.imageview_img);
			findViewById(R.id.imageview_btnshare).setOnClickListener(this);
			findViewById(R.id.imageview_btnsave).setOnClickListener(this);
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null && bundle.containsKey("imgUrl")) {
				imgPath = bundle.getString("imgUrl");
				// The full bitmap is decoded to learn its width and height before fitting. If the
				// path cannot be decoded, the size lookup throws, and the catch below leaves the
				// screen without an image.
				Bitmap b = BitmapFactory.decodeFile(imgPath);
				imageWidth = b.getWidth();
				imageHeight = b.getHeight();
				img.setImageBitmap(b);
				// Must follow the two size assignments, because the fit divides by them.
				setImageSize();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Back closes the activity and consumes the key; every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 保存文件
	 * 
	 * @param sourcePath
	 *            图片路径
	 * @param file
	 *            保存到SD上的文件名称
	 */
	public void saveFileToSD(String sourcePath, String file) {
		// Creates the target folder first so the copy has somewhere to write. Any failure is only
		// printed, so callers learn the outcome by checking whether the file exists.
		try {
			FileUtils.createDir(Constants.YY_PICTURE, true);
			FileUtils.copyFile(sourcePath, Constants.YY_PICTURE + file, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only ever shrinks the image. If it fits both ways, it is centered at its own size; otherwise
	 * the smaller ratio scales both axes and the image is centered along the other axis. Example:
	 * a 1080x1920 screen and a 2160x1920 image give scalex 0.5 and scaley 1.0, so the image is
	 * scaled to 1080x960 and moved down 960 - 480 = 480 pixels.
	 */
	public void setImageSize() {
		Matrix matrix = new Matrix();

		float scalex = (float) (screenWidth * 1.0 / (imageWidth * 1.0));
		float scaley = (float) (screenHeight * 1.0 / (imageHeight * 1.0));

		if (scalex >= 1 && scaley >= 1) {
			matrix.postTranslate((screenWidth - this.imageWidth) / 2,
					(screenHeight - this.imageHeight) / 2);
		} else {
			if (scalex < scaley) {
				matrix.postScale(scalex, scalex);
				matrix.postTranslate(0,
						screenHeight / 2 - this.imageHeight * scalex / 2);

			} else {
				matrix.postScale(scaley, scaley);
				matrix.postTranslate(screenWidth / 2 - this.imageWidth * scaley
						/ 2, 0);
			}
		}
		img.setImageMatrix(matrix);
	}

	/**
	 * 分享
	 */
	public void shareImg() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File f = new File(imgPath);
		Uri u = Uri.fromFile(f);
		intent.putExtra(Intent.EXTRA_STREAM, u);
		// The chooser is titled with this activity's title.
		startActivity(Intent.createChooser(intent, getTitle()));
	}

}
