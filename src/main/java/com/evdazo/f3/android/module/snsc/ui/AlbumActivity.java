/*
 * Lists local image albums and opens an "all images" view straight away. initUIResource sets the
 * layout and calls initViews. initViews registers a close listener, loads albums with
 * ImageUtil.getLocalImgFileList, starts AlbumPhotosActivity with the first album, and fills the
 * list with one row per album. Tapping a row opens AlbumPhotosActivity for that album. The exit
 * button or a notification from NotifyCallBackManager finishes the screen, and onDestroy
 * unregisters the listener.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdazo.f3.android.corea.listener.NotifyCallBack;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.adapter.ImgFileListAdapter;
import com.evdazo.f3.android.module.snsc.entity.FileTraversal;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends UI implements AdapterView.OnItemClickListener {

	private List<FileTraversal> mLocalList;

	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Bound to the exit button in initViews.
			finish();
		}
	};
	
	//关闭UI监听
  		private NotifyCallBack mCallback = new NotifyCallBack() {
          	@Override
          	public void doNotify() {
          		// Lets other screens close this one through NotifyCallBackManager while it is
          		// registered, from initViews until onDestroy.
          		finish();
          	}
         };

	@Override
	public void initUIResource() {
		super.initUIResource();

		setContentView(R.layout.module_snsc_album_totle_list_view);
		tbSetBarTitleText("相册列表");
		
		initViews();
	}

	private void showAllImags(List<FileTraversal> list) {

		// Precondition: the list is non-null and non-empty. Its first element is treated as the
		// all-images album, so an empty list throws IndexOutOfBoundsException.
		FileTraversal allImages = list.get(0);

		Intent intent = new Intent(this, AlbumPhotosActivity.class);
		intent.putExtra("allimg", allImages);
		intent.putExtra("first", true);
		intent.putExtra("galleryName", "所有图片");
		startActivity(intent);
	}

	public void initViews() {
		View vRoot = this.findViewById(R.id.top_bar);
 		// The top bar is tinted with the stored title colour only when the layout contains it.
 		if(vRoot != null){
 			PreferencesManager manager = new PreferencesManager(this);
 			vRoot.setBackgroundColor(manager.getTitleBgColor());
 		}
		
        //注册关闭UI监听
 		NotifyCallBackManager.addListener(mCallback);
		
		ListView mListView = (ListView) findViewById(R.id.root_local_image_lv);
		mLocalList = ImageUtil.getLocalImgFileList(App.CONTEXT);

		// The all-images screen starts before the adapter is set, so this album list sits beneath
		// it.
		showAllImags(mLocalList);

		findViewById(R.id.btn_exit).setOnClickListener(mOnClick);

		ImgFileListAdapter mAdapter = new ImgFileListAdapter(this, initListData());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private List<HashMap<String, String>> initListData() {

		List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

		if (mLocalList != null) {
			for (FileTraversal aLocalList : mLocalList) {
				HashMap<String, String> map = new HashMap<String, String>();
				// An album of 12 files shows "12张".
				map.put("filecount", aLocalList.fileContent.size() + "张");
				// Each album needs at least one file, because get(0) on an empty list throws. The
				// first path becomes the row's cover image.
				map.put("imgpath", (aLocalList.fileContent.get(0) == null) ? null : aLocalList.fileContent.get(0));
				map.put("filename", aLocalList.filename);
				listData.add(map);
			}
		}
		return listData;
	}

	//点击相册列表的某个相册，进入AlbumPhotosActivity
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this, AlbumPhotosActivity.class);
		Bundle bundle = new Bundle();
		// The row position indexes mLocalList directly, which works because initListData builds
		// rows in the same order.
		bundle.putParcelable("data", mLocalList.get(position));
		bundle.putString("galleryName", mLocalList.get(position).filename);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
  		// Unregistering keeps the manager from finishing or holding this activity after it is
  		// destroyed.
  		NotifyCallBackManager.removeListener(mCallback);
		super.onDestroy();
	}
}
