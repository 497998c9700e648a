package com.evdazo.f3.android.module.pushcentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.pushcentre.manager.MessageManager;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心首页：按消息分类列出未读数和最新一条消息，点击进入该分类的消息列表
 */
public class InboxIconUI extends UI {

	private static final int REQUEST_MSG_LIST = 100;
	private static final int REQUEST_MENU = 101;

	private ListView mListView;
	private MsgTypeAdapter mAdapter;
	private List<TTMessageType> mMsgTypeList = new ArrayList<TTMessageType>();
	private PreferencesManager mPreManager;
	private String mUserId;
	/** 是否从小米推送点进来 */
	private boolean isFromXmPush;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_pushcentre_inbox_icon);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("title")) {
			tbSetBarTitleText("消息中心");
		}
		isFromXmPush = getIntent().getBooleanExtra("isFromXMPush", false);

		ImageView more = (ImageView) findViewById(R.id.iv_title_bar_right);
		more.setVisibility(View.VISIBLE);
		more.setImageResource(R.drawable.framework_webview_three_point);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分类视图的菜单：刷新、删除所有消息
				Intent menu = new Intent(InboxIconUI.this, InboxMenuUI.class);
				menu.putExtra("iconview", 0);
				startActivityForResult(menu, REQUEST_MENU);
			}
		});

		mListView = (ListView) findViewById(R.id.lv_message_list);
		mAdapter = new MsgTypeAdapter(this, mMsgTypeList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TTMessageType msgType = mMsgTypeList.get(position);
				Intent intent = new Intent(InboxIconUI.this, InboxListUI.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("msgType", msgType);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_MSG_LIST);
			}
		});
	}

	@Override
	public void initUIData() {
		super.initUIData();
		mPreManager = new PreferencesManager(this);
		mUserId = mPreManager.getUserNewId();

		// 当前用户的消息缓存表
		DataBaseHelper dbHelper = new DataBaseHelper(this);
		DataBaseHelper.createMsgListTable(dbHelper.getWritableDatabase(), mUserId);
		dbHelper.close();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.BROADCAST_PUSHB_GET_MSGTYPE_SUCCESS);
		filter.addAction(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST);
		// 推送消息下载完成(GetMsgTask)，未读数随之更新
		filter.addAction(Constants.BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshMsgType();
			}
		};
		registerReceiver(mReceiver, filter);

		refreshMsgType();
		// 从服务器同步消息分类，成功后广播刷新
		new SynMsgTypeThread(getApplicationContext()).start();
	}

	/** 从本地读取消息分类(系统消息在最前)，附上未读数与最新消息标题 */
	private void refreshMsgType() {
		List<TTMessageType> typeList = TTMsgTypeManager.getMsgType(this, null);
		boolean hasSystemType = false;
		for (TTMessageType type : typeList) {
			if (type.getTypeId() == 0) {
				hasSystemType = true;
			}
		}
		if (!hasSystemType) {
			TTMessageType systemType = new TTMessageType();
			systemType.setTypeId(0);
			systemType.setTypeName("系统消息");
			systemType.setNoreadCount(TTMsgManager.getNoReadCountByMsgType(this, "0"));
			typeList.add(0, systemType);
		}
		for (TTMessageType type : typeList) {
			type.setNewContent(MessageManager.getMsgListNewContent(this, type.getTypeId(), mUserId));
		}
		mMsgTypeList.clear();
		mMsgTypeList.addAll(typeList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MSG_LIST) {
			refreshMsgType();
		} else if (requestCode == REQUEST_MENU && resultCode == RESULT_OK && data != null) {
			int item = data.getIntExtra("menu_item", 0);
			if (item == 9) {// 刷新：重新同步消息分类
				new SynMsgTypeThread(getApplicationContext()).start();
			} else if (item == 5) {// 删除所有消息
				for (TTMessageType type : mMsgTypeList) {
					MessageManager.deleteTypeMessage(this, "" + type.getTypeId(), mUserId);
				}
				refreshMsgType();
			}
		}
	}

	@Override
	public void finish() {
		if (isFromXmPush) {
			Engine.showAppHome(this);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
}
