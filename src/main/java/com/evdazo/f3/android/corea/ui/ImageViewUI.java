/*
 * A screen that shows one image file. onCreate reads imgUrl and imgPath from the launching extras,
 * and only when imgUrl is present does it start GetPictureTask. That task downloads imgUrl to
 * imgPath when no usable local file exists. Its pre and post steps post handler messages that show
 * the loading dialog and then dismiss it and decode imgPath into the ImageView. The share button
 * sends the same file path through a system chooser, while the save button only reports where the
 * file is.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.NetworkUtils;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.util.ArrayList;

public class ImageViewUI extends UI implements View.OnTouchListener {
    private static final String KEY_URLS = "urls";
    /**
     * Message codes handled by mHandler on the main thread.
     */
    private static final int MSG_LOADING_START = 101;
    private static final int MSG_LOADING_FINISH = 102;
    String imgPath = "";
    String imgUrl = "";
    /**
     * Set from the decoded bitmap in loadImg; they stay 0 if nothing decodes.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    private ProgressDialog loadingDialog = null;
    /**
     * Uses the same loading drawable for the stub, empty and failed states, caches in memory and
     * on disc, and uses RGB_565, which takes 2 bytes per pixel instead of 4.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.framework_img_loading_110_110)
            .showImageForEmptyUri(R.drawable.framework_img_loading_110_110)
            .showImageOnFail(R.drawable.framework_img_loading_110_110)
            .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).build();
    /**
     * Built while the activity is constructed on the main thread, so both messages run on the UI
     * thread, where dialogs and views may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING_START:
                    loadingDialog.show();
                    break;
                case MSG_LOADING_FINISH:
                    // The dialog is dismissed before decoding, and loadImg runs only after the
                    // background download has finished.
                    loadingDialog.dismiss();
                    loadImg();
                    break;
            }
        };
    };

    ImageView img;
    Intent shareIntent = null;

    /**
     * Starts this screen with the list under "urls"; onCreate's loading path runs only when the
     * extras also hold "imgUrl".
     */
    public void show(Context context, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImageViewUI.class);
        intent.putExtra(KEY_URLS, urls);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.framework_image_view);
        try {
            img = (ImageView) findViewById(R.id.imageview_img);
            // Created before the task starts, so MSG_LOADING_START always finds a dialog to show.
            loadingDialog = onCreateDialogByResId(R.string.loadingdata, true);
            findViewById(R.id.imageview_btnshare).setOnClickListener(this);
            findViewById(R.id.imageview_btnsave).setOnClickListener(this);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("imgUrl")) {
                imgPath = bundle.getString("imgPath");
                imgUrl = bundle.getString("imgUrl");
                // The "" argument is ignored; doInBackground reads the imgPath and imgUrl fields
                // instead.
                new GetPictureTask().execute("");
            }
        } catch (Exception e) {
            LogManager.logEx(e);
        }
    }

    public void loadImg() {
        try {
            // decodeFile returns null for a missing or unreadable file. The offline toast then
            // appears only when no network is available, and otherwise nothing is shown.
            Bitmap b = BitmapFactory.decodeFile(imgPath);
            if (b != null) {
                imageWidth = b.getWidth();
                imageHeight = b.getHeight();
                img.setImageBitmap(b);
            } else if (!NetUtils.isNetworkAvailable(this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the screen size fields inherited from UI from the current display before the
        // base class handles the change, for example after a rotation.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always finishes this screen directly.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch unhandled, so the views keep their normal behaviour.
        return false;
    }

    public void shareImg() {
        // The intent is built once and reused, so it keeps the file Uri made from imgPath at the
        // first share.
        if (shareIntent == null) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            // Adds FLAG_ACTIVITY_NEW_TASK to the share intent.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File f = new File(imgPath);
            Uri u = Uri.fromFile(f);
            shareIntent.putExtra(Intent.EXTRA_STREAM, u);
        }
        // The chooser is titled with this activity's title.
        startActivity(Intent.createChooser(shareIntent, getTitle()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_btnsave:
                // No copy is made; the toast only reports imgPath, where the downloaded file
                // already is.
                Toast.makeText(this, "图片已保存至:" + imgPath, Toast.LENGTH_LONG).show();
                break;
            case R.id.imageview_btnshare:
                shareImg();
                break;
        }
        // After handling its own buttons, the click is passed on to UI's onClick as well.
        super.onClick(v);
    }

    /**
     * Fetches the image off the main thread, and its pre and post steps bracket the download with
     * the loading dialog.
     */
    private class GetPictureTask extends AsyncTask<String, Object, Object> {
        protected Object doInBackground(String... urls) {
            try {
                File f = new File(imgPath);
                // download only when the cached file is missing or practically empty
                if (!f.exists() || f.length() < 2) {
                    NetworkUtils.getRemoteFile(imgUrl, imgPath);
                }

            } catch (Exception e) {
                // Failures are printed and swallowed, so onPostExecute still runs and loadImg
                // decides what to show.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            // Routed through mHandler so the dialog is dismissed and the image decoded in the
            // handler's order.
            mHandler.sendEmptyMessage(MSG_LOADING_FINISH);
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            mHandler.sendEmptyMessage(MSG_LOADING_START);
            super.onPreExecute();
        }
    }
}
