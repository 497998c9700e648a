/*
 * Shows the "messages about me" list for one circle and user. It reads the circle id (cid) and
 * user id (uid) either from plain intent extras or from a MiPush message carried in the intent. It
 * fetches the list from the server and fills the adapter. It tells the server the messages are
 * read and caches them through SnsMsgListManager. Tapping an item or a topic opens
 * SnsTopicDetailsActivityNew_New with the message id, cid and uid. initIntent must run before
 * anything that calls getCid or getUserId_2, because both depend on the fields it sets.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.entity.push.base.BaseReceiverEntity;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.SnsMsgListManager;
import com.evdazo.f3.android.module.snsc.adapter.SnsNewMsgAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsNewMsgEntity;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec690528.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @name: 消息
 */
public class SnsNewMsgActivity extends UI implements SnsNewMsgAdapter.OnItemClickListener {

    /**
     * Tag for the list request, so onDestroy can cancel it.
     */
    private static final String HTTP_TAG_NEW_MSG_ABOUT = "aboutMsg";

    private ListView lv_List;
    private TextView tv_null;
    private int moduleType;
    private SnsNewMsgAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    private Intent mIntent;
    private SNSPreferencesManager snsManager;
    /**
     * True when the intent carries "key_message", meaning the screen was opened from a push
     * notification. This flag changes how ids are read and what finish does.
     */
    private boolean isFromXmPush;

    private static class SnsPushMessage{
        String cid;
        String mcid;
        String mid;
        String uid;
    }

    /**
     * Payload decoded from the push message. It stays null if decoding fails, and then the getters
     * fall back to intent extras.
     */
    private com.evdazo.f3.android.corea.ui.snsc.SnsPushMessage mPushMessage;

    @Override
    public void setTopBarAndAction() {
        setContentView(R.layout.module_snsc_about_me_new_msg);
        tbSetBarTitleText(getResources().getString(R.string.sns_title_message));
        initDeleteBtn();
    }

    /**
     * Order matters: snsManager and initIntent must be ready before initAdapter and getData, which
     * call getUserId_2 and getCid.
     */
    @Override
    public void initUIResource() {
        super.initUIResource();
        mLoadingDialog = new LoadingDialog();
        snsManager = new SNSPreferencesManager(this);
        initIntent();
        initViews();
        initAdapter();
        getData();
    }

    private void initIntent(){
        mIntent = getIntent();
        moduleType = mIntent.getIntExtra("module_type", 0);
        if (mIntent.hasExtra("key_message")) {
            isFromXmPush = true;
        } else {
            isFromXmPush = false;
        }
        // Parses the push content as BaseReceiverEntity JSON, then parses its custom_content data
        // string again as the push message. Any failure, including a null custom content, is
        // swallowed and leaves mPushMessage null.
        if(isFromXmPush){
            MiPushMessage miPushMessage = (MiPushMessage) getIntent().getSerializableExtra("key_message");
            if (miPushMessage != null) {
                String msgContent = miPushMessage .getContent();
                if (!StringUtil.isStringEmpty(msgContent)) {
                    try {
                        BaseReceiverEntity baseReceiverEntity = new Gson().fromJson(msgContent, BaseReceiverEntity.class);
                        BaseReceiverEntity.CustomMessage customContent = baseReceiverEntity.getCustom_content();
                        String data = customContent.getData();
                        if(!StringUtil.isStringEmpty(data)){
                            mPushMessage = new Gson().fromJson(data, com.evdazo.f3.android.corea.ui.snsc.SnsPushMessage.class);
                        }
                    }catch (Exception e){

                    }
                }
            }
        }
    }

    /**
     * From a decoded push message the cid comes from the payload. Otherwise it is the "cid" int
     * extra, or -1 when that extra is absent.
     */
    private int getCid(){
        int cid = 0;
        if(isFromXmPush && mPushMessage != null){
            cid = mPushMessage.cid;
        }else{
            cid = mIntent.getIntExtra("cid", -1);
        }
        return cid;
    }

    /**
     * In the push case the uid saved in SNS preferences wins. The payload uid is used only when
     * the saved value is 0 or negative. Without a push payload it is the "uid" int extra,
     * defaulting to -1.
     */
    private int getUserId_2(){
        int uid = 0;
        if(isFromXmPush && mPushMessage != null){
            uid = snsManager.getUID();
            if(uid == 0 || uid < 0){
                uid = mPushMessage.uid;
            }
        }else{
            uid = mIntent.getIntExtra("uid", -1);
        }
       return uid;
    }

    private void initViews(){
        lv_List = (ListView) findViewById(R.id.lv_sns_new_msg);
        lv_List.setOnItemClickListener(mOnItemClickListener);
        tv_null = (TextView) findViewById(R.id.tv_null);

    }

    private void initAdapter(){
        // The adapter receives the uid as a string, for example "-1" when no uid extra was given.
        mAdapter = new SnsNewMsgAdapter(this, moduleType, String.valueOf(getUserId_2()));
        mAdapter.setOnItemClickListener(this);
        lv_List.setAdapter(mAdapter);
    }

    @Override
    public void onReplyClick(SnsNewMsgEntity entity) {

    }

    /**
     * Opens topic details with mid and cid passed as strings but uid passed as an int. The list
     * item click below builds the same intent.
     */
    @Override
    public void onTopicClick(SnsNewMsgEntity entity) {
        if (entity != null) {
            Intent intent = new Intent(this, SnsTopicDetailsActivityNew_New.class);
            intent.putExtra("view_type", 1);
            intent.putExtra("mid", "" + entity.getMid());

            intent.putExtra("cid", "" + getCid());
            intent.putExtra("uid", getUserId_2());
            intent.putExtra("isFromSnsNewMegActivity",true);

            startActivity(intent);
        }
    }

    /**
     * Same navigation as onTopicClick, starting from a row of the list. Rows for which getCurItem
     * returns null are ignored.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SnsNewMsgEntity curEntity = mAdapter.getCurItem(position);
            if(curEntity != null){
                Intent intent = new Intent(SnsNewMsgActivity.this, SnsTopicDetailsActivityNew_New.class);
                intent.putExtra("view_type", 1);
                intent.putExtra("mid", "" + curEntity.getMid());

                intent.putExtra("cid", "" + getCid());
                intent.putExtra("uid", getUserId_2());
                intent.putExtra("isFromSnsNewMegActivity",true);

                startActivity(intent);
            }
        }
    };
    /**
     * Hides the title bar's right icon but keeps its space, since INVISIBLE still takes part in
     * layout.
     */
    private void initDeleteBtn() {
        ImageView ivTitleBarRight = (ImageView) findViewById(R.id.iv_title_bar_right);
        ivTitleBarRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts {cid, uid, ecid} as JSON. The loading dialog is shown in onBefore and closed in
     * onAfter.
     */
    private void getData(){
        Map<String, String> params = new HashMap<>();
        params.put("cid", String.valueOf(getCid()));
        params.put("uid", String.valueOf(getUserId_2()));
        params.put("ecid", "690528");
		String jsonStr = new Gson().toJson(params);
		HttpManager.postAsync("http://mod.platform.example/SNSC/api/MessageAboutMe", jsonStr, new HttpManager.ResultCallback<Response<List<SnsNewMsgEntity>>>() {
			@Override
			public void onBefore(Request request) {
				mLoadingDialog.show(SnsNewMsgActivity.this);
			}

			@Override
			public void onAfter() {
				mLoadingDialog.close();
			}

			@Override
			public void onError(Request request, Exception e) {
				// A toast appears only when the device has no network. Other errors fail silently.
				if(!NetUtils.isNetworkAvailable(SnsNewMsgActivity.this)){
					EasyToast.showShort(R.string.global_failed_network);
				}
			}

			@Override
			public void onResponse(Response<List<SnsNewMsgEntity>> response) {
				if(response != null){
					if(response.isSuccess()){
                        // Runs on every successful response, even when the list is empty.
                        markMessageIsRead();
						List<SnsNewMsgEntity> list = response.getData();
						if(list != null && list.size() > 0){
						    // Stamps the current cid on each entity before it is shown and cached.
						    for(int i = 0; i < list.size(); i++){
						        list.get(i).setCid(String.valueOf(getCid()));
                            }
							mAdapter.addList(list);
                            SnsMsgListManager.saveMsgListToDB(SnsNewMsgActivity.this, list, moduleType, getUserId_2());
						}else{
							// A successful but empty result shows the empty-state text.
							tv_null.setVisibility(View.VISIBLE);
						}
					}else{
						// A non-success response hides the empty-state text and leaves the list
						// unchanged.
						tv_null.setVisibility(View.GONE);
					}
				}
			}
		},HTTP_TAG_NEW_MSG_ABOUT);
    }

	/**
	 *告诉后台已经读过信息
	 */
    private  void  markMessageIsRead(){

        Map<String, String> map = new HashMap<>();
        map.put("cid", String.valueOf(getCid()));
        map.put("uid", String.valueOf(getUserId_2()));
        map.put("ecid", "690528");
        String json = new Gson().toJson(map);
        // Sent without a tag, so onDestroy does not cancel this request. Its response is ignored
        // and errors are only printed.
        HttpManager.postAsync(3000L, "http://mod.platform.example/SNSC/api/MessageCommentsIsRead", json,
                new HttpManager.ResultCallback<Response<Map<String,String>>>() {

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onAfter() {
                        // Closes the loading dialog again. It can finish after getData's own
                        // onAfter.
                        mLoadingDialog.close();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Response<Map<String,String>> response) {

                    }


                });

    }

    /**
     * When opened from a push, calls Engine.showAppHome before closing this screen.
     */
    @Override
    public void finish() {
        if(isFromXmPush){
            Engine.showAppHome(this);
        }
        super.finish();
    }

    /**
     * Closes the dialog and cancels the list request to stop its callbacks running after the
     * activity is gone.
     */
    @Override
	protected void onDestroy() {
		mLoadingDialog.close();
		HttpManager.cancelTag(HTTP_TAG_NEW_MSG_ABOUT);
		super.onDestroy();
	}
}
