/*
 * Shows a pull-to-refresh list of circles the user can join, filled first from the local database
 * and then replaced by a list fetched from the server. initUIData reads the local list and
 * schedules requestUpdate, which fires the pull listener; getCircleListFormServer sends each known
 * circle id with its largest stored message id and hands the result to the shared handler, which
 * swaps in a new adapter. The same handler takes join and join-failed messages: circles of type 1
 * are joined at once through requestJoinCircle, and other types open a verification screen whose
 * OK result triggers another refresh. While a join request is in flight, mIsLoading makes the
 * handler drop further join messages.
 */
package com.evdazo.f3.android.module.snsc;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.ui.AddCircleVerifyUI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.LinkedList;

import org.json.JSONObject;

public class YYCircleAddMoreCircle extends UI implements OnClickListener {
    /**用户点击加入圈子失败：隐私圈子，普通圈子（需要认证等，不包括推广圈子）*/
    public static final int MODULE_SNSB_JOINCIRCLE_FAILED = 100;
    /**
     * Request code for onActivityResult; when a result with this code comes back OK, the
     * remembered yyCircle is joined with knowflag 0.
     */
    public static final int MODULE_SNSB_JOINCIRCLE_RETURN_FROM_USERCARD = 101;
    /**
     * Handler message asking to join the YYCircle carried in obj.
     */
    public static final int MODULE_SNSB_JOINCIRCLE = 102;
    /**
     * Request code for the verification screen; an OK result from it calls requestUpdate so the
     * list reflects the new membership.
     */
    public static final int ADD_TO_CIRCLR = 10004;
    /**
     * Handler codes for the server list fetch; only the success message carries the list in obj.
     */
    private static final int GET_CIRCLE_FAIL = 2;
    public static final int GET_CIRCLE_SUCCESS = 1;
    
    /**
     * 加入圈子是否成功
     */
    private boolean mAddCircieSuccess;
    
    /**是否正在刷新*/
    protected boolean isRefreshing;
    /**
     * Supplies the user id for the local query, the list request and every join request.
     */
    SNSPreferencesManager snsManager ;
    /**头部返回按钮*/
    private Button headBtn = null;
    /**下拉列表*/
    private PullToRefreshListView mPullToRefresh;
	private ListView list;
	private View llCircle;
	private View llNocircle;
	
    /**SharedPreferences操作类*/
    PreferencesManager preferences = null;
    /**
     * Circle from the latest join or join-failed message; onActivityResult and the failed-join
     * dialog's confirm button both act on whatever circle was messaged last.
     */
    private YYCircle yyCircle;
    private DialogShowAddCircle mDialogShowAddCircle;
    private SNS_AddMoreCircleListAdapter adapter;
	    /** 是否加载中 */
    private boolean mIsLoading;

    /**
     * Passed to table creation, the local query, the list request and the verification screen;
     * nothing in this class changes it from 0.
     */
    private int moduleType = 0;
    
	/**
	 * Replaced by the local read and then by each successful server result; the handler's
	 * empty-view check reads it after every message.
	 */
	private LinkedList<YYCircle> itemList = new LinkedList<YYCircle>();
    @Override
    public void setTopBarAndAction() {
        setContentView(R.layout.module_snsc_addcircle_list);
        tbSetBarTitleText("更多圈子");        
    }

    @Override
    public void initUIResource() {
        super.initUIResource();
        llCircle = findViewById(R.id.ll_circle);
        llNocircle = findViewById(R.id.ll_nocircle);
        preferences = new PreferencesManager(getApplicationContext());
        snsManager = new SNSPreferencesManager(getApplicationContext());
        mPullToRefresh = (PullToRefreshListView) findViewById(R.id.pullable_scroll);
        // The inner ListView of the pull widget; every adapter in this class is set on it.
        list = mPullToRefresh.getRefreshableView();
        // 圈子列表下拉刷新的监听
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
        	
            @Override
            public void onRefresh() {
                // Marks a refresh in progress so that StringUtil.finishedRefresh can close the
                // pull indicator when the handler runs.
                isRefreshing = true;
                getCircleListFormServer();
            }
        });

    }

    @Override
    public void initUIData() {
        super.initUIData();
        DataBaseHelper db = new DataBaseHelper(this);
        // The table must exist before initCircleList reads the local circle list from it.
        db.createSNSTable(moduleType);
        new SNSPreferencesManager(getApplicationContext());
        // 初始化圈子List
        initCircleList();
        // 检测升级记录
        if (Constants.hasUpdate(this, moduleType)) {
            // 执行升级
            requestUpdate();
        }
        else {
            // Both branches end in requestUpdate; this branch first records the update state for
            // the module.
            Constants.setUpdateStats(this, moduleType);
            requestUpdate();
        }
    }

    /**
     * 延时更新圈子动态操作
     */
    public void requestUpdate() {
        // Posted with a 200 ms delay on the activity's handler, so the refresh starts after
        // initialisation returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefresh.setRefreshing();//让刷新箭头动
                // The listener is invoked directly, so the server fetch starts without the user
                // pulling.
                mPullToRefresh.getOnRefreshListener().onRefresh();
                isRefreshing = true;
            }
        }, 200);

    }

    /**
     * 从本地获取圈子列表
     */
    private void initCircleList() {
        adapter = new SNS_AddMoreCircleListAdapter(this);
        int uid = snsManager.getUID();
    	// Shows cached circles for this uid and phone number until the server answers.
    	itemList = getLocalCircleList(uid);
        adapter.setItemListDefault(itemList);
        list.setAdapter(adapter);
        adapter.setNotLookMsgVisible(false);
        list.setTextFilterEnabled(true);
    }

    /*
 	 * 本地初始化圈子列表
 	 */
 	private LinkedList<YYCircle> getLocalCircleList(int uid) {
 		return YYCircleListManager.getCircleListFromDB(this,moduleType,preferences.getUserNewPhone(),uid);
 	}
    /**
     * 从服务器读取圈子列表信息
     */
    public void getCircleListFormServer() {
        JSONObject request = new JSONObject();
        try {
            int uid = snsManager.getUID();
            request.put("ECID", "690528");
            request.put("Msisdn", preferences.getUserNewPhone());
            request.put("moduleType", moduleType);
            request.put("uid", snsManager.getUID());
            // 圈子ID和其最大消息ID，格式为 cId:maxMsgId，以逗号分隔
            String cInfo="";
            
            // Builds cInfo as comma-separated cId:maxMsgId pairs; for circles 5 and 9 with largest
            // message ids 120 and 0 it becomes "5:120,9:0", the last pair has no trailing comma,
            // and an empty list sends "".
            if (itemList.size() != 0) {
				for (int i = 0; i < itemList.size(); i++) {
					if (i < itemList.size() - 1) {
						int cId = itemList.get(i).getId();
						int maxMsgId = YYCircleListManager.getCircleMaxMsgId(this, cId, moduleType, uid);
						Log.i("CircleListUI", "取到的最大消息ID为：" + maxMsgId);
				        cInfo = cInfo+cId+":"+maxMsgId+",";
					} else {
						int cId = itemList.get(i).getId();
	    				int maxMsgId=YYCircleListManager.getCircleMaxMsgId(this,cId,moduleType,uid);
	    				Log.i("CircleListUI", "取到的最大消息ID为："+maxMsgId);
						cInfo = cInfo+cId+":"+maxMsgId;
					}
				}

			}
			request.put("CInfo", cInfo);
			Log.d("YYCircleAddMoreCircle","cInfo === "+cInfo);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The task reports through the callback, which hands its result to the handler rather than
        // touching the list views itself.
        new YYGetCircleListFromServerTask().execute(new CallBack<LinkedList>() {

            @Override
            public void doCallBack(LinkedList result) {
                Message m = Message.obtain();
                // Pulling is re-enabled whether or not the fetch returned a list.
                mPullToRefresh.setPullToRefreshEnabled(true);
                if (result != null) {
                    m.what = GET_CIRCLE_SUCCESS;
                    m.obj = result;
                    handler.sendMessage(m);
                } else {
                    handler.sendEmptyMessage(GET_CIRCLE_FAIL);
                }
            }
        }, this, request, moduleType);
    }
    
    /**
     * One handler serves list results and join messages; after any message except a dropped join
     * it updates the empty view and closes the refresh.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CIRCLE_SUCCESS:
                    // 获取最新的圈子列表
                    itemList = (LinkedList<YYCircle>) msg.obj;
                    if (itemList != null) {
                    	   isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
                        // A fresh adapter is built for every successful result instead of updating
                        // the existing one.
                        adapter = new SNS_AddMoreCircleListAdapter(YYCircleAddMoreCircle.this,itemList,moduleType);
                        adapter.setItemListDefault(itemList);
                        list.setAdapter(adapter);
                        list.setTextFilterEnabled(true);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.global_request_nodata), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GET_CIRCLE_FAIL:
                    // A failure toast appears only when no network is available; other failures
                    // leave the list unchanged without notice.
                    if (!NetUtils.isNetworkAvailable(YYCircleAddMoreCircle.this))
                        EasyToast.showShort(R.string.global_failed_network);
                    break;
                case MODULE_SNSB_JOINCIRCLE: {
                    // 直接加入圈子
                    yyCircle = (YYCircle) msg.obj;

                    // While a join request is running the message is dropped, and the return also
                    // skips the empty-view update and refresh closing at the end.
                    if (!mIsLoading) {
                        // Circles of type 1 are joined with knowflag 0; every other type goes to
                        // AddCircleVerifyUI instead.
                        if (yyCircle.getType() == 1) {
                            // 直接加入
                            requestJoinCircle(yyCircle, 0);
                        } else {
                            // 跳转到验证页面
                            Intent intent = new Intent(
                                    YYCircleAddMoreCircle.this, AddCircleVerifyUI.class);
                            // These extras mirror the join request's fields, with ids sent as
                            // strings and knowflag as "0".
                            intent.putExtra("ECID", "690528");
                            intent.putExtra("UID", snsManager.getUID()+"");
                            intent.putExtra("CID", yyCircle.getId() + "");
                            intent.putExtra("knowflag", "0");
                            intent.putExtra("circleName", yyCircle.getCname());
                            intent.putExtra("Msisdn", preferences.getUserNewPhone());
                            intent.putExtra("moduleType", moduleType);
                            startActivityForResult(intent, ADD_TO_CIRCLR);
                        }
                    } else {
                        return;
                    }
                    break;
                }
                case MODULE_SNSB_JOINCIRCLE_FAILED: {
                    // 加入圈子失败
                    yyCircle = (YYCircle) msg.obj;
                    mDialogShowAddCircle = new DialogShowAddCircle(
                            YYCircleAddMoreCircle.this);
                    mDialogShowAddCircle
                            .setCallBack(mShowAddClickListener);
                    // The rejection reason is set only when the circle has a name; an empty reason
                    // is replaced by a default text.
                    if (!StringUtil.isNullOrEmpty(yyCircle.getCname())) {
                        String auditRemark = yyCircle.getAuditRemark();
                        if (StringUtil.isNullOrEmpty(auditRemark)) {
                            auditRemark = "管理员太懒，没有填写驳回原因";
                        }
                        mDialogShowAddCircle.setContentText(auditRemark);
                    }
                    mDialogShowAddCircle.showDialog();
                    break;
                }
            }
            // Shows the no-circle view when the current list is null or empty.
            if ((itemList != null && itemList.size() > 0)) {
            	llNocircle.setVisibility(View.GONE);
            } else {
            	llNocircle.setVisibility(View.VISIBLE);
            }
            isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
        }
    };

    public Handler getHandler() {
        return handler;
    }

    /**
     * Replaces the handler used by requestUpdate, the list fetch callback and getHandler, since
     * each reads the field when it runs.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 加入新圈子
     *
     * @param item：新加入的圈子
     * @param knowflag: 0 第一次请求，1 已经返回结果，再次请求的，这种情况不显示提示
     */
    private void requestJoinCircle(final YYCircle item, final int knowflag) {
        // Form fields for the JoinCircles call; knowflag controls whether the server's Notice is
        // shown.
        ContentValues params = new ContentValues();
        params.put("ECID", "690528");
        params.put("UID", snsManager.getUID()+"");
        params.put("CID", item.getId() + "");
        params.put("knowflag", knowflag);
        params.put("Msisdn", preferences.getUserNewPhone());
        // Posts the join to the SNSC server; the callbacks below update mIsLoading, which the
        // handler checks before starting another join.
        ResponseJsonClient.post(Constants.SNSC_SERVER_DOMAIN + "JoinCircles", params, false, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The flag stays true from onStart until onFinish, onSuccess or onFailure clears
                // it.
                mIsLoading = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mIsLoading = false;
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                mIsLoading = false;
                try {
                    JSONObject json = new JSONObject(content);
                    // Result is compared as the string "true"; on success the list is refreshed
                    // and an add-circle-success broadcast is sent.
                    if (json.getString("Result").equals("true")) {
                        requestUpdate();
    					mAddCircieSuccess =true;
                        sendBroadcast(new Intent("com.evdazo.f3.addcirclesuccess"));
                    }
                    // When knowflag is 1, as sent by buildDialog's OK button, the Notice toast is
                    // not shown.
                    if (knowflag != 1)
                        showToast(json.getString("Notice"));
                } catch (Exception e) {
                }
                // Runs after the try block whatever the Result value, and also when parsing threw.
                item.setAuditStatus(1);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mIsLoading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls to the default branch.
        switch (v.getId()) {

            default:
            	break;
        }
    }
        

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act; cancelled returns from either screen change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MODULE_SNSB_JOINCIRCLE_RETURN_FROM_USERCARD:
                    // 返回到加入圈子的时候
                    if (yyCircle != null) {
                        // 直接加入
                        requestJoinCircle(yyCircle, 0);
                    }
                    break;
   	        	case ADD_TO_CIRCLR:
   	        	    // 返回到加入圈子的时候
                    requestUpdate();
                    break;
            }

        }
    }
    
    /**
     * 初始化Dialog
     *  参数  item：本条item内容
     * @return
     */
    Dialog buildDialog(final Context context, int theme, final YYCircle item) {
        // Builds a confirm dialog for item whose main layout is 80 percent of screenWidth, for
        // example 864 pixels on a 1080-pixel-wide screen.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.module_snsc_dialog, null);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main_layout);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        rlParams.width = (int) (screenWidth*0.8);
        mainLayout.setLayoutParams(rlParams);
        final Button ok = (Button) view.findViewById(R.id.dialog_button_ok);
        final Button cancle = (Button) view.findViewById(R.id.dialog_button_cancle);
        TextView tvResult = (TextView) view.findViewById(R.id.tv_auditRemark);
        String remark = item.getAuditRemark();
        // The remark line is hidden when the circle has no audit remark, otherwise prefixed with
        // the remark label.
        if(TextUtils.isEmpty(remark)){
        	tvResult.setVisibility(View.GONE);
        }else{
            tvResult.setVisibility(View.VISIBLE);
        	tvResult.setText(getString(R.string.remark)+remark);
        }
       
        final Dialog dialog = new Dialog(context, theme);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        OnClickListener dialogListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_button_cancle:
                        dialog.dismiss();
                        break;
                    case R.id.dialog_button_ok:
                        // Retries the join with knowflag 1, so the server Notice toast is skipped.
                        requestJoinCircle(item,1);
                        dialog.dismiss();
                        break;
                }

            }
        };
        ok.setOnClickListener(dialogListener);
        cancle.setOnClickListener(dialogListener);
        return dialog;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * Listener for the failed-join dialog; the confirm_delete button dismisses it and requests a
     * join for the remembered yyCircle with knowflag 0.
     */
    private DialogClickListener mShowAddClickListener = new DialogClickListener() {

        @Override
        public void onClick(int id) {
            // Any other button id leaves the dialog and the circle untouched.
            switch (id) {
                case R.id.confirm_delete:
                    // 直接加入圈子
                    mDialogShowAddCircle.dismiss();
                    requestJoinCircle(yyCircle,0);
                    break;

                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
}
