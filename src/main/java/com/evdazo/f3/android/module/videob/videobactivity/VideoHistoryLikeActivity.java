/*
 * Shows the locally stored favorites or play-history list, chosen by the "isLike" intent extra,
 * and lets the user open an entry, delete one by long press, or clear all history. initUIResource
 * reads the mode and wires the views once, while onResume reloads the list from VideoListManager
 * each time the screen is shown. A long press saves the row in mEntity and mPostion, which the
 * delete dialog's listener hands to VideoListManager.updateCollectOrLook. Any delete or clear sets
 * isRefresh, and onDestroy broadcasts it under the "HomePageUpData" action.
 */
package com.evdazo.f3.android.module.videob.videobactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.ui.DialogClearVideo;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.videob.DialogEditVideo;
import com.evdazo.f3.android.module.videob.VideoCollectListAdapter;
import com.evdazo.f3.android.module.videob.VideoListManager;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

/**
 * 视频播放历史记录以及 我的收藏界面 （通过 isLike 区别）
 * 
 */

public class VideoHistoryLikeActivity extends UI implements
		View.OnClickListener {

	private TextView mTitleView, tv_video_null, mEditText;
	private ImageButton mExitBtn;
	private ListView listView;
	// 列表适配器
	private VideoCollectListAdapter adapter;
	/**
	 * The list handed to the adapter in initListData; item clicks and DataChange index into it by
	 * adapter position, so its order must match the adapter's rows.
	 */
	private List<VideoListItem> itemList;
	/**
	 * true shows favorites and hides the top-right button; false shows play history with a clear
	 * button.
	 */
	private boolean isLike;
	/*** 获取视频历史记录的条数 */
	private int GET_VIDEO_NUM = 10;
	// 弹出框
	private DialogClearVideo mClearVideoDlg;
	private DialogEditVideo mEditVideoDlg;

	/** 是否刷新数据 */
	public  boolean isRefresh;
	/** 刷新标记 */
	protected boolean isRefreshing;
	/**
	 * Position and item of the last long-pressed row, read later by the delete dialog's listener.
	 */
	public int mPostion;
	public VideoListItem mEntity;
	
	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.module_videob_history_like);
		// A missing extra falls back to history mode.
		isLike = getIntent().getBooleanExtra("isLike", false);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the adapter and list on every return to the screen, so changes made while away
		// show up.
		initListData();
	}

	/**
	 * 
	 *  初始化Layout
	 *
	 */
	private void initView() {
		// 本地设置标题栏的背景颜色
		View v = findViewById(R.id.title_bar);
		// Layouts without a title bar skip the stored background colour.
		if (v != null) {
			PreferencesManager mPreMgr = new PreferencesManager(
					this);
			v.setBackgroundColor(mPreMgr.getTitleBgColor());
		}
		// 顶部退出
		mExitBtn = (ImageButton) findViewById(R.id.btn_exit);
		mExitBtn.setOnClickListener(this);
		// 顶部右侧编辑/清空
		mEditText = (TextView) findViewById(R.id.tv_top_bar_right);
		mEditText.setVisibility(View.VISIBLE);
		if (isLike) {
			mEditText.setText("编辑");
			mEditText.setVisibility(View.GONE);
		} else {
			mEditText.setText("清空");
		}
		mEditText.setOnClickListener(this);

		// 无数据时的提示TextView
		tv_video_null = (TextView) findViewById(R.id.tv_video_null);
		// 顶部标题
		mTitleView = (TextView) findViewById(R.id.content_tv_title);
		if (isLike) {
			mTitleView.setText("我的收藏");
		} else {
			mTitleView.setText("历史记录");
		}

		listView = (ListView) findViewById(R.id.video_listview);
		listView.setDivider(null);
		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				VideoListItem data = itemList.get(position);
				Intent intent = new Intent(VideoHistoryLikeActivity.this, VideoDetailsActivity.class);
				intent.putExtra(VideobConstant.ENTITY, data);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				mEntity = itemList.get(position);
				mPostion = position;
				showDeleteCollectItemDailog();
				// Returning true consumes the long press so the item click does not also open the
				// details screen.
				return true;
			}
		});
	}

	/**
	 * 
	 *  初始化数据
	 *
	 */
    public void initListData() {
		adapter = new VideoCollectListAdapter(this);
		
		//获取播放记录 或者我的收藏的历史数据（通过isLike区分）
		itemList = getVideoList();
		// A null or empty result hides the list; in history mode the clear button becomes
		// invisible since there is nothing to clear, while favorites mode keeps it hidden.
		if (itemList == null || itemList.isEmpty()) {
			listView.setVisibility(View.GONE);
			tv_video_null.setVisibility(View.VISIBLE);
			if (isLike) {
				tv_video_null.setText("暂无收藏记录");
			} else {
				tv_video_null.setText("暂无播放记录");
				mEditText.setVisibility(View.INVISIBLE);
			}
		} else {
			adapter.setVideoList(itemList);
			listView.setAdapter(adapter);
			tv_video_null.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Brings the clear button back in history mode after an earlier empty load hid it.
			if(!isLike){
				mEditText.setVisibility(View.VISIBLE);
			}
		}
	}
    
    /**
     * Drops the row at postion from itemList and refreshes the adapter; a negative position is
     * ignored.
     */
    public void DataChange(int postion){
    	if(postion >=0){
    		itemList.remove(postion);
    		adapter.notifyDataSetChanged();
    	}
    }

	/**
	 * 
	 * 获取历史记录(通过isLike进行区分)
	 * 
	 * @return List<VideoListItem>
	 */
	private List<VideoListItem> getVideoList() {
		// Reads favorites or history from the local database for this screen's moduleType, a field
		// that is not declared in this class.
		return VideoListManager.getLikeVideoListFromDB(VideoHistoryLikeActivity.this,
						moduleType, isLike);
	}

	/**
	 * 
	 *  清空数据提示框
	 *
	 */
	private void showClearVidoDailog() {
			// A new dialog is built on each press; the clear listener below dismisses it.
			mClearVideoDlg = new DialogClearVideo(this);
			mClearVideoDlg.setCallBack(mClearVideoListener);
			mClearVideoDlg.showDialog();
	}
	
	/**
	 * 显示弹出编辑框(删除 操作)
	 */
	private void showDeleteCollectItemDailog() {
		mEditVideoDlg = new DialogEditVideo(this);
		mEditVideoDlg.setCallBack(mEditVideoListener);
		mEditVideoDlg.showDialog();
	}
	
	/**
	 * 
	 * 清空提示框点击事件
	 * 
	 */
	private DialogClickListener mClearVideoListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.confirm_delete:// 确定
				// Resets the look state for every video of this moduleType; the on-screen list is
				// emptied only when that reports true, but the empty text is shown and the button
				// hidden either way.
				boolean falg = VideoListManager.cleanAllisLookState(VideoHistoryLikeActivity.this,moduleType);
				if (falg) {
					adapter.getVideoList().clear();
					isRefresh = true;
					adapter.notifyDataSetChanged();
				}
				tv_video_null.setVisibility(View.VISIBLE);
				tv_video_null.setText("暂无播放记录");
				mClearVideoDlg.dismiss();
				mEditText.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**=====================编辑操作 删除收藏或播放记录===========================*/
	/**
	 * 
	 * 编辑提示框点击事件
	 * 
	 */
	private DialogClickListener mEditVideoListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {
			switch (id) {
			// 删除收藏或播放记录
			case R.id.tv_delete:
				mEditVideoDlg.dismiss();
				// Favorites mode removes the collect mark, history mode the look mark.
				int type;
				if(isLike){
					type = VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT;
				} else {
					type = VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK;
				}
				// Uses mEntity and mPostion saved by the last long press.
				VideoListManager.updateCollectOrLook(VideoHistoryLikeActivity.this, type, mEntity, moduleType,
						mPostion);
				isRefresh = true;
				// Shows the empty text once the adapter's list has no rows left.
				if(adapter.getVideoList().isEmpty()){
					tv_video_null.setVisibility(View.VISIBLE);
					if (isLike) {
						tv_video_null.setText("暂无收藏记录");
					} else {
						tv_video_null.setText("暂无播放记录");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// 退出
		case R.id.btn_exit:
			finish();
			break;
		// 清空
		case R.id.tv_top_bar_right:
			// The button is already hidden in favorites mode, and this check also limits clearing
			// to history mode.
			if (!isLike) {
				showClearVidoDailog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 告知首页刷新
		Intent intent = new Intent();
		// Tells the home page by broadcast whether any delete or clear happened here; it is sent
		// before super.onDestroy.
		intent.putExtra("isRefresh", isRefresh);
		intent.setAction("HomePageUpData");
		sendBroadcast(intent);
		
		super.onDestroy();
	}

}
