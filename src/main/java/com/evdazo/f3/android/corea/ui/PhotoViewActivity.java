/*
 * Full-screen swipeable viewer for a list of image URLs or local paths, started through the static
 * show and createIntent helpers that put the list, start index and a delete flag into the Intent.
 * init reads those extras into photoList and isShowDelete before building the PhotoAdapter and
 * indicator, so photoList is the shared state read by the adapter, the indicator logic, the page
 * listener and the button handlers. Each page loads through ImageLoader; the buttons save the
 * current image in a background task, share it from the disk cache, or delete it and broadcast the
 * removed index.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.HackyViewPager;
import com.evdazo.f3.android.util.udview.photoview.PhotoView;
import com.evdazo.f3.android.util.udview.photoview.PhotoViewAttacher;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoViewActivity extends UI {

    /**
     * Suffix marking a compressed copy; when a load of a URL with this ending finishes,
     * imageLoadingListener loads the same URL with the suffix removed.
     */
    private static final String COMPRESS_FILE_END_TAG = ".zip.jpg";
    private static final String KEY_PHOTO_URLS = "photo_urls";
    private static final String KEY_PHOTO_POSITION = "photo_position";
    /**
     * Page-count threshold: with fewer pages the dot indicator is shown, with this many or more a
     * text counter n/total is shown instead.
     */
    private static final int MAX_NUM_SHOW_DOT_INDICATOR = 7;
    
    private HackyViewPager mViewPager;
    private Intent mIntent;
    private PhotoAdapter mAdapter;
    private CirclePageIndicator circlePageIndicator;
    private TextView indicatorTv;
    /**
     * URLs or paths from the Intent; the adapter counts and loads from it and delete removes from
     * it, so every page index refers into this list.
     */
    private ArrayList<String> photoList;
    
    /**
     * Read from the isShowDelete extra; it selects the delete button over share and makes the
     * adapter rebuild every page on each data change.
     */
    private boolean isShowDelete = false;
    private Button imageShareBtn;
    private Button imageDeleteBtn;
    
    /**
     * Broadcast action sent after a delete, carrying the removed index under the msg extra.
     */
    private static String UPDATE_SELECTED_PIC = "UPDATE_SELECTED_PIC";
    
    /**
     * Wraps one URL in a one-element list opened at index 0; any exception while starting is only
     * printed.
     */
    public static void show(Context context, String url) {
        try {
            ArrayList<String> urls = new ArrayList<String>();
            urls.add(url);
            PhotoViewActivity.show(context, urls, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context, String url, boolean isShowDelete) {
        try {
            ArrayList<String> urls = new ArrayList<String>();
            urls.add(url);
            PhotoViewActivity.show(context, urls, 0, isShowDelete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void show(Context context, ArrayList<String> photoList, int currentPosition) {
        Intent intent = createIntent(context, photoList, currentPosition);
        context.startActivity(intent);
    }
    
    public static void show(Context context, ArrayList<String> photoList, int currentPosition, boolean isShowDelete) {
        Intent intent = createIntent(context, photoList, currentPosition);
        intent.putExtra("isShowDelete", isShowDelete);
        context.startActivity(intent);
    }

    /**
     * Stores the position plus moduleType, uid, cid and mid extras; it sets no photo_urls extra,
     * so the viewer has no photos and closes at once.
     */
    public static void show(Context context, int moduleType, int uid, int cid, int mid,
            int currentPosition) {
        Intent intent = createIntent(context, moduleType, uid, cid, mid, currentPosition);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, int moduleType, int uid, int cid, int mid,
            int currentPosition) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(KEY_PHOTO_POSITION, currentPosition);
        intent.putExtra("moduleType", moduleType);
        intent.putExtra("uid", uid);
        intent.putExtra("cid", cid);
        intent.putExtra("mid", mid);
        return intent;
    }

    /**
     * Base Intent for the list overloads; the position extra is read by getCurPosition both for
     * the first page and for the indicator.
     */
    public static Intent createIntent(Context context, ArrayList<String> photoUrls,
            int currentPosition) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(KEY_PHOTO_URLS, photoUrls);
        intent.putExtra(KEY_PHOTO_POSITION, currentPosition);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_photo_view);
        init();
    }

    /**
     * Order matters: initIntent must fill photoList and isShowDelete before the buttons and
     * adapter read them, and initIndicator needs the adapter already set on the pager.
     */
    public void init() {
        initIntent();

        mViewPager = (HackyViewPager) findViewById(R.id.photo_vp);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.photo_indicator);
        indicatorTv = (TextView) findViewById(R.id.text_indicator_tv);
        imageShareBtn = (Button) findViewById(R.id.imageview_btnshare);
        imageDeleteBtn = (Button) findViewById(R.id.imageview_btndelete);
        if (isShowDelete) {
            imageShareBtn.setVisibility(View.GONE);
            imageDeleteBtn.setVisibility(View.VISIBLE);
            imageDeleteBtn.setOnClickListener(this);
        } else {
            imageShareBtn.setVisibility(View.VISIBLE);
            imageDeleteBtn.setVisibility(View.GONE);
            imageShareBtn.setOnClickListener(this);
        }
        // Runs after the branch above, so the share button stays hidden in both modes; only which
        // click listener gets attached differs.
        imageShareBtn.setVisibility(View.GONE);
        // Save and the toolbar use the activity as listener; onClick dispatches by view id.
        findViewById(R.id.imageview_btnsave).setOnClickListener(this);
        findViewById(R.id.imageview_toolbar).setOnClickListener(this);

        initAdapter();
        initIndicator();
    }

    private void initAdapter() {
        mAdapter = new PhotoAdapter();
        mViewPager.setAdapter(mAdapter);
        // Set after setAdapter so the pager can move to the requested start page; ViewPager clamps
        // an index past the end to the last page.
        mViewPager.setCurrentItem(getCurPosition());
        mAdapter.notifyDataSetChanged();
    }

    private void initIntent() {
        mIntent = getIntent();
        if (mIntent != null){
            photoList = mIntent.getStringArrayListExtra(KEY_PHOTO_URLS);
            if (photoList == null)
                photoList = new ArrayList<String>();
            isShowDelete = mIntent.getBooleanExtra("isShowDelete", false);
        }
    }

    /**
     * Start index from the Intent, default 0; unlike getCurrentPostion it does not follow swipes.
     */
    private int getCurPosition() {
        return mIntent.getIntExtra(KEY_PHOTO_POSITION, 0);
    }

    /**
     * Index of the page now shown, used by save and share to pick the URL.
     */
    private String getSelectedUrl() {
        return photoList.get(mViewPager.getCurrentItem());
    }
    
    private int getCurrentPostion() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Also called after each delete, so it re-binds the indicator, replaces the page listener and
     * reapplies the visibility rule with the new count.
     */
    private void initIndicator() {
        circlePageIndicator.setViewPager(mViewPager);
        circlePageIndicator.setItemCount(mAdapter.getCount());
        circlePageIndicator.setCurrentItem(getCurrentPostion());
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        // Zero or one page hides both indicators, and zero pages closes the activity, for example
        // after the last photo is deleted.
        if (mAdapter.getCount() <= 1) {
            circlePageIndicator.setVisibility(View.GONE);
            indicatorTv.setVisibility(View.GONE);
            if (mAdapter.getCount() == 0) {
                finish();
            }
        } else if (mAdapter.getCount() < MAX_NUM_SHOW_DOT_INDICATOR) {
            circlePageIndicator.setVisibility(View.VISIBLE);
            indicatorTv.setVisibility(View.GONE);
        } else {
            circlePageIndicator.setVisibility(View.GONE);
            indicatorTv.setVisibility(View.VISIBLE);
            // The counter is 1-based: start index 2 of 10 photos shows 3/10.
            indicatorTv.setText((getCurrentPostion() + 1) + "/" + photoList.size());
        }
    }

    /**
     * Keeps the dots or the text counter in step with the swiped page, using the same thresholds
     * as initIndicator.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int curPosition;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            curPosition = position;
            if (mAdapter.getCount() <= 1) {
                circlePageIndicator.setVisibility(View.GONE);
                indicatorTv.setVisibility(View.GONE);
            } else if (photoList.size() < MAX_NUM_SHOW_DOT_INDICATOR) {
                circlePageIndicator.setVisibility(View.VISIBLE);
                indicatorTv.setVisibility(View.GONE);
                circlePageIndicator.setCurrentItem(curPosition);
            } else {
                circlePageIndicator.setVisibility(View.GONE);
                indicatorTv.setVisibility(View.VISIBLE);
                indicatorTv.setText((curPosition + 1) + "/" + photoList.size());
            }
        }

    }

    /**
     * Pages are inflated fresh for each position with no view reuse; destroyItem only removes them
     * from the container.
     */
    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.framework_photo_view_activity_item, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
            View progressBar = view.findViewById(R.id.progress_bar);
            // The progress bar is kept as the PhotoView's tag so the loading listeners, which
            // receive only the image view, can show or hide it.
            photoView.setTag(progressBar);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A single tap on the image closes the viewer.
                    finish();
                }
            });

            String imgUrl = photoList.get(position);
            if(imgUrl.startsWith("/storage/")){
                imgUrl = "file://" + imgUrl;
            }
            // options shows the loading drawable while loading, on failure and for an empty URI,
            // and caches in memory and on disk.
            ImageLoader.getInstance().displayImage(imgUrl, photoView, options, imageLoadingListener);
            
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            //如果设置为可删除，每次刷新
            if (isShowDelete) return POSITION_NONE;
            // When deletable, POSITION_NONE makes notifyDataSetChanged destroy and recreate every
            // page, so after a removal each index shows the shifted list instead of a stale page.
            return super.getItemPosition(object);
        }
    }
    
    /**
     * Shares the disk-cached file for the URL; when it is not cached a toast is shown and the
     * chooser still opens, without an EXTRA_STREAM.
     */
    public void shareImg(String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File f = ImageLoader.getInstance().getDiskCache().get(url);
        if (f != null && f.exists()) {
            Uri u = Uri.fromFile(f);
            shareIntent.putExtra(Intent.EXTRA_STREAM, u);
        } else {
            showToast(R.string.file_not_cache_pls_try_later);
        }
        startActivity(Intent.createChooser(shareIntent, getTitle()));
    }

    /**
     * Runs on the thread pool so saves do not queue behind other tasks; the arguments are source
     * URL then destination path.
     */
    private void savePic(String url, String desFile) {
        new SavePicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new String[] {
                        url, desFile
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_btnsave:
                String url = getSelectedUrl();
                // Destination name is IMG_ followed by the current date and time and .jpg, placed
                // in the camera folder of the external storage.
                String strImgName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date())
                        + ".jpg";
                strImgName = Constants.SDCARD + "/DCIM/Camera/" + strImgName;

                savePic(url, strImgName);
                break;
            case R.id.imageview_btnshare:
                String urlchare = getSelectedUrl();
                shareImg(urlchare);
                break;
            case R.id.imageview_btndelete:
                // Removes the current index, rebuilds the pages (see getItemPosition), recomputes
                // the indicator, which finishes the activity when the list is empty, then
                // broadcasts the removed index.
                int position = getCurrentPostion();
                photoList.remove(position);
                mAdapter.notifyDataSetChanged();
                initIndicator();
                Intent i = new Intent(UPDATE_SELECTED_PIC);
                i.putExtra("msg", position);
                sendBroadcast(i);
                
                break;
        }
        // Every click, including the toolbar, is passed to the base class after the switch.
        super.onClick(v);
    }

    /**
     * Builds a download path from the MD5 of the URL plus an extension guessed from its name:
     * b.png maps to image/png and then to .png; an unknown type or any exception falls back to
     * .jpg.
     */
    private String getImgPath(String url) {
        String suffix;
        try {
            suffix = URLConnection.guessContentTypeFromName(url);
            if (!TextUtils.isEmpty(suffix))
                suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(suffix);
            if (!TextUtils.isEmpty(suffix))
                suffix = "." + suffix;
            else
                suffix = ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            suffix = ".jpg";
        }
        String imgPath = Constants.TT_DOWNLOAD_ROOT + StringUtil.toMD5(url) + suffix;
        return imgPath;
    }

    /**
     * Copies an image to a given path off the UI thread and reports the result on it.
     */
    private class SavePicTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String[] urls) {
            if (urls != null && urls.length > 0) {
                File file = ImageLoader.getInstance().getDiskCache().get(urls[0]);
                // Not in the disk cache: treat the url as a local file path
                if (file == null) {
                    file = new File(urls[0]);
                }
                // A missing source or a failed copy both end in null, which onPostExecute reports
                // as a failure toast.
                if (file != null && file.exists()) {
                    try {
                        FileUtils.copyFile(file.getAbsolutePath(), urls[1], true);
                        // The destination path is returned for the success toast and the media
                        // scan.
                        return urls[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } 
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Toast.makeText(PhotoViewActivity.this, "图片已保存至:" + result, Toast.LENGTH_LONG).show();
                try {
                    File file = new File(result);
                    if (file != null && file.exists()) {
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        PhotoViewActivity.this.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                                        + file.getAbsolutePath())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(PhotoViewActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * One loading drawable for stub, loading, failure and empty URI; RGB_565 uses 2 bytes per
     * pixel against 4 for ARGB_8888, and EXACTLY scales the decode to the view size.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.framework_img_loading_640_640)
            .showStubImage(R.drawable.framework_img_loading_640_640)
            .showImageOnLoading(R.drawable.framework_img_loading_640_640)
            .showImageForEmptyUri(R.drawable.framework_img_loading_640_640).cacheInMemory()
            .cacheOnDisc().delayBeforeLoading(0).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(0)).build();

    /**
     * Options for the uncompressed reload; unlike options, it sets no placeholder drawables.
     */
    private DisplayImageOptions rawFileOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).delayBeforeLoading(0)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new FadeInBitmapDisplayer(0)).build();
    
    /**
     * Shows the progress bar stored in the view's tag when loading starts and hides it on every
     * outcome.
     */
    private ImageLoadingListener rawImageLoadingListener = new ImageLoadingListener() {
        private void hideProgressView(View photoView) {
            ((View) photoView.getTag()).setVisibility(View.GONE);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ((View) view.getTag()).setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            hideProgressView(view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            hideProgressView(view);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            hideProgressView(view);
        }
    };
    
    /**
     * Same progress handling as rawImageLoadingListener, but after any outcome of a compressed
     * load it starts the raw load; the raw URL lacks the suffix, so the chain stops after one
     * step.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        private void hideProgressView(View photoView) {
            ((View) photoView.getTag()).setVisibility(View.GONE);
        }

        private void showRawFileIfNecessary(String imgUrl, View view) {
            // For example a/pic.png.zip.jpg is reloaded as a/pic.png.
            if (imgUrl.endsWith(COMPRESS_FILE_END_TAG)) {
                ImageLoader.getInstance().displayImage(
                        imgUrl.replace(COMPRESS_FILE_END_TAG, ""), (ImageView) view,
                        rawFileOptions, PhotoViewActivity.this.imageLoadingListener);
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ((View) view.getTag()).setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            hideProgressView(view);
            showRawFileIfNecessary(imageUri, view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            hideProgressView(view);
            showRawFileIfNecessary(imageUri, view);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            hideProgressView(view);
            showRawFileIfNecessary(imageUri, view);
        }
    };
}
