/*
 * A topic report form. The user picks one of six reasons with radio buttons. The last button
 * reveals a free-text field, and the top-bar "提交" button posts cid, ecid, mid, uid, the reason and
 * a remark as JSON. initUIResource builds the views and initUIData then attaches the listeners, so
 * initUIData needs the fields that initUIResource sets. Any non-null server response shows its
 * notice and closes the screen. The request is tagged with the activity so that onDestroy can
 * cancel it.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec690528.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @name: 话题举报
 */
public class SnsReportActivity extends UI {

    private RadioGroup radioGroup;
    private EditText et_otherReason;
    private TextView tv_submit;
    private LoadingDialog mLoadingDialog;
    /**
     * Reason labels sent to the server. Their order must match the index mapping in
     * mOnCheckedChangeListener.
     */
    private String[] reasonArr = {"暴力色情","反动违法","欺诈勒索","无故骚扰","内容侵权","其他原因"};
    /**
     * The first reason is reported if the user never changes the selection.
     */
    private String curReason = reasonArr[0];
    private RadioButton rb_otherReason;

    /**
     * The layout is set before super.initUIResource and before the dialog and views are created,
     * so that the findViewById calls in initViews can succeed.
     */
    @Override
    public void initUIResource() {
        setContentView(R.layout.module_snsc_report_view);
        tbSetBarTitleText("话题举报");
        mLoadingDialog = new LoadingDialog();
        super.initUIResource();
        initViews();
    }

    private void initViews(){
        radioGroup = (RadioGroup) findViewById(R.id.rg_report);
        et_otherReason = (EditText) findViewById(R.id.et_other_reason);
        // The top bar's right text view is reused as the submit button.
        tv_submit = (TextView) findViewById(R.id.tv_top_bar_right);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText("提交");
    }

    /**
     * The intent carries these ids as ints. They are sent as strings, so a missing extra becomes
     * "-1".
     */
    private String getCid(){
        return String.valueOf(getIntent().getIntExtra("cid",-1));
    }
    private String getMid(){
        return String.valueOf(getIntent().getIntExtra("mid",-1));
    }
    private String getUserId_2(){
        return String.valueOf(getIntent().getIntExtra("uid",-1));
    }

    @Override
    public void initUIData() {
        radioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        tv_submit.setOnClickListener(mOnClickListener);
        initEtReason();
    }

    /**
     * 初始化 其他 原因 view
     */
    private void initEtReason(){
        // The last child of the RadioGroup is taken to be the "其他原因" button, and its check state
        // alone controls whether the text field is visible.
        rb_otherReason = (RadioButton) radioGroup.getChildAt(radioGroup.getChildCount()-1);
        rb_otherReason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                et_otherReason.setVisibility(isChecked?View.VISIBLE:View.GONE);
            }
        });
    }

    /**
     * Maps each radio id to its reason label. An unknown id leaves the previous reason in place.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.rb_violent_pornography: curReason = reasonArr[0];
                    break;
                case R.id.rb_xxxx: curReason = reasonArr[1];
                    break;
                case R.id.rb_blackmail: curReason = reasonArr[2];
                    break;
                case R.id.rb_harass: curReason = reasonArr[3];
                    break;
                case R.id.rb_tort: curReason = reasonArr[4];
                    break;
                case R.id.rb_other: curReason = reasonArr[5];
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A blank remark blocks submission only when "other" is checked. The trim means spaces
            // alone count as blank.
            if(rb_otherReason.isChecked() && TextUtils.isEmpty(et_otherReason.getText().toString().trim())){
                EasyToast.showShort("请输入其他原因");
            }else{
                // The remark text is sent as typed, untrimmed, even when a reason other than
                // "other" is checked.
                submit(getCid(), "690528", getMid(),getUserId_2(), curReason, et_otherReason.getText().toString());
            }
        }
    };

    private void submit(String cid, String eCid,String mid, String uid, String reason,String remark){
        Map<String,String> map = new HashMap<>();
        map.put("cid",cid);
        map.put("ecid",eCid);
        map.put("mid",mid);
        map.put("uid",uid);
        map.put("reason",reason);
        map.put("remark",remark);
        String postJson = new Gson().toJson(map);
        // Tagged with this activity so that onDestroy can cancel it.
        HttpManager.postAsync("http://mod.platform.example/SNSa/api/MessageReport", postJson, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                mLoadingDialog.show(SnsReportActivity.this);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Shows a toast only when offline. Other failures leave the form open with no
                // message.
                if(!NetUtils.isNetworkAvailable(SnsReportActivity.this)){
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }

            @Override
            public void onResponse(Response response) {
                // Shows the server's notice and closes the screen whether or not the report
                // succeeded.
                if(response != null){
                    EasyToast.showShort(response.getNotice());
                    finish();
                }
            }

            @Override
            public void onAfter() {
                mLoadingDialog.close();
            }
        },this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending report by its activity tag.
        HttpManager.cancelTag(this);
        super.onDestroy();
    }
}
