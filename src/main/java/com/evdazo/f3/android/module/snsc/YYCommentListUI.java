/*
 * Shows one post (a YYChat passed in the launching intent) followed by its comments, reloads those
 * comments from the server and lets the user send a new comment. setTopBarAndAction reads the post
 * and its row position from the extras, initUIResource binds the input views, and initUIData wraps
 * itemList in the adapter and starts GetCommentsTask. GetCommentsTask refills itemList in place
 * and reports to listHandler, which hides the progress bar and refreshes the adapter.
 * AddCommentTask posts the typed text and reports to handler, which on success broadcasts the
 * addition, returns the position as the result and closes the screen.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.ec690528.android.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论详情
 * 
 */
public class YYCommentListUI extends UI {
	private ListView list;
	/**
	 * Replaced by the post's own comment list when the extras carry a chat, and later shared with
	 * the adapter, so any change here shows up after notifyDataSetChanged.
	 */
	private LinkedList<YYChat> itemList = new LinkedList<YYChat>();
	private SNS_CommentListAdapter adapter;
	private ProgressBar mProgressBar;
	private EditText etComment;
	private Button btnSubmit;
	private String content;
	private YYChat chat;
	/**
	 * Row position of the post in the caller's list, handed back unchanged in the result intent
	 * after a comment is sent.
	 */
	private int postion;
	private SNSPreferencesManager prefManager;
	/**
	 * Set when GetCommentsTask starts and cleared by listHandler whatever the outcome.
	 */
	private boolean mIsLoading = false;
	private boolean mHasMore = true;
	/**
	 * When true, a successful fetch reports code 2 instead of 1, which sets mHasMore rather than
	 * refreshing the adapter.
	 */
	boolean mIsPullingToRefresh = false;

	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsc_comment_list);
		prefManager = new SNSPreferencesManager(getApplicationContext());

		tbShowButtonLeft(true);
		tbShowButtonRight(false);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tbSetBarTitleText("评论详情");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("chat")) {
				chat = (YYChat) bundle.getSerializable("chat");
				// The list object now belongs to the passed-in chat, so the trim below and the
				// later clear/add in GetCommentsTask change that object too.
				itemList = chat.getCommentList();
				// 评论大于三条时，去掉列表的最后一条
				if (chat.getCmtCount() > 3) {
					itemList.removeLast();
				}
			}
			if (bundle.containsKey("position")) {
				postion = bundle.getInt("position");
			}
		}
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		list = (ListView) findViewById(R.id.list);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		etComment = (EditText) findViewById(R.id.et_comment);
		etComment.requestFocus();
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = etComment.getText().toString();
				if (TextUtils.isEmpty(content)) {
					showToast(R.string.comment_empty);
				} else {
					new AddCommentTask().execute();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 停止所有的动画
	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (adapter != null) {
				// The views and the audio player are static on the adapter class, so this stops
				// playback for every row; any exception is ignored so onStop always completes.
				List<CustomView> views = SNS_CommentListAdapter.getCustomViews();
				for (int i = 0; i < views.size(); i++) {
					views.get(i).stopAnimation();
				}
				SNS_CommentListAdapter.getAmrPlayer().stop();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (adapter != null) {
				SNS_CommentListAdapter.getAmrPlayer().stop();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Receives GetCommentsTask results: every code first clears both loading flags and hides the
	 * progress bar. Code 1 redraws the list, 2 marks more data available, and -1 shows a network
	 * toast only when no network is available.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mIsPullingToRefresh = false;
			mIsLoading = false;
			mProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				mHasMore = true;
				break;
			case -1:
				if (!NetUtils.isNetworkAvailable(YYCommentListUI.this))
					EasyToast.showShort(R.string.global_failed_network);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initUIData() {
		super.initUIData();
		// Built over the same itemList instance that GetCommentsTask clears and refills, so no new
		// adapter is needed after a fetch.
		adapter = new SNS_CommentListAdapter(this, itemList, false);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);

		// 获取评论
		new GetCommentsTask().execute();

		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Item id 0 copies the row text; id 1 falls through to the default branch and does
				// nothing.
				menu.add(0, 0, 0, "复制");
				menu.add(0, 1, 0, "取消");
			}
		});
	}
	
	private int mId;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row id is used directly as an index into the adapter's item list to find the text to
		// copy.
		mId = (int)info.id;
		switch (item.getItemId()) {
		case 0:
			Util.copy(adapter.getItemList().get(mId).getContent(), this);
			showToast("复制成功");
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Sends the typed text as a reply to the post; its result goes to handler, not listHandler.
	 */
	class AddCommentTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Response response = new Response();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UID", prefManager.getUID());
				jsonObject.put("CID", chat.getCID());
				// The post's id is sent as the parent, so the new message is a comment on this
				// post.
				jsonObject.put("ParentID", chat.getId());
				// Reads the field again here instead of the checked content value.
				jsonObject.put("MContent", etComment.getText().toString());
				jsonObject.put("ImgUrl", "");
				jsonObject.put("ECID", "690528");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response.execute(Constants.SNSC_SERVER_DOMAIN + "SendMessage", jsonObject);
		}

		@Override
		protected void onPostExecute(Object result) {
			Message msg = new Message();
			JSONObject res = (JSONObject) result;
			try {
				// optBoolean gives false when Result is missing, so a null response, a missing
				// flag or false all end as code -1.
				boolean flag = res != null && res.optBoolean("Result");
				if (res == null || !flag) {
					msg.what = -1;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches every comment for the post id and rebuilds the list the adapter shows.
	 */
	class GetCommentsTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIsLoading = true;
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Response response = new Response();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UID", prefManager.getUID());
				jsonObject.put("ECID", "690528");
				jsonObject.put("MID", chat.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response.execute(Constants.SNSC_SERVER_DOMAIN + "GetCmtsByMID", jsonObject);
		}

		@Override
		protected void onPostExecute(Object result) {
			Message msg = new Message();
			JSONObject res = (JSONObject) result;
			try {
				if (res != null) {
					itemList.clear();
					// The post itself becomes row 0, followed by the comments in server order; the
					// earlier trimmed list is discarded.
					itemList.add(chat);
					// Set before the loop so an empty Info array still yields code 1 (or 2),
					// showing just the post.
					msg.what = mIsPullingToRefresh ? 2 : 1;
					JSONArray jsonArray = res.getJSONArray("Info");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo = (JSONObject) jsonArray.opt(i);
						YYChat cmt = new YYChat();
						cmt.setId(jo.getInt("MID"));
						cmt.setOwnerId(jo.getInt("UID"));
						cmt.setContent(jo.getString("MContent"));
						cmt.setOwnerName(jo.getString("UName"));
						cmt.setOwnerAvatar(jo.getString("UAvatar"));
						// The New_ fields are optional and become an empty string when absent,
						// while the getXxx fields above and below throw if missing.
						cmt.setNew_UAvatar(jo.optString("New_UAvatar"));
						cmt.setNew_UName(jo.optString("New_UName"));
						cmt.setParentId(jo.getInt("Parentid"));
						cmt.setPostTime(jo.getLong("AddTime"));
						itemList.add(cmt);
						if (itemList != null && itemList.size() > 0) {
							if (mIsPullingToRefresh) {
								msg.what = 2;
							} else {
								msg.what = 1;
							}
						} else {
							msg.what = 0;
						}
					}
				} else {
					// No response at all maps to -1, which toasts only when the network is down.
					msg.what = -1;
				}
				listHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure still refreshes the adapter with whatever was added, e.g. if the
				// third of five comments lacks Parentid, the list holds the post plus two
				// comments.
				listHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Receives AddCommentTask results. On code 1 it toasts, broadcasts the addition, clears the
	 * input, returns the position with RESULT_OK and finishes; on -1 it toasts only when no
	 * network is available.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case -1:
				if (!NetUtils.isNetworkAvailable(YYCommentListUI.this))
					EasyToast.showShort(R.string.global_failed_network);
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "发送消息成功", Toast.LENGTH_SHORT).show();
				BroadcastSender bs = new BroadcastSender(getApplicationContext());
				bs.broadcast("BROADCAST_CHAT_ADD_SUCCESS");
				etComment.setText("");
				Intent i = new Intent();
				i.putExtra("position", postion);
				setResult(RESULT_OK, i);
				finish();
				break;
			default:
				break;
			}
		}
	};
}
