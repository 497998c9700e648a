/*
 * Shows the members of one circle who are waiting for audit, loads them page by page from the
 * server, and lets the logged-in user approve a member or open a detail screen. Loading starts in
 * initUIData, which posts a runnable that calls the refresh listener; GetContactsTask then fetches
 * a page keyed by maxid, and the scroll listener starts more pages when the list bottom is
 * reached. The click listener, the approval callback and onActivityResult share the position
 * field, mark a row as audited and raise auditedCount. setBack returns that count to the caller.
 * The main-thread handler toggles the progress bar, stops the pull refresh and finishes the screen
 * after a circle quit.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.entity.YYAuditBean;
import com.evdazo.f3.android.module.snsc.entity.requset.AuditUserRequstBean;
import com.evdazo.f3.android.module.snsc.ui.SnsUserAuditActivity;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.io.IOException;
import java.util.LinkedList;

public class YYContactsAuditListUI extends UI {
    /**
     * Media type of the approval POST body built in onCommitRequest.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Sent by the first-load runnable when no items are held yet.
     */
    public static final int DAILOG_LOADING = 10003;
    /**
     * Message codes for the handler: the START codes show mProgressBar and the END codes hide it.
     */
    private static final int GET_CONTACT_END = 4;
    private static final int GET_CONTACT_START = 3;
    private static final int QUIT_CIRCLE_END = 6;
    private static final int QUIT_CIRCLE_FINISH = 7;
    private static final int QUIT_CIRCLE_START = 5;
    /**
     * Posted 5 seconds after each refresh, so the pull-down header is reset even if the request
     * never returns.
     */
    public static final int STOPPULLDOWNREFRESH = 8;
    /**
     * Request code for SnsUserAuditActivity, matched again in onActivityResult.
     */
    private static final int USER_AUDIT = 100;
    /**
     * 圈子成员
     */
    private PullToRefreshListView list;
    private SNSUserAuditListAdapter adapter;
    /**
     * 当前圈id
     */
    private int cId;
    /**
     * 操作用户id
     */
    private int UID;
    /**
     * Paging cursor: the id of the last item of the previous page, sent as "maxid". It is reset to
     * 0 on pull-down refresh so the first page is asked for.
     */
    private int maxid;

    /**
     * True from onRefresh until stopPullDownRefresh. While true, GetContactsTask requests from
     * maxid 0 and swaps in a fresh adapter.
     */
    protected boolean isPullDownRefreshing;

    /**
     * Sent as "pagesize", and also the least row count before scroll loading may start.
     */
    private final int PageSize = 10;
    /**
     * Set to 1 by onRefresh and raised after each non-empty page; it only gates the adapter swap
     * in onPostExecute.
     */
    private int currPage;
    /**
     * False while GetContactsTask runs, so the scroll listener cannot start a second request.
     */
    private boolean isNotRequestingData = true;
    private boolean hasMore = true;
    private View mFooter;
    private ProgressBar loading_pb;
    private TextView loading_tv;

    /**
     * Holds only the latest page: it is cleared on each non-null response before parsing, then
     * handed to adapter.addList.
     */
    private LinkedList<YYAuditBean> itemList = new LinkedList<YYAuditBean>();
    private YYCircle circle;
    private SNSPreferencesManager prefManager;
    private View mProgressBar;
    SNSPreferencesManager snsManager;
    private ExitCircleDialog dialog;
    /**
     * Rows marked audited on this screen, returned to the caller by setBack.
     */
    private int auditedCount;
    public int auditStatus;

    @Override
    protected void onDestroy() {
        // Dismisses a visible dialog first, so no window outlives the activity.
        destroyDialog();
        super.onDestroy();
    }

    /**
     * Shared client for approval calls; its callbacks run off the main thread, so UI work inside
     * them goes through runOnUiThread.
     */
    public OkHttpClient sOkHttpClient = new OkHttpClient();

    /**
     * The field is cleared only when the dialog was showing; a dialog that exists but is hidden
     * stays referenced.
     */
    private void destroyDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void setTopBarAndAction() {
        setContentView(R.layout.module_snsc_contact_audit_list);

        tbSetBarTitleText("圈子成员");
        prefManager = new SNSPreferencesManager(
                getApplicationContext());

        tbShowButtonLeft(true);
        // This top-bar back button finishes without setting a result, unlike the back key and the
        // exit button, which go through setBack.
        tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initUIResource() {
        super.initUIResource();
        // Starts the count at zero for each creation of the screen.
        auditedCount= 0;
        snsManager = new SNSPreferencesManager(
                getApplicationContext());
        list = (PullToRefreshListView) findViewById(R.id.list);
        mProgressBar = findViewById(R.id.mProgressBar);
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setBack();
            }
        });
    }

    @Override
    public void initUIData() {
        super.initUIData();
        adapter = new SNSUserAuditListAdapter(YYContactsAuditListUI.this);
        adapter.setOnClick(mOnClickListener);
        initFooter();

        Intent intent = getIntent();
        // Missing extras give uid 0 and cid -1; both are sent in the member list request.
        UID = intent.getIntExtra("uid", 0);
        cId = intent.getIntExtra("cid", -1);

        list.getRefreshableView().setAdapter(adapter);
        list.getRefreshableView().setTextFilterEnabled(true);
        // Pulling stays off until the first response has been parsed in
        // GetContactsTask.onPostExecute.
        list.setPullToRefreshEnabled(false);
        // Set a listener to be invoked when the list should be refreshed.
        list.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Each pull restarts paging: the flag makes the task reset maxid to 0, and the
                // delayed STOPPULLDOWNREFRESH limits how long the header spins.
                isPullDownRefreshing = true;
                currPage = 1;
                new GetContactsTask().execute();
                handler.sendEmptyMessageDelayed(STOPPULLDOWNREFRESH, 5000);
            }
        });
        // Zero delay still defers the first load until the current main-thread work has finished.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (itemList != null && itemList.size() == 0) {
                    Message m = Message.obtain();
                    m.what = DAILOG_LOADING;
                    m.obj = "";
                    handler.sendMessage(m);
                }

                startPullDownRefreshService();
            }
        }, 0);
    }

    /**
     * 启动异步更新
     */
    private void startPullDownRefreshService() {
        // Calls the listener directly, so the first load takes the same path as a user pull, with
        // page reset and a timed stop.
        list.getOnRefreshListener().onRefresh();
    }

    /**
     * 停止下拉刷新
     */
    private void stopPullDownRefresh() {
        // Both the task and the delayed message call this; the flag makes sure onRefreshComplete
        // runs at most once per refresh.
        if (isPullDownRefreshing) {
            isPullDownRefreshing = false;
            list.onRefreshComplete();
        }
    }

    /*返回键：带回审核结果*/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the audit count always reaches the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void setBack() {
        Intent intent = new Intent();
        // The extra holds a count, not a flag: two approvals give 2.
        intent.putExtra("isAuditUser",auditedCount);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Index of the last clicked row. It is read again when the approval response arrives, so it
     * refers to whichever row was clicked last by then.
     */
    public int position;
    /**
     * Serialises the request bean with Gson and posts it without blocking. The approve button
     * passes status 1 and an empty reason.
     */
    private void onCommitRequest(int admin_uid, int audit_uid, int cid, int auditStatus, String refuseReason) {
        AuditUserRequstBean info = new AuditUserRequstBean(admin_uid, audit_uid, cid, auditStatus,
                refuseReason);
        String json = new Gson().toJson(info);
        RequestBody formBody = RequestBody.create(JSON, json);
        Request auditRequest = new Request.Builder()
                .url("http://api.example/SNSC/api/AuditUser")
                .post(formBody)
                .build();

        sOkHttpClient.newCall(auditRequest).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EasyToast.showShort(R.string.global_failed_network);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A successful body is parsed with fastjson. If "result" is false, the "notice"
                // text is shown. If it is true, the row at position gets status 1 on the UI
                // thread.
                if (response != null) {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        if (!StringUtil.isNullOrEmpty(json)) {
                            try {
                                JSONObject dataObj = JSONObject.parseObject(json);
                                boolean result = dataObj.getBooleanValue("result");
                                if (!result) {
                                    String notice = dataObj.getString("notice");
                                    if (!StringUtil.isNullOrEmpty(notice)) {
                                        showToast(notice);
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Bounds check, because a refresh may have replaced
                                            // the adapter list since the click.
                                            if (position>=0 && adapter.getItemList().size() > position) {
                                                YYAuditBean yyAuditBean = adapter.getItemList().get(position);
                                                yyAuditBean.setAuditstatus(1);
                                                adapter.notifyDataSetChanged();
                                                auditedCount++;
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged; the row stays unchanged.
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Non-success responses close the body and give the user no message.
                        response.body().close();
                    }
                }
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view tag is cast to Integer and used as the index into the adapter list.
            position = (Integer) v.getTag();
            YYAuditBean auditBean = adapter.getItemList().get(position);

            // An empty or non-numeric userId leaves the id at 0.
            int auditUserId  = 0;
            String userId = auditBean.getUserId();
            if (!StringUtil.isNullOrEmpty(userId)) {
                try {
                    auditUserId = Integer.parseInt(userId);
                } catch (Exception e) {

                }
            }

            int curLoginUserId = snsManager.getUID();
            switch (v.getId()) {
                case R.id.tv_commit:
                    // The approve button commits right away with status 1.
                    onCommitRequest(curLoginUserId,auditUserId,cId, 1, "");
                    break;

                case R.id.ll_contact_root:
                    // Only rows with status 2 open the detail screen. view_type is 2 when the row
                    // is the logged-in user and 3 otherwise.
                    if (auditBean.getAuditstatus()==2) {
                        int curSelectedUserId = auditUserId;
                        int view_type = 0;
                        if (curSelectedUserId == curLoginUserId) {
                            view_type = 2;
                        } else {
                            view_type = 3;
                        }
                        intent = new Intent(YYContactsAuditListUI.this, SnsUserAuditActivity.class);
                        intent.putExtra("view_type", view_type);
                        intent.putExtra("uid", auditUserId);
                        intent.putExtra("admin_uid", curLoginUserId);
                        intent.putExtra("cid", cId);

                        intent.putExtra("audit_status",auditBean.getAuditstatus());
                        intent.putExtra("msisdn", auditBean.getMsisdn());
                        intent.putExtra("userId", auditBean.getUserId());
                        intent.putExtra("userName", auditBean.getUsername());
                        intent.putExtra("cName", auditBean.getCname());
                        intent.putExtra("remark", auditBean.getRemark());
                        // Row index sent out and read back in onActivityResult, so the result
                        // updates the right row.
                        intent.putExtra("position", position);
                        startActivityForResult(intent, USER_AUDIT);
                    }

                    break;
            }
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case USER_AUDIT:
                    if (data != null) {
                        int position = data.getIntExtra("position", -1);
                        // A missing status extra defaults to 1, and the counter is raised even if
                        // the status is unchanged.
                        int auditStatus = data.getIntExtra("auditStatus", 1);

                        if (position>=0 && adapter.getItemList().size() > position) {
                            YYAuditBean yyAuditBean = adapter.getItemList().get(position);
                            yyAuditBean.setAuditstatus(auditStatus);
                            auditedCount++;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    private void initFooter() {
        // The spinner and the text start hidden until a scroll load shows them.
        mFooter = getLayoutInflater().inflate(R.layout.framework_footer_listview_loading, null);
        mFooter.setVisibility(View.VISIBLE);
        loading_pb = (ProgressBar) mFooter.findViewById(R.id.loading_pb);
        loading_pb.setVisibility(View.INVISIBLE);
        loading_tv = (TextView) mFooter.findViewById(R.id.loading_tv);
        loading_tv.setVisibility(View.INVISIBLE);

        // The footer is part of the adapter count the scroll listener checks.
        list.getRefreshableView().addFooterView(mFooter);
        list.getRefreshableView().setOnScrollListener(mOnScrollListener);
    }

    /**
     * 滚动监听，加载数据
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
                    int count = view.getCount();
                    // The count includes the footer. With 10 rows the count is 11, and loading
                    // fires when the last visible position is 10. A list of fewer than 9 rows plus
                    // the footer never pages.
                    if (view.getLastVisiblePosition() == (count - 1) &&
                            hasMore && isNotRequestingData && count >= PageSize) {
                        if (mFooter != null) {
                            mFooter.setVisibility(View.VISIBLE);
                            loading_tv.setText(R.string.loadingui);
                            isNotRequestingData = false;
                            loading_tv.setVisibility(View.VISIBLE);
                            loading_pb.setVisibility(View.VISIBLE);
                            // Scrolls to the footer so the loading text is in view.
                            list.getRefreshableView().setSelection(view.getCount());
                        }
                        new GetContactsTask().execute();
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Created with the activity on the main thread, so handleMessage can touch views. Code 1
     * refreshes the adapter; -1 shows a toast only when the network is down.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CONTACT_START:
                case QUIT_CIRCLE_START:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case GET_CONTACT_END:
                case QUIT_CIRCLE_END:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    break;

                case QUIT_CIRCLE_FINISH:
                    Intent returnInent = new Intent();
                    // 通知数据一更新成功
                    setResult(RESULT_OK, returnInent);
                    finish();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case -1:
                    if (!NetUtils.isNetworkAvailable(YYContactsAuditListUI.this)) {
                        EasyToast.showShort(R.string.global_failed_network);
                    }
                    break;
                case STOPPULLDOWNREFRESH:
                    stopPullDownRefresh();
                    break;
            }
        }
    };

    // 退出圈子
    class QuitCircleTask extends AsyncTask<Object, Object, Object> {
        /**
         * Quits the circle. Result true finishes the screen with RESULT_OK; false hides the
         * progress bar and shows the server notice.
         */
        org.json.JSONObject jsonObject = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            handler.sendEmptyMessage(QUIT_CIRCLE_START);
        }

        @Override
        protected Object doInBackground(Object... params) {
            org.json.JSONObject jResult = null;
            com.evdazo.f3.android.util.Response response = new com.evdazo.f3.android.util.Response();
            try {

                jsonObject = new org.json.JSONObject();
                // Uses uppercase keys and response.execute, while GetContactsTask uses lowercase
                // keys and executeNew.
                jsonObject.put("ECID", "690528");
                jsonObject.put("CID", cId);
                jsonObject.put("UID", "" + snsManager.getUID());
                jResult = response.execute(Constants.SNSC_SERVER_DOMAIN + "QuitCircle", jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when building or sending throws; onPostExecute treats that as a network
            // failure.
            return jResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            org.json.JSONObject quitResult = (org.json.JSONObject) result;
            // msg.what stays 0, which the handler ignores, unless the result is null and it
            // becomes -1.
            Message msg = new Message();
            if (quitResult != null) {
                try {
                    boolean isQuit = quitResult.getBoolean("Result");
                    String notice = quitResult.getString("Notice");
                    if (isQuit) {
                        handler.sendEmptyMessage(QUIT_CIRCLE_FINISH);

                        showToast(R.string.quit_succ);
                    } else {
                        handler.sendEmptyMessage(QUIT_CIRCLE_END);
                        showToast(notice);
                    }
                } catch (Exception e) {
                    // destroyDialog runs again after the catch; the null check makes a second call
                    // harmless.
                    destroyDialog();
                    e.printStackTrace();
                }
            } else {
                msg.what = -1;
            }
            destroyDialog();
            handler.sendMessage(msg);
        }
    }

    // 拉取圈子成员
    class GetContactsTask extends AsyncTask<Object, Object, Object> {
        org.json.JSONObject jsonObject = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set here as well, because the onRefresh path bypasses the scroll listener's own flag
            // set.
            isNotRequestingData = false;
            handler.sendEmptyMessage(GET_CONTACT_START);
        }

        @Override
        protected Object doInBackground(Object... params) {
            org.json.JSONObject jResult = null;
            com.evdazo.f3.android.util.Response response = new com.evdazo.f3.android.util.Response();
            try {

                jsonObject = new org.json.JSONObject();
                jsonObject.put("ecid", "690528");
                jsonObject.put("cid", cId);
                // A refresh asks for the first page; a scroll load keeps the last cursor.
                if (isPullDownRefreshing) { //   是下拉刷新的话，将最大id设置为0，即，第一页开始
                    maxid = 0;
                }
                jsonObject.put("maxid", maxid);
                jsonObject.put("uid", UID);
                jsonObject.put("pagesize", PageSize);
                jResult = response.executeNew(Constants.SNSC_SERVER_DOMAIN + "AuditUserList", jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            org.json.JSONObject contactsResult = (org.json.JSONObject) result;
            Message msg = new Message();
            if (contactsResult != null) {
                itemList.clear();
                // onRefresh sets currPage to 1, so every refresh response swaps in a fresh adapter
                // and drops the old rows.
                if (isPullDownRefreshing && currPage > 0) {   //  是下拉刷新的话，要清空原来的，刷新新的
                    adapter = new SNSUserAuditListAdapter(
                            YYContactsAuditListUI.this);
                    adapter.setOnClick(mOnClickListener);
                    list.getRefreshableView().setAdapter(adapter);
                }
                isNotRequestingData = true;
                try {
                    // A missing key throws; pull-to-refresh then stays disabled, and only the
                    // delayed message resets the header.
                    hasMore = contactsResult.getBoolean("hasMore");
                    if(hasMore){
                        mFooter.setVisibility(View.INVISIBLE);
                    }else{
                        mFooter.setVisibility(View.VISIBLE);
                        loading_pb.setVisibility(View.INVISIBLE);
                    	loading_tv.setVisibility(View.VISIBLE);
                        loading_tv.setText(R.string.no_more);
                    }

                    org.json.JSONArray jArray = contactsResult.getJSONArray("data");
                    if (jArray != null && jArray.length() > 0) {
                        org.json.JSONObject jo = null;
                        for (int i = 0; i < jArray.length(); i++) {
                            jo = (org.json.JSONObject) jArray.opt(i);
                            // The last element's id becomes the next cursor: a page ending in id
                            // 22 makes the next request send maxid 22.
                            if (i == jArray.length() - 1) {
                                maxid = jo.getInt("id");
                            }
                            YYAuditBean bean = new YYAuditBean();
                            bean.setId(jo.getInt("id"));
                            bean.setUserId(jo.getString("userId"));
                            bean.setMsisdn(jo.getString("msisdn"));
                            bean.setUsername(jo.getString("username"));
                            bean.setAvatar(jo.getString("avatar"));
                            bean.setAuditstatus(jo.getInt("auditstatus"));
                            bean.setAuditremark(jo.getString("auditremark"));
                            bean.setAddtime(jo.getString("addtime"));
                            bean.setRemark(jo.getString("remark"));
                            bean.setCid(jo.getInt("cid"));
                            bean.setCname(jo.getString("cname"));
                            bean.setCircleImg(jo.getString("circleImg"));
                            itemList.add(bean);
                            msg.what = 1;
                            // Sent once per item and again after the loop; hiding the bar again
                            // has no further effect.
                            handler.sendEmptyMessage(GET_CONTACT_END);
                        }
                        currPage++;
                        adapter.addList(itemList);
                    }
                    // Runs even for an empty page, so pulling works from the first response on.
                    list.setPullToRefreshEnabled(true);
                    stopPullDownRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A failed load resets the request flag and hides the footer; hasMore keeps its
                // old value, so scrolling can retry.
                msg.what = -1;
                isNotRequestingData = true;
                loading_pb.setVisibility(View.INVISIBLE);
                loading_tv.setVisibility(View.INVISIBLE);
            }
            handler.sendEmptyMessage(GET_CONTACT_END);
            // what is 1 only when at least one item was parsed, which triggers
            // notifyDataSetChanged.
            handler.sendMessage(msg);
        }
    }
}
