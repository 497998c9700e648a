/*
 * Activity where the user picks a circle to share content into. It reads the share module and
 * module type from the launching intent, requests the circle list, and gets the result through a
 * Handler. The Handler filters the result into mItemList and binds an adapter. Tapping a row opens
 * SnsSendShareCircleUI with the share module, the chosen circle and the module type. A RESULT_OK
 * from that screen closes this one too.
 */
package com.evdazo.f3.android.module.snsc.sharetosns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdazo.f3.android.corea.entity.push.base.ShareMessageModule;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.sharetosns.adapter.CircleListAdapter;
import com.evdazo.f3.android.module.snsc.sharetosns.bean.CircleListBean;
import com.evdazo.f3.android.module.snsc.sharetosns.utils.GetCircleListUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.LinkedList;

import org.json.JSONObject;

/**
* @ClassName: SelectShareToCircleUI
* @Package com.evdazo.f3.android.module.snsc.sharetosns
* @Description: 应用级别的分享,将分享内容分享给指定的圈子,此处是选择圈子页面
*/

public class SelectShareToCircleUI extends UI {

    /**
     * Message code the list callback uses to hand the fetched circles to the handler.
     */
    private final static int GET_CIRCLE_SUCCESS = 1;


    private PreferencesManager mPreManager;

    private PullToRefreshListView mPullToRefresh;
    private ListView mListView;


    private ShareMessageModule mShareMessageModule;
    private int mModuleType;

    private CircleListAdapter mCircleListAdapter;
    /**
     * Request code for the send screen, checked again in onActivityResult.
     */
    private final int SEND_TOPIC_SUCCESS = 2;

    /**
     * The circles that passed the filter, in list order. Row clicks index into this list, so it
     * must match what the adapter shows.
     */
    private LinkedList<CircleListBean> mItemList = new LinkedList<>();


    /**
     * The Handler is created with the activity and is tied to the thread that built it.
     * handleMessage therefore updates the list and adapter on that thread, not on the thread
     * running the fetch callback.
     */
    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {

                case GET_CIRCLE_SUCCESS:
                    SelectShareToCircleUI.this.hideLoading();
                    // Only circles with audit status 1 are kept. Example: a circle of type 1 whose
                    // getIsAdmin is 0 is kept only if it allows public topics. With any other
                    // admin value, or a type other than 1, an audited circle is always kept.
                    LinkedList<CircleListBean> tempList = (LinkedList<CircleListBean>)msg.obj;
                    if(tempList!=null && !tempList.isEmpty()){

                        for (CircleListBean circleBean: tempList) {
                            if(circleBean.getAuditStatus() == 1){
                                if(circleBean.getType()==1){ //1私有, 2公开
                                    if(circleBean.getIsAdmin()==0){
                                        if(circleBean.isEnablePublicTopics()){
                                            mItemList.add(circleBean);
                                        }
                                    }else{
                                        mItemList.add(circleBean);
                                    }

                                }else{
                                    mItemList.add(circleBean);
                                }

                            }
                        }
                        // A new adapter is built over the whole of mItemList and replaces the one
                        // before it on each successful result.
                        mCircleListAdapter = new CircleListAdapter(SelectShareToCircleUI.this,mItemList);
                        mListView.setAdapter(mCircleListAdapter);




                    }


                    break;

            }
        }
    };


    @Override
    public void initUIResource() {
        super.initUIResource();
        setContentView(R.layout.activity_select_circle_list);
        mPreManager = new PreferencesManager(this);
        mPullToRefresh = (PullToRefreshListView) findViewById(R.id.pullable_scroll);
        // Pulling is turned off, so the list is loaded once in initUIData and is not refreshed by
        // a pull.
        mPullToRefresh.setPullToRefreshEnabled(false);
        mListView = mPullToRefresh.getRefreshableView();
        View vRoot = findViewById(R.id.title_bar);
        if (vRoot != null)
            vRoot.setBackgroundColor(mPreManager.getTitleBgColor());
        findViewById(R.id.btn_exit).setOnClickListener(this); // 退出按钮
        //设置标题
        tbSetBarTitleText("请选择圈子");
        //点击圈子进入分享发送页
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mItemList!=null && mItemList.size()>=position){
                    // The clicked position is shifted down by one before indexing. List position 1
                    // maps to mItemList index 0.
                    CircleListBean circleListBean = mItemList.get(position-1);
                    if(circleListBean!=null){
                        // Without a share module from the intent, a tap does nothing.
                        if(mShareMessageModule!=null){
                            Intent intent = new Intent(SelectShareToCircleUI.this,SnsSendShareCircleUI.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("shareMsgModule",mShareMessageModule);
                            mBundle.putSerializable("circleBean",circleListBean);
                            mBundle.putInt("moduleType",mModuleType);
                            intent.putExtras(mBundle);
                            startActivityForResult(intent,SEND_TOPIC_SUCCESS);
                        }

                    }
                }
            }
        });

        Intent intent = getIntent();
        mShareMessageModule = (ShareMessageModule) intent.getSerializableExtra("shareMsgModule");
        // If the extra is absent, the current field value is kept, which is 0 unless it was set
        // earlier.
        mModuleType = intent.getIntExtra("moduleType", mModuleType);

    }

    @Override
    public void initUIData() {
        super.initUIData();
        getCircleList() ;

    }

    private void getCircleList() {
        JSONObject request = new JSONObject();
        try {
            request.put("ECID", "690528");                            //企业版本号
            request.put("Msisdn", mPreManager.getUserNewPhone());            //用户手机号码
            // The module type is sent as a string, in the same value as the int passed to execute.
            request.put("moduleType", "" + mModuleType);
            request.put("uid","0");
            StringBuffer buffer = new StringBuffer();
            request.put("CInfo", buffer.toString());            //cInfo
        } catch (Exception e) {
            e.printStackTrace();
        }
        GetCircleListUtils getCircleListUtils = new GetCircleListUtils();
        // The callback sends a message only for a non-null list. A null result posts nothing, so
        // the handler never runs.
        getCircleListUtils.execute(new CallBack<LinkedList>() {
            @Override
            public void doCallBack(LinkedList o) {
                Message m = Message.obtain();
                if (o != null) {
                    m.what = GET_CIRCLE_SUCCESS;
                    m.obj = o;
                    handler.sendMessage(m);
                }
            }
        }, this, request, mModuleType);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_exit:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of the send screen, leave this chooser
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SEND_TOPIC_SUCCESS:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
