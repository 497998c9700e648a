/*
 * Shows the members of one circle page by page, and lets the user open a member's profile, call a
 * member, review pending join requests and leave the circle. initUIData reads the circle from the
 * launching intent and starts the first GetContactsTask. Scrolling to the bottom starts the next
 * page, using the minUid cursor that the previous response stored in UID. The tasks post status
 * codes to the handler, which toggles the progress bar, refreshes the adapter or closes the
 * screen. The flags isNotRequestingData, hasMore and isPullDownRefreshing are shared between the
 * scroll listener and the tasks, and they keep requests from overlapping.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.ui.SnsUserCentreActivity;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYContactsListUI extends UI {

    private PullToRefreshListView list;
    private SNS_UserListAdapter adapter;
    /**
     * Comes from the "circle" extra. If it is absent, no fields below are filled from it and no
     * fetch is started.
     */
    private YYCircle circle;
    private int cId;
    private View mFooter;
    private ProgressBar loading_pb;
    private TextView loading_tv;
    private View mProgressBar;
    /**
     * After each successful response this holds only the users parsed from that response. It is
     * cleared before each parse and then handed to the adapter.
     */
    private LinkedList<YYUser> itemList = new LinkedList<YYUser>();
    /**
     * Sent to the server as the page size. The scroll loader also uses it as the minimum row count
     * before it asks for another page.
     */
    private final int PageSize = 10;
    /**
     * Incremented after each non-empty page. onRefresh sets it to 1 so that onPostExecute's
     * "currPage > 0" branch installs a fresh adapter.
     */
    private int currPage = 0;// 当前页
    /**
     * Set to false from the moment a fetch starts until its response (or a null result) is
     * handled. The scroll loader will not start a fetch while it is false.
     */
    private boolean isNotRequestingData = true;// 是否空闲（未在联网请求）
    /**
     * Paging cursor: 0 asks for the first page. After each response it holds that response's
     * minUid, which the next request sends.
     */
    private int UID = 0;
    protected boolean isPullDownRefreshing;
    /**
     * Mirrors the server's "hasMore". When it is false, the scroll loader stops and the footer
     * shows the no-more text.
     */
    private boolean hasMore = true;
    /**
     * Copied from the circle and passed both to the adapter and to the profile screen.
     */
    private int hideMsisdn = 0;
    private int auditedCount;
    /**
     * Running sum of approvals reported by the audit screen. It is subtracted from the circle's
     * original pending count. For example, with 5 pending, approving 2 and then 3 gives 5 - 5 = 0,
     * so the banner is hidden. setBack returns RESULT_OK only when this is above 0.
     */
    private int auditedTotal = 0;
    private ExitCircleDialog dialog;
    private TextView tv_unauditcount;
    private RelativeLayout rl_new_audit;
    private ImageView mExitCircle;
    SNSPreferencesManager snsManager;
    private String searchContent;
    private int mCircleType;
    private SNSPreferencesManager prefManager;

    /**
     * Message codes for handler. Each START/END pair shows or hides mProgressBar.
     */
    private static final int GET_CONTACT_START = 3;

    private static final int GET_CONTACT_END = 4;

    private static final int QUIT_CIRCLE_START = 5;

    private static final int QUIT_CIRCLE_END = 6;

    private static final int QUIT_CIRCLE_FINISH = 7;

    public static final int DAILOG_LOADING = 10003;

    public static final int STOPPULLDOWNREFRESH = 8;

    /**
     * Request code used when opening the audit list; onActivityResult matches on it.
     */
    private static final int AUDIT_LIST = 11;

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing exit dialog before the activity goes away.
        destroyDialog();
        super.onDestroy();
    }

    /**
     * Clears the reference only when the dialog is showing; a hidden dialog keeps its reference.
     */
    private void destroyDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Created on the main thread, so the codes the tasks post are handled there: -1 network
     * notice, 1 adapter refresh, START/END progress bar, 7 return RESULT_OK and close, 8 end a
     * pull-down refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:// 网络错误
                    // The toast appears only when the device really has no network. A null
                    // response while online shows nothing.
                    if (!NetUtils.isNetworkAvailable(YYContactsListUI.this)) {
                        EasyToast.showShort(R.string.global_failed_network);
                    }
                    break;
                case 1:// 执行回调
                    adapter.notifyDataSetChanged();
                    break;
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
                    // Returns an empty intent with RESULT_OK so the caller can tell the user left
                    // the circle.
                    setResult(RESULT_OK, returnInent);
                    finish();
                    break;
                case STOPPULLDOWNREFRESH:
                    stopPullDownRefresh();
                    break;
            }
        }
    };

    /**
     * Handles the exit dialog's buttons: confirm_delete starts the quit request and quit_ok just
     * dismisses the dialog.
     */
    private DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.confirm_delete:
                    new QuitCircleTask().execute();
                    break;
                case R.id.quit_ok:
                    destroyDialog();
                    break;
            }
        }

    };

    @Override
    public void setTopBarAndAction() {
        setContentView(R.layout.module_snsc_contact_list);
        prefManager = new SNSPreferencesManager(getApplicationContext());
        tbShowButtonLeft(true);
        // The top-left button calls finish directly, so unlike the back key it never sets
        // RESULT_OK after approvals.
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
        snsManager = new SNSPreferencesManager(getApplicationContext());
        list = (PullToRefreshListView) findViewById(R.id.list);
        mProgressBar = findViewById(R.id.mProgressBar);
        rl_new_audit = (RelativeLayout) findViewById(R.id.rl_new_audit);
        rl_new_audit.setOnClickListener(mOnClickListener);
        tv_unauditcount = (TextView) findViewById(R.id.tv_unauditcount);
        // The exit button goes through setBack, so it returns the same result as the back key.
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
        // The first GetContactsTask is started before the adapter is built below. Its
        // onPostExecute runs on the main thread only after this method returns, so adapter, footer
        // and list are set by the time results are applied.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("circle")) {
                circle = (YYCircle) bundle.getSerializable("circle");
                if (circle != null) {
                    tbSetBarTitleText(circle.getCname());
                    hideMsisdn = circle.getHideMsisdn();
                    cId = circle.getId();
                    mCircleType = circle.getType();
                    // The pending-requests banner is shown only to admins, and only when at least
                    // one request is waiting.
                    if (circle.getUnAuditCount() > 0 && circle.getIsAdmin() == 1) {
                        rl_new_audit.setVisibility(View.VISIBLE);
                        tv_unauditcount.setText(circle.getUnAuditCount() + "人");
                    } else {
                        rl_new_audit.setVisibility(View.GONE);
                    }
                    new GetContactsTask().execute();
                }
            }
        }
        adapter = new SNS_UserListAdapter(this, hideMsisdn);
        adapter.setOnClick(mOnClickListener);
        initFooter();
        list.getRefreshableView().setAdapter(adapter);
        list.getRefreshableView().setTextFilterEnabled(true);
        // The pull gesture is off, but the listener below can still be called directly through
        // startPullDownRefresh.
        list.setPullToRefreshEnabled(false);
        list.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Ignores a second refresh while one is running. Setting currPage to 1 and
                // isPullDown makes onPostExecute replace the adapter and its list instead of
                // appending.
                if (!isPullDownRefreshing) {
                    isPullDownRefreshing = true;
                    currPage = 1;
                    GetContactsTask task = new GetContactsTask();
                    task.isPullDown = true;
                    task.execute();
                }
            }
        });
    }

    private void startPullDownRefresh() {
        // Calls the listener registered in initUIData directly, so it obeys the same
        // isPullDownRefreshing guard.
        list.getOnRefreshListener().onRefresh();
    }

    private void startPullDownRefreshService() {
        list.getOnRefreshListener().onRefresh();
    }

    private void stopPullDownRefresh() {
        // Calls onRefreshComplete only when a refresh was started, so calling this after an
        // ordinary page load does nothing.
        if (isPullDownRefreshing) {
            isPullDownRefreshing = false;
            list.onRefreshComplete();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed here so that setBack can decide the result before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void setBack() {
        // Without any approvals no result is set, so the caller receives the default result.
        if (auditedTotal > 0) {
            Intent returnInent = new Intent();
            setResult(RESULT_OK, returnInent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AUDIT_LIST:
                    if (data != null) {
                        // "isAuditUser" carries the number of requests handled on the audit
                        // screen. Zero or a missing extra changes nothing.
                        auditedCount = data.getIntExtra("isAuditUser", 0);
                        if (auditedCount > 0) {
                            if (circle != null) {
                                int unAuditCountTemp = circle.getUnAuditCount();
                                rl_new_audit.setVisibility(View.VISIBLE);
                                auditedTotal += auditedCount;
                                // Pending count left after all approvals so far. For example, 4
                                // pending with auditedTotal 1 gives "3人"; another 3 approvals
                                // bring it to 0 and hide the banner.
                                int UnAuditCount = unAuditCountTemp - auditedTotal;
                                if (UnAuditCount > 0) {
                                    tv_unauditcount.setText(UnAuditCount + "人");
                                } else {
                                    rl_new_audit.setVisibility(View.GONE);
                                }
                            } else {
                                rl_new_audit.setVisibility(View.GONE);
                            }
                            // Resets the cursor so the list is reloaded from the first page. With
                            // isPullDown set, the reloaded page replaces the adapter's items
                            // rather than adding to them.
                            UID = 0;
                            GetContactsTask task = new GetContactsTask();
                            task.isPullDown = true;
                            task.execute();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Loads the next page when scrolling stops on the last row. Three conditions must hold: the
     * server said there is more, no fetch is running, and at least PageSize rows are present.
     * view.getCount() counts the footer row as well.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    int count = view.getCount();
                    // 到底? 是 做加载处理
                    if (view.getLastVisiblePosition() == (count - 1)) {
                        if (hasMore && isNotRequestingData) {
                            if (count >= PageSize) {
                                if (mFooter != null) {
                                    mFooter.setVisibility(View.VISIBLE);
                                    loading_tv.setText(R.string.loadingui);
                                    // Cleared here as well as in onPreExecute, so a second idle
                                    // event before the task starts cannot queue another fetch.
                                    isNotRequestingData = false;
                                    loading_tv.setVisibility(View.VISIBLE);
                                    loading_pb.setVisibility(View.VISIBLE);
                                    // Moves the selection to the end so the loading footer comes
                                    // into view.
                                    list.getRefreshableView().setSelection(view.getCount()); 
                                }
                                // 做相应的联网操作 创建一个异步请求
                                new GetContactsTask().execute();
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private void initFooter() {
        // The footer starts visible with its spinner and text hidden. The scroll loader and
        // onPostExecute later decide which parts show.
        mFooter = getLayoutInflater().inflate(R.layout.framework_footer_listview_loading, null);
        mFooter.setVisibility(View.VISIBLE);
        loading_pb = (ProgressBar) mFooter.findViewById(R.id.loading_pb);
        loading_pb.setVisibility(View.INVISIBLE);
        loading_tv = (TextView) mFooter.findViewById(R.id.loading_tv);
        loading_tv.setVisibility(View.INVISIBLE);
        list.getRefreshableView().addFooterView(mFooter);
        // The scroll listener is attached here, so paging on scroll only works after initFooter
        // has run.
        list.getRefreshableView().setOnScrollListener(mOnScrollListener);
    }

    /**
     * Sends a QuitCircle request for cId on behalf of the logged-in user. On success the screen
     * closes with RESULT_OK; otherwise the server's notice is shown.
     */
    class QuitCircleTask extends AsyncTask<Object, Object, Object> {
        JSONObject jsonObject = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            handler.sendEmptyMessage(QUIT_CIRCLE_START);
        }

        @Override
        protected Object doInBackground(Object... params) {
            JSONObject jResult = null;
            Response response = new Response();
            try {
                jsonObject = new JSONObject();
                jsonObject.put("ECID", "690528");
                jsonObject.put("CID", cId);
                jsonObject.put("UID", snsManager.getUID() + "");
                // Any exception while building or sending the request leaves jResult null, which
                // onPostExecute treats as a network failure.
                jResult = response.execute(Constants.SNSC_SERVER_DOMAIN + "QuitCircle", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            // msg keeps what 0 unless the result is null. The handler has no case for 0, so it
            // only acts on the -1 network notice.
            JSONObject quitResult = (JSONObject) result;
            Message msg = new Message();
            if (quitResult != null) {
                try {
                    boolean isQuit = quitResult.getBoolean("Result");
                    String notice = quitResult.getString("Notice");
                    // Success posts QUIT_CIRCLE_FINISH, which sets the result and finishes.
                    // Failure only hides the progress bar and shows the server's "Notice" text.
                    if (isQuit) {
                        handler.sendEmptyMessage(QUIT_CIRCLE_FINISH);
                        showToast(R.string.quit_succ);
                    } else {
                        handler.sendEmptyMessage(QUIT_CIRCLE_END);
                        showToast(notice);
                    }
                } catch (Exception e) {
                    destroyDialog();
                    e.printStackTrace();
                }
            } else {
                msg.what = -1;
            }
            // The dialog is dismissed whichever path was taken above.
            destroyDialog();
            handler.sendMessage(msg);
        }
    }

    /**
     * Fetches one page of circle members and merges it into the adapter. An optional JSON string
     * in params[0] is parsed and used as the response itself, without any request being sent.
     */
    class GetContactsTask extends AsyncTask<Object, Object, Object> {
        JSONObject jsonObject = null;
        /**
         * true replaces the adapter's items with this page; false appends the page to them.
         */
        public boolean isPullDown = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isNotRequestingData = false;
            handler.sendEmptyMessage(GET_CONTACT_START);
        }

        @Override
        protected Object doInBackground(Object... params) {
            JSONObject jResult = null;
            Response response = new Response();
            try {
                if (params.length > 0 && params[0] != null) {
                    String localJson = (String) params[0];
                    jsonObject = new JSONObject(localJson);
                    jResult = new JSONObject(localJson);
                } else {
                    jsonObject = new JSONObject();
                    jsonObject.put("ECID", "690528");
                    jsonObject.put("CID", cId);
                    // A refresh always asks for the first page, whatever cursor the last page
                    // left.
                    if (isPullDownRefreshing) {
                        UID = 0;
                    }
                    jsonObject.put("UID", UID);
                    jsonObject.put("PageSize", PageSize);
                    jResult = response.execute(Constants.SNSC_SERVER_DOMAIN + "GetUsersByCID", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject contactsResult = (JSONObject) result;
            Message msg = new Message();
            if (contactsResult != null) {
                // Emptied first so that itemList carries only this response's users to the
                // adapter.
                itemList.clear();
                if (isPullDownRefreshing && currPage > 0) {
                    // During a refresh a new adapter is installed, so rows from earlier pages are
                    // dropped.
                    adapter = new SNS_UserListAdapter(YYContactsListUI.this, hideMsisdn);
                    adapter.setOnClick(mOnClickListener);
                    list.getRefreshableView().setAdapter(adapter);
                }
                // Marked idle before parsing, so a parse error below does not block later scroll
                // loads.
                isNotRequestingData = true;
                try {
                    hasMore = contactsResult.getBoolean("hasMore");
                    // With more pages the footer stays hidden until the next scroll load. On the
                    // last page it shows the no-more text without a spinner.
                    if (hasMore) {
                        mFooter.setVisibility(View.INVISIBLE);
                    } else {
                        mFooter.setVisibility(View.VISIBLE);
                        loading_pb.setVisibility(View.GONE);
                        loading_tv.setVisibility(View.VISIBLE);
                        loading_tv.setText(R.string.no_more);
                    }
                    // Stored as the cursor for the next request, which sends it as "UID".
                    UID = contactsResult.getInt("minUid");
                    JSONArray jArray = contactsResult.getJSONArray("Info");
                    // An empty "Info" array leaves currPage, the adapter and msg.what unchanged.
                    if (jArray != null && jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jo = (JSONObject) jArray.opt(i);
                            YYUser user = new YYUser();
                            user.setNew_Address(jo.getString("New_Address"));
                            user.setNew_AvatarImgUrl(jo.getString("New_AvatarImgUrl"));
                            user.setNew_Gender(jo.getInt("New_Gender"));
                            // Server flags are integers; only 1 counts as true. The same rule
                            // applies to "ispublic" below.
                            user.setNew_ispublic(jo.getInt("New_ispublic") == 1 ? true : false);
                            user.setNew_Signature(jo.getString("New_Signature"));
                            user.setNew_UserName(jo.getString("New_UserName"));
                            user.setId(jo.getInt("UID"));
                            user.setuType(jo.getInt("UType"));
                            user.setClient(jo.getBoolean("IsClientUser"));
                            user.setMsisdn(jo.getString("Msisdn"));
                            user.setUserName(jo.getString("UserName"));
                            user.setCity(jo.getString("City"));
                            user.setCompany(jo.getString("Company"));
                            user.setUserAvatar(jo.getString("AvatarImgUrl"));
                            user.setAddress(jo.getString("Address"));
                            user.setPosition(jo.getString("Position"));
                            user.setQq(jo.getString("QQ"));
                            user.setEmail(jo.getString("Email"));
                            user.setOriginalMsisdn(jo.getString("OriginalMsisdn"));
                            user.setIspublic(jo.getInt("ispublic") == 1 ? true : false);
                            int gernder = jo.getInt("Gender");
                            // Any Gender value above 0 is stored as true, and 0 or below as false.
                            if (gernder > 0) {
                                user.setGender(true);
                            } else {
                                user.setGender(false);
                            }
                            itemList.add(user);
                            // Makes the final message below refresh the adapter. GET_CONTACT_END
                            // is posted once per parsed user; each one hides the progress bar.
                            msg.what = 1;
                            handler.sendEmptyMessage(GET_CONTACT_END);
                        }
                        currPage++;
                        if (isPullDown) {
                            // Pull-down passes a new copy, because itemList is cleared when the
                            // next response arrives.
                            adapter.setItemList(new LinkedList<YYUser>(itemList));
                        } else {
                            adapter.addList(itemList);
                        }
                    }
                    // Keeps the pull gesture disabled and ends any running refresh once the page
                    // is applied.
                    list.setPullToRefreshEnabled(false);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    stopPullDownRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressBar.setVisibility(View.INVISIBLE);
                    stopPullDownRefresh();
                }
            } else {
                // A null result re-enables scroll loading and shows the no-network toast if the
                // device is offline.
                isNotRequestingData = true;
                msg.what = -1;
            }

            // Posted on every path: -1 for a null result, 1 after a non-empty page, or 0 (ignored
            // by the handler) otherwise.
            handler.sendMessage(msg);
        }
    }

    /**
     * Shared by the adapter's rows and buttons and by the pending-requests banner. For rows and
     * buttons, the view's tag is the Integer position in the adapter's list.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_contact_root:
                    Integer p1 = (Integer) v.getTag();
                    YYUser yyUser = adapter.getItemList().get(p1);
                    int curSelectedUserId = yyUser.getId();
                    int curLoginUserId = snsManager.getUID();
                    int curType;
                    // View type 2 opens the logged-in user's own profile; 3 opens another
                    // member's.
                    if (curSelectedUserId == curLoginUserId) {
                        curType = 2;
                    } else {
                        curType = 3;
                    }
                    intent = new Intent(YYContactsListUI.this, SnsUserCentreActivity.class);
                    intent.putExtra("view_type", curType);
                    intent.putExtra("uid", curSelectedUserId);
                    intent.putExtra("msisdn", yyUser.getOriginalMsisdn());
                    intent.putExtra("hideUserInfo", hideMsisdn);
                    // Circle type 1 is passed to the profile screen as a public circle.
                    intent.putExtra("isPublicCircel", mCircleType == 1 ? true : false);
                    startActivity(intent);
                    break;
                case R.id.btn_follow:// 拨打电话
                    Integer p2 = (Integer) v.getTag();
                    YYUser yyUser2 = adapter.getItemList().get(p2);
                    String msisdn = yyUser2.getMsisdn();
                    // Dials only when the member is public and the displayed number is non-empty
                    // and has no '*' mask. The call itself uses OriginalMsisdn.
                    if (yyUser2.getIspublic() && !StringUtil.isNullOrEmpty(msisdn) && !msisdn.contains("*")) {
                        startActivity(IntentUtils.getCall(yyUser2.getOriginalMsisdn()));
                    }
                    break;
                case R.id.rl_new_audit:
                    intent = new Intent(YYContactsListUI.this, YYContactsAuditListUI.class);
                    intent.putExtra("uid", snsManager.getUID());
                    intent.putExtra("cid", cId);
                    // The result comes back to onActivityResult under AUDIT_LIST, where the banner
                    // count is updated and the list is reloaded.
                    startActivityForResult(intent, AUDIT_LIST);
                    break;
            }
        }
    };
}
