/*
 * Shows the inbox for one message type: it loads the current user's stored messages for that type,
 * then, if a phone number is known, asks the server for newer ones and marks the type as received.
 * Server replies arrive on an OkHttp callback and are passed to the Handler as a Message. The
 * Handler puts unseen items at the top, writes them to the local store and refreshes the adapter,
 * or shows the empty layout. Taps open a detail screen chosen from the type id and, for type 0,
 * from a JSON payload. Long presses and the title-bar popup delete one item or every item of the
 * type. initUIData relies on listView, mPreManager, sOkHttpClient and mMsgTypeId, which
 * initUIResource sets.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipInfoUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipMoneyBalanceUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipPointUI;
import com.evdazo.f3.android.corea.ui.DialogClearMessage;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.pushcentre.bean.MessageListBean;
import com.evdazo.f3.android.module.pushcentre.bean.MessageSetReceiveRequest;
import com.evdazo.f3.android.module.pushcentre.manager.MessageManager;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.scan.ScanWebView;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InboxListUI extends UI implements View.OnClickListener {

    /**
     * Inner list of the pull-to-refresh wrapper; click handlers subtract one from its positions to
     * index mMessageList.
     */
    private ListView listView;// 消息列表

    /**
     * Type read from the "msgType" extra; while null the title, the type id, the tap routing and
     * both server calls are skipped, and mMsgTypeId stays 0.
     */
    private TTMessageType cMsgType = null;

    /**
     * The same list object is given to the adapter, so the handler and dialogs change it in place
     * and then call notifyDataSetChanged.
     */
    private List<MessageListBean> mMessageList;

    private String mTitleName;// 标题名称

    /**
     * Item picked by the last long press; the delete callback removes this exact object from the
     * store and the list.
     */
    private MessageListBean mMessageListBean;// item 数据
    private PreferencesManager mPreManager;
    private DeleteMsgDialog mDeleteMsgDailog;
    /**
     * Key for every store query and delete here, and the value sent in the unread broadcast.
     */
    private int mMsgTypeId;
    private MessageListAdapter msgListAdapter;

    private RelativeLayout mRlMessageListEmpty;// 消息列表为空时

    private TextView mTvShowHistory;// 历史消息按钮
    private DialogClearMessage mClearMessageDlg;// 清除消息
    /**
     * 实例化OkHttp
     */
    public OkHttpClient sOkHttpClient;

    /**
     * Content type of the POST body built in setAllMsgisReceive.
     */
    public static final MediaType JSON_REQUEST = MediaType
            .parse("application/json; charset=utf-8");
    /**
     * The Handler has cases only for MSG_REFRESH and MSG_EMPTY; the other codes are set by
     * UIReceiver but match no case.
     */
    private final int MSG_REFRESH = 101;
    private final int MSG_PROGRESS = 102;
    private final int MSG_SHOW_MESSAGE = 103;// show msg notify msg
    private final int MSG_LOADING_FINISH = 105;
    private final int MSG_EMPTY = 104;// 消息列表为空时
    /**
     * Registered in initUIData for four broadcast actions.
     */
    private InboxListUI.UIReceiver receiver = null;
    PullToRefreshListView mPullToRefresh;
    private ImageView mIvMore;

    @Override
    public void initUIResource() {
        super.initUIResource();

        // Created first because the title colour and the user id used in every store call come
        // from it.
        mPreManager = new PreferencesManager(this);

        setContentView(R.layout.module_pushcentre_inbox_list);// 处理标题栏与页面内容
        mPullToRefresh = (PullToRefreshListView) findViewById(R.id.message_list);

        // Pulling is disabled, and the refresh listener below does nothing.
        mPullToRefresh.setPullToRefreshEnabled(false);
        mRlMessageListEmpty = (RelativeLayout) findViewById(R.id.rl_message_list_empty);

        mTvShowHistory = (TextView) findViewById(R.id.tv_msg_show_history);// 显示历史消息按钮
        mTvShowHistory.setOnClickListener(this);

        mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        mIvMore = (ImageView) findViewById(R.id.iv_title_bar_right);
        mIvMore.setVisibility(View.VISIBLE);// 显示更多按钮
        mIvMore.setImageResource(R.drawable.framework_webview_three_point);
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, so its click listeners are bound afresh every
                // time.
                HistoryPopWindow().showAsDropDown(findViewById(R.id.title_bar), 2000, 0);
            }
        });

        findViewById(R.id.btn_exit).setOnClickListener(this);

        listView = mPullToRefresh.getRefreshableView();
        // 设置标题栏背景颜色
        View vRoot = findViewById(R.id.title_bar);
        if (vRoot != null){
            vRoot.setBackgroundColor(mPreManager.getTitleBgColor());
        }

        // Message type
        Intent intent = getIntent();
        if (intent != null) {

            Bundle bundle = intent.getExtras();
            // The extra must be a TTMessageType; any other serializable value under "msgType"
            // fails the cast.
            if (bundle != null)
                cMsgType = (TTMessageType) bundle.getSerializable("msgType");
        }

        // Must exist before initUIData, whose list loading starts both network calls on this
        // client.
        sOkHttpClient = new OkHttpClient();

        if (cMsgType != null) {
            mMsgTypeId = cMsgType.getTypeId();
            mTitleName = cMsgType.getTypeName();

            tbSetBarTitleText(StringUtil.isStrEmptyInit(mTitleName));
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Maps the view position to the list index, e.g. position 1 gives
                // mMessageList.get(0); the list is set in initUIData.
                mMessageListBean = mMessageList.get(position - 1);
                if (mMessageListBean != null) {
                    initDialog();
                }
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Type ids above 0 open TTViewUI for the item; type id 0 routes by the item's JSON
                // data; negative ids do nothing.
                if (cMsgType != null) {

                    if (cMsgType.getTypeId() > 0) {
                        MessageListBean mItem = mMessageList
                                .get(position - 1);
                        if (mItem != null) {
                            Intent intent = new Intent(InboxListUI.this,
                                    TTViewUI.class);
                            intent.putExtra("msgFromHistory", false);
                            // Ids are passed as strings, e.g. msgId 42 becomes "42".
                            intent.putExtra("msgId", ("" + mItem.getMsgId()));
                            intent.putExtra("msgType", ("" + mMsgTypeId));
                            intent.putExtra("msgUrl", mItem.getWapUrl());
                            String coverUrl = mItem.getCover();
                            // An empty or null cover is replaced by a fixed default image address.
                            if (StringUtil.isNullOrEmpty(coverUrl)) {
                                coverUrl = "http://res.vendor.example/static/images/default_pushb_cover.png";
                            }
                            intent.putExtra("msgCover", coverUrl);
                            intent.putExtra("msgDesc",
                                    mItem.getMsgDescription());
                            intent.putExtra("msgTitle", mItem.getTitle());

                            startActivity(intent);
                        }
                    } else if (cMsgType.getTypeId() == 0) {
                        MessageListBean messageItem = mMessageList.get(position - 1);
                        if (messageItem != null) {
                            // Expected shape is {"type": n, "target": {...}}; the target keys read
                            // depend on n.
                            String data = messageItem.getData();
                            if (!StringUtil.isStringEmpty(data)) {
                                // Any failure while parsing or reading, such as a missing "target"
                                // object or an unknown class, is caught below and the tap does
                                // nothing.
                                try {
                                    JSONObject jsonObject = JSON
                                            .parseObject(data);
                                    //消息如果为空则不会解析到这里
                                    //type 0：会员卡现金明细页面 1：会员卡积分明细页面 2：商城订单详情页面
                                    //5：门店详情 用戶會員卡頁面
                                    int type = jsonObject.getIntValue("type");
                                    // fastjson's getIntValue yields 0 when "type" is absent, so
                                    // such a payload takes this branch.
                                    if (type == 0) {

                                        JSONObject targObject = jsonObject.getJSONObject("target");
                                        String memberid = targObject.getString("memberId");
                                        String cardsetid = targObject.getString("cardsetId");

                                        // Both ids are needed; if either is empty no screen opens.
                                        if (!StringUtil.isNullOrEmpty(memberid) && !StringUtil.isNullOrEmpty(cardsetid)) {

                                            Intent intent = new Intent(InboxListUI.this, MemberShipMoneyBalanceUI.class);
                                            intent.putExtra("member_id", memberid);
                                            intent.putExtra("card_set_id", cardsetid);
                                            intent.putExtra("balance", "0");
                                            intent.putExtra("fromMsg", true);
                                            startActivity(intent);

                                        }
                                    } else if (type == 1) {

                                        JSONObject targObject = jsonObject.getJSONObject("target");
                                        String memberid = targObject.getString("memberId");
                                        String cardsetid = targObject.getString("cardsetId");

                                        if (!StringUtil.isNullOrEmpty(memberid) && !StringUtil.isNullOrEmpty(cardsetid)) {

                                            Intent intent = new Intent(InboxListUI.this, MemberShipPointUI.class);
                                            intent.putExtra("member_id", memberid);
                                            intent.putExtra("card_set_id", cardsetid);
                                            intent.putExtra("fromMsg", true);
                                            intent.putExtra("point", "0");
                                            startActivity(intent);

                                        }
                                    } else if (type == 2) {//商城订单详情页面

                                        JSONObject targObject = jsonObject.getJSONObject("target");
                                        String orderid = targObject.getString("orderId");

                                        if (!StringUtil.isStringEmpty(orderid)) {
                                            // The order screen is looked up by name at run time;
                                            // if the class is absent, ClassNotFoundException lands
                                            // in the catch and nothing opens.
                                            Class<?> cls = Class.forName("com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew");
                                                Intent intent = new Intent(InboxListUI.this, cls);
                                                intent.putExtra("orderid_key", orderid);
                                                intent.putExtra("fromMsg", true);
                                                startActivity(intent);
                                        }

                                    } else if (type == 5) {//门店详情 用戶會員卡頁面

                                        JSONObject targObject = jsonObject.getJSONObject("target");
                                        String serverUrl = targObject.getString("serverUrl");
                                        // serverType 1 opens the member card screen with
                                        // empty-safe ids and shop name; 2 or 3 opens serverUrl in
                                        // ScanWebView; other values do nothing.
                                        int serverType = targObject.getIntValue("serverType");

                                        if (serverType == 1) {//会员
                                            String binShopName = targObject.getString("shopName");
                                            String memberId = targObject.getString("memberId");
                                            String cardSetId = targObject.getString("cardsetId");

                                            Intent intent = new Intent(InboxListUI.this, MemberShipInfoUI.class);
                                            intent.putExtra("member_id", StringUtil.isStrEmptyInit(memberId));
                                            intent.putExtra("card_set_id", StringUtil.isStrEmptyInit(cardSetId));
                                            intent.putExtra("binShopName", StringUtil.isStrEmptyInit(binShopName));
                                            startActivity(intent);

                                        } else if (serverType == 2 || serverType == 3) {//APPB EPB

                                            // For the web view cases a blank serverUrl opens
                                            // nothing.
                                            if (!StringUtil.isStringEmpty(serverUrl)) {
                                                Intent intent = new Intent(InboxListUI.this, ScanWebView.class);
                                                intent.putExtra("url", serverUrl);
                                                startActivity(intent);
                                            }
                                        }

                                    }

                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化删除Dialog
     */
    private void initDialog() {
        // The dialog is built once and reused; the callback is set again on every show.
        if (mDeleteMsgDailog == null) {
            mDeleteMsgDailog = new DeleteMsgDialog(this);
        }
        mDeleteMsgDailog.setCallBack(mDialogClickListener);
        mDeleteMsgDailog.showDialog();
    }

    /**
     * Handles the delete dialog: the store delete runs first, and the in-memory list changes only
     * when it reports success, so list and store stay in step.
     */
    private com.evdazo.f3.android.corea.listener.DialogClickListener mDialogClickListener = new com.evdazo.f3.android.corea.listener.DialogClickListener() {

        @Override
        public void onClick(int itemId) {
            switch (itemId) {
                case R.id.tv_delete: {
                    if (mMessageListBean != null && mPreManager != null) {
                        boolean isDeleteSuccess = MessageManager.deleteMsgItem(InboxListUI.this, mMessageListBean, mPreManager.getUserNewId());
                        if (isDeleteSuccess) {
                            mMessageList.remove(mMessageListBean);
                            msgListAdapter.notifyDataSetChanged();
                        } else {
                            // On failure the item stays in the list and only a toast is shown.
                            EasyToast.showShort("删除失败");
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds the screen from the local store, then starts the server refresh; the adapter sees
     * server items only after the Handler adds them to this same list.
     */
    private void getmessageListFromLocal() {
        mMessageList = MessageManager.getMsgListFromDB(this, mMsgTypeId, mPreManager.getUserNewId());

        msgListAdapter = new MessageListAdapter(this, mMessageList);
        if (cMsgType != null) {
            // Adapter mode 2 for type id 0 and mode 1 for others; with no type the mode is left
            // unset.
            if (cMsgType.getTypeId() == 0) {

                msgListAdapter.setType(2);
            } else {
                msgListAdapter.setType(1);
            }
        }
        listView.setAdapter(msgListAdapter);
        if (cMsgType != null) {//设置消息为已读状态
            // With no phone number only the stored list is shown and no request is sent.
            String mobile = Engine.getMe(getApplicationContext()).getMsisdn();
            if (!StringUtil.isStringEmpty(mobile)) {
                getMessageList(mobile, "" + cMsgType.getTypeId());//刷新消息列表
                setAllMsgisReceive(mobile, "" + cMsgType.getTypeId());//设置为已读
            }

        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // The receiver is registered before the list loads, so broadcasts that arrive during
        // loading still reach the Handler.
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter
                .addAction("com.evdazo.tt.ec690528.pushb.refresh_inbox_list");
        dynamic_filter
                .addAction("com.evdazo.tt.ec690528.android.braodcast_pushb_action_received_new_message");
        dynamic_filter.addAction("com.evdazo.tt.ec690528.pushb.refresh_inbox_progress");
        dynamic_filter.addAction("com.evdazo.tt.ec690528.pushb.broadcast_refresh_nofigy");
        receiver = new InboxListUI.UIReceiver();
        registerReceiver(receiver, dynamic_filter);

        //初始化消息列表
        getmessageListFromLocal();
    }

    /**
     * Built with the looper of the thread that constructs the activity, and it applies network
     * results to mMessageList there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:

                    // Only a list carried in obj changes the screen; Messages built by UIReceiver
                    // carry extras in data and leave obj null, so this branch skips them.
                    List<MessageListBean> tempMsgList = (List<MessageListBean>) msg.obj;
                    if (tempMsgList != null && !tempMsgList.isEmpty()) {
                        List<MessageListBean> tempInsertMsgList = new ArrayList<>();
                        for (MessageListBean requestBean : tempMsgList) {
                            // Each incoming item is checked against the store for this type and
                            // user, so an item already saved is not added twice.
                            boolean isExist = MessageManager.checkIsExistFromDB(InboxListUI.this, requestBean, mMsgTypeId, mPreManager.getUserNewId());
                            if (!isExist) {
                                tempInsertMsgList.add(requestBean);
                            }
                        }
                        // Walking backwards and inserting at 0 keeps the server order at the top:
                        // new [A,B,C] inserts C, then B, then A, giving A,B,C,...
                        for (int i = tempInsertMsgList.size() - 1; i >= 0; i--) {
                            mMessageList.add(0, tempInsertMsgList.get(i));
                        }
                        // Only the items not already stored are written, with the same type id and
                        // user id used for the check.
                        if (tempInsertMsgList != null && !tempInsertMsgList.isEmpty()) {
                            //写入数据库
                            MessageManager.insertMsgListToDB(InboxListUI.this, tempInsertMsgList, mMsgTypeId, mPreManager.getUserNewId());
                        }

                        msgListAdapter.notifyDataSetChanged();
                    }

                    break;
                case MSG_EMPTY:

                    // The empty layout appears only when the local list is empty too; an empty
                    // server reply with stored items keeps the list visible.
                    if (mMessageList == null || mMessageList.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        mRlMessageListEmpty.setVisibility(View.VISIBLE);
                    }

                    break;
            }

        }
    };

    // CallBack method when receiving braodcast
    public class UIReceiver extends BroadcastReceiver {
        /**
         * Turns a broadcast into a Handler message; an action matching none of the names is sent
         * with what 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Message msg = new Message();
            msg.setData(intent.getExtras());

            // Actions are compared ignoring case, and both the refresh and the new-message actions
            // map to MSG_REFRESH.
            if (("com.evdazo.tt.ec690528.pushb.refresh_inbox_list"
                    .equalsIgnoreCase(action))
                    || "com.evdazo.tt.ec690528.android.braodcast_pushb_action_received_new_message"
                    .equalsIgnoreCase(action)) {
                msg.what = MSG_REFRESH;
            } else if ("com.evdazo.tt.ec690528.pushb.broadcast_refresh_nofigy"
                    .equalsIgnoreCase(action)) {
                // home title refresh
                msg.what = MSG_SHOW_MESSAGE;
            } else if ("com.evdazo.tt.ec690528.pushb.refresh_inbox_progress"
                    .equalsIgnoreCase(action)) {
                msg.what = MSG_PROGRESS;
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取消息列表
     */
    private void getMessageList(String mobile, String msgType) {
        // Builds a GET with ecid, msisdn and msgType as query parameters on the module server
        // address.
        String url = Constants.getModuleInterfaceServer(this) + Constants.PUSHB_GET_NEWEST_MESSAGE + "?ecid=690528&msisdn=" + mobile + "&msgType="
                + msgType;
        Request request = new Request.Builder().url(url).get().build();
        // Runs asynchronously; failures are ignored, leaving the stored list as is.
        sOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null) {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so it is kept as a string before
                        // parsing.
                        String result = response.body().string();
                        if (!StringUtil.isNullOrEmpty(result)) {
                            try {
                                JSONObject json = JSONObject.parseObject(result);
                                int status = json.getIntValue("status");
                                // The empty layout is hidden for any reply that parses, before the
                                // status is checked.
                                mRlMessageListEmpty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // Status 1 means success; with any other status nothing is sent to
                                // the Handler.
                                if (status == 1) {
                                    String dataStr = json.getString("data");
                                    // A missing, empty or "[]" data field sends MSG_EMPTY; a
                                    // non-empty array is parsed into beans and passed on in obj.
                                    if (!StringUtil.isNullOrEmpty(dataStr) && !"[]".equals(dataStr)) {
                                        List<MessageListBean> tempMsgList = JSON.parseArray(dataStr, MessageListBean.class);
                                        if (tempMsgList != null && !tempMsgList.isEmpty()) {

                                            Message message = Message.obtain();
                                            message.obj = tempMsgList;
                                            message.what = MSG_REFRESH;
                                            handler.sendMessage(message);
                                        }
                                    } else {
                                        Message message = Message.obtain();
                                        message.what = MSG_EMPTY;
                                        handler.sendMessage(message);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // The body is closed on an unsuccessful reply because it is never read.
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * 设置消息已读状态
     *
     * @param mobile
     * @param msgType
     */
    private void setAllMsgisReceive(String mobile, String msgType) {
        // Serialized with Gson into a JSON POST body holding ecid, msisdn and msgType.
        MessageSetReceiveRequest request = new MessageSetReceiveRequest();
        request.setEcid("690528");
        request.setMsisdn(mobile);
        request.setMsgType(msgType);
        Gson gson = new Gson();
        String jsonString = gson.toJson(request);
        RequestBody formBody = RequestBody.create(JSON_REQUEST, jsonString);
        Request request1 = new Request.Builder().url(Constants.getModuleInterfaceServer(this) + Constants.PUSHB_GET_NEWEST_IS_RECEIVE)
                .post(formBody).build();
        sOkHttpClient.newCall(request1).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null) {
                    // The body is closed at once since its content is not used; only the status
                    // code matters.
                    response.body().close();
                    if (response.isSuccessful()) {
                        //请求成功
                        Intent intent = new Intent("com.evdazo.f3.getunreadmsg");
                        intent.putExtra("msgTypeId", mMsgTypeId);
                        sendBroadcast(intent);
                    }
                }
            }
        });

    }

    private PopupWindow HistoryPopWindow() {
        View view = View.inflate(this, R.layout.push_message_list_popwindow, null);
        // The true argument makes the popup focusable; a black background is set as well.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before either action runs.
                popupWindow.dismiss();
                switch (v.getId()) {

                    case R.id.ll_msg_history://显示历史消息
                        showHistoryMessage();
                        break;
                    case R.id.ll_clear_msg://清除所有消息

                        // The clear dialog is shown only when there is something to clear.
                        if (mMessageList != null && !mMessageList.isEmpty()) {
                            mClearMessageDlg = new DialogClearMessage(InboxListUI.this);
                            mClearMessageDlg.setCallBack(mClearMessageListener);
                            mClearMessageDlg.showDialog();
                        }

                        break;

                }
            }
        };
        view.findViewById(R.id.ll_msg_history).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_clear_msg).setOnClickListener(clickListener);
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_exit: {
                // Returns RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;
            }
            case R.id.tv_msg_show_history:{

                showHistoryMessage();
                break;
            }
        }
    }

    private void showHistoryMessage() {
        Intent historyIntent = new Intent(InboxListUI.this, InboxHistoryUI.class);
        Bundle bundle = new Bundle();
        // The same type object is passed on under "msgType", the key this screen reads at start.
        bundle.putSerializable("msgType", cMsgType);
        historyIntent.putExtras(bundle);
        startActivity(historyIntent);
    }

    /**
     * Clears every stored message of this type for the current user; on success the list is
     * emptied and MSG_EMPTY makes the Handler show the empty layout, since the list is now empty.
     */
    private DialogClickListener mClearMessageListener = new DialogClickListener() {

        @Override
        public void onClick(int id) {

            switch (id) {
                case R.id.confirm_delete: {

                    mClearMessageDlg.dismiss();
                    boolean isDeleteSuccess = MessageManager.deleteTypeMessage(InboxListUI.this, mMsgTypeId + "", mPreManager.getUserNewId());
                    if (isDeleteSuccess) {
                        mMessageList.clear();
                        msgListAdapter.notifyDataSetChanged();
                        Message message = Message.obtain();
                        message.what = MSG_EMPTY;
                        handler.sendMessage(message);
                    } else {
                        // On failure the list and store are left unchanged.
                        EasyToast.showShort("清除失败");
                    }
                    break;
                }

            }

        }

    };
}
