/*
 * Lets the user pick up to nine local images from a grid that can show every image or one folder
 * at a time. ImageUtil supplies the folder groups, and the folder dialog calls updataList to
 * switch the grid between them. Each tap adds to or removes from the shared Bimp.tempSelectBitmap
 * list, and the count label is refreshed from that list. The send button finishes the activity and
 * broadcasts that a choice was made. Leaving any other way in topic mode deletes the picks'
 * thumbnail files and empties the shared list.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.adapter.AlbumPhotosAdapter;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.module.snsc.entity.FileTraversal;
import com.evdazo.f3.android.module.snsc.entity.LocalImageEntity;
import com.evdazo.f3.android.module.snsc.ui.fragment.DialogSelectPics;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.ec690528.android.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumPhotosActivity extends UI{
	
	private LinearLayout ll_imageContent;
	private TextView tv_chosenCount;
	private RelativeLayout rl_bottomBar;
	private HashMap<Integer, ImageView> hashImage;

	/**
	 * Paths ticked or unticked in this activity, kept alongside the shared Bimp list.
	 */
	private List<String> mFileList;
	/**
	 * Entities added by addImage, keyed by their grid position in whichever folder was shown when
	 * they were picked.
	 */
	private SparseArray<LocalImageEntity> currentChoose = new SparseArray<LocalImageEntity>();
	/** *获取本地大相册的所有文件集合 */
	private List<FileTraversal> mLocalList;

	private DisplayImageOptions options = ImageLoaderOptions.pickPictureOptions();
	/**
	 * 当前文件夹下所有图片的路径
	 */
	ArrayList<String> mAllImg;

	private Bundle bundle;
	private FileTraversal fileTraversal;

	TextView mTv_SelectDir;

	/**
	 * One check-state map per index of mLocalList, keyed by grid position, so the ticks in each
	 * folder survive switching to another folder and back.
	 */
	Map<Integer, Map<Integer, Boolean>> mAllPicsState = new HashMap<Integer, Map<Integer, Boolean>>();
	AlbumPhotosAdapter albumPhotosAdapter;

	DialogSelectPics dialog;
	TextView tv_title;
	
	/**
	 * isTopic comes from the "isTopic" intent extra; isSend is set by the send button and read in
	 * onDestroy to decide whether to discard the selection.
	 */
	Boolean isTopic = false,isSend=false;
	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.module_snsc_album_photos_image_gallery_view);
		// initData must run first, because initViews calls setTitleText(0) and builds the adapter
		// from mLocalList and mAllImg.
		initData();
		initViews();
	}

	private void initData() {
		intent = getIntent();
		isTopic = intent.getBooleanExtra("isTopic", false);
		/** 获取本地大相册的所有文件集合 */
		mLocalList = ImageUtil.getLocalImgFileList(App.CONTEXT);
		/** * 初始化最外层map容器 */
		for (int i = 0; i < mLocalList.size(); i++) {
			mAllPicsState.put(i, new HashMap<Integer, Boolean>());
		}
		// Index 0 is always the all-images group built by ImageUtil, so the grid opens showing
		// every image.
		mAllImg = (ArrayList<String>) mLocalList.get(0).fileContent;
	}

	/**
	 * 初始化各个布局
	 */
	@SuppressWarnings("deprecation")
	public void initViews() {
		initTopBar();
		dialog = new DialogSelectPics(AlbumPhotosActivity.this,mLocalList);
		GridView gv_album_list = (GridView) findViewById(R.id.gv_album_list);
		ll_imageContent = (LinearLayout) findViewById(R.id.ll_selected_image_layout);
		rl_bottomBar = (RelativeLayout) findViewById(R.id.rl_album_bottom_bar);
		tv_chosenCount = (TextView) findViewById(R.id.tv_have_choosed_count);
		// The shared list may already hold picks from an earlier screen, so the count can start
		// above zero.
		tv_chosenCount.setText("已选择(" + Bimp.tempSelectBitmap.size() + ")张");

		mTv_SelectDir = (TextView) findViewById(R.id.tv_select_img_dir);
		// 下拉框按钮的点击事件
		mTv_SelectDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		// The adapter has to exist before the loop below, because updataList calls into it.
		setData(gv_album_list);
		// 从相册列表点某个相册进来时，显示所选的相册
		for (int i = 1; i < mLocalList.size(); i++) {
			if (mLocalList.get(i).filename.equals(intent.getStringExtra("galleryName"))) {
				updataList(i);
			}
		}
		hashImage = new HashMap<Integer, ImageView>();
		mFileList = new ArrayList<String>();

	}

	/**
	 * 给组件设置要装载的数据
	 */
	private void setData(GridView gv_ablum_list2) {
		// The adapter writes ticks into the state map it is given, and OnItemClick receives that
		// same map as mCheckPos.
		albumPhotosAdapter = new AlbumPhotosAdapter(AlbumPhotosActivity.this,mAllImg, onItemClickClass, mAllPicsState.get(0));
		gv_ablum_list2.setAdapter(albumPhotosAdapter);

	}

	private String getFolderName() {
		return bundle.getString("galleryName") == null ? "选择"
				: bundle.getString("galleryName");
	}

	/**
	 * 把标题设为对应文件夹的名字
	 * 
	 * @param count
	 */
	public void setTitleText(int count) {
		tv_title.setText(mLocalList.get(count).filename);
	}

	private void initTopBar() {
		Button btn_send = (Button) findViewById(R.id.pick_picture_send_btn);
		btn_send.setVisibility(View.VISIBLE);
		ImageButton ib_exit = (ImageButton) findViewById(R.id.btn_exit);
		tv_title = (TextView) findViewById(R.id.content_tv_title);
		setTitleText(0);

		View vRoot = findViewById(R.id.top_bar);
		if (vRoot != null) {
			PreferencesManager manager = new PreferencesManager(this);
			vRoot.setBackgroundColor(manager.getTitleBgColor());
		}

		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// addFiles finishes the activity and broadcasts the choice. isSend is set after
				// finish(), but onDestroy only runs after this handler returns, so the selection
				// is kept.
				addFiles();
				sendBroadcast(new Intent("com.evdazo.f3.activity.FINISHING"));
				isSend = true;
			}
		});
		ib_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In topic mode, closing discards the picks: each thumbnail file on disk is
				// deleted, then the shared list is cleared. Outside topic mode the list is left as
				// it is.
				if (isTopic) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						LocalImageEntity entity = Bimp.tempSelectBitmap.get(i);
						if (entity!=null) {
							String imgLocalPath = entity.getThumbnailPath();
							if (!StringUtil.isNullOrEmpty(imgLocalPath)) {
								FileUtils.deleteFile(imgLocalPath);
							}
						}
					}
					Bimp.tempSelectBitmap.clear();
				}
				finish();
			}
		});
	}

	/**
	 * 底部条目点击监听
	 */
	class BottomImgIcon implements AdapterView.OnItemClickListener {
		int index;

		public BottomImgIcon(int i) {
			index = i;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}
	
	private AlbumPhotosAdapter.OnItemClickClass onItemClickClass = new AlbumPhotosAdapter.OnItemClickClass() {
		
		@Override
		public void OnItemClick(View v, int position, CheckBox cb,Map<Integer, Boolean> mCheckPos) {
			// position indexes mAllImg, which updataList keeps in step with the data the adapter
			// shows.
			final  String s = mAllImg.get(position);
			Map<Integer, Boolean> map = mCheckPos;
			boolean state = cb.isChecked();
			// A checked box is unticked and its image removed; an unchecked box is ticked and its
			// image added, and the count label is redrawn in both cases.
			if (state) {
				map.put(position, false);
				cb.setChecked(mCheckPos.get(position));
				mFileList.remove(s);
				removeImage(s);
				tv_chosenCount.setText("已选择("+ Bimp.tempSelectBitmap.size() + ")张");
			} else {
				try {
					map.put(position, true);
					cb.setChecked(mCheckPos.get(position));
					mFileList.add(s);
					addImage( position);
					tv_chosenCount.setText("已选择("+ Bimp.tempSelectBitmap.size() + ")张");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}

		@Override
		public void onSizeEnough(View v, int position, CheckBox cb,Map<Integer, Boolean> mCheckPos) {
			final  String s = mAllImg.get(position);
			Map<Integer, Boolean> map = mCheckPos;
			boolean state = cb.isChecked();
			if (state) {
				map.put(position, false);
				cb.setChecked(false);
				mFileList.remove(s);
				removeImage(s);
			}else {
				EasyToast.showShort("已超过图片选择上限");
			}
			tv_chosenCount.setText("已选择("+ Bimp.tempSelectBitmap.size() + ")张");
		}
	};

	/**
	 * 底部的图片表示
	 */
	public ImageView iconImage(String filepath, int index, CheckBox checkBox)
			throws FileNotFoundException {
		// A square thumbnail 10 px smaller than the bottom bar's measured height; for a 110 px bar
		// this gives 100×100.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				rl_bottomBar.getMeasuredHeight() -10, rl_bottomBar.getMeasuredHeight() -10);
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage("file://" + filepath, imageView, options);
		return imageView;
	}

	private void addFiles() {
		finish();
		Intent intent = new Intent();
		intent.setAction("com.evdazo.f3.android.LOCAL.IMAGE.CHOOSE");
		sendBroadcast(intent);
	}

	private void addImage(int position) {
		// 最多选择9张
		if (Bimp.tempSelectBitmap.size() < 9) {

			LocalImageEntity localImage = new LocalImageEntity();
			localImage.setImagePath(mAllImg.get(position));

			currentChoose.put(position, localImage);
			Bimp.tempSelectBitmap.add(localImage);
		}
	}
	
	
	private void removeImage(String path) {
		LocalImageEntity found = null;
		// Compares by image path; if the path appears more than once, the last match is the one
		// removed.
		for (LocalImageEntity temp : Bimp.tempSelectBitmap) {
			if (temp.getImagePath().equals(path)) {
				found = temp;
			}
		}
		if(found != null){
			String imgLocalPath = found.getThumbnailPath();
			if (!StringUtil.isNullOrEmpty(imgLocalPath)) {
				FileUtils.deleteFile(imgLocalPath);
			}
			Bimp.tempSelectBitmap.remove(found);
		}
	}

	/**
	 * 更新ablum显示的文件夹名字和所有图片
	 * 
	 * @param position
	 */
	public void updataList(int position) {
		// Switching folders swaps both the image paths and that folder's own state map, then
		// redraws the grid and sets the title.
		mAllImg = (ArrayList<String>) mLocalList.get(position).fileContent;
		albumPhotosAdapter.setData(mAllImg);
		albumPhotosAdapter.setStateMap(mAllPicsState.get(position));
		albumPhotosAdapter.notifyDataSetChanged();
		setTitleText(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs the same cleanup as the exit button, but only when the send button was not used.
		if (!isSend) {
			if (isTopic) {
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					LocalImageEntity entity = Bimp.tempSelectBitmap.get(i);
					if (entity!=null) {
						String imgLocalPath = entity.getThumbnailPath();
						if (!StringUtil.isNullOrEmpty(imgLocalPath)) {
							FileUtils.deleteFile(imgLocalPath);
						}
					}
				}
				Bimp.tempSelectBitmap.clear();
			}
		}
	}

}
