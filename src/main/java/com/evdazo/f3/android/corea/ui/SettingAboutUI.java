package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.AthaurityBean;
import com.evdazo.f3.android.corea.entity.AuthorityResponse;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

public class SettingAboutUI extends UI{

    private TextView versionName;
    private TextView tvCopyright;
    private TextView tvWapUrl;
    private TextView tvSupport;
	private TextView tvProtocol;
    private TextView tvSupportTitle;
    private TextView mTechnicalTv;
    private ImageView setting_about_icon;
    private LinearLayout llBottom;
    private View mBackBtn;
    public int screenHeight;
    public int screenWidth;
    /**
     * Expected as "link,support": text before the first comma becomes the link, and the rest
     * becomes the support HTML. It is null when the extra is missing.
     */
    private String aboutUrl;
    /**
     * Holds the last successful authority data; only its show name is used here.
     */
    private AthaurityBean bean;
  
    @Override
    public void initUIResource() {
        super.initUIResource();
        setContentView(R.layout.module_setting_about);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        llBottom = (LinearLayout) findViewById(R.id.ll_settting_bottom);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llBottom.getLayoutParams();
        // The bottom block takes 90% of the display width, e.g. 972 px on a 1080 px screen.
        lp.width = (int) (screenWidth*0.9);
        llBottom.setLayoutParams(lp);
        versionName = (TextView) findViewById(R.id.setting_about_version_name);
		tvProtocol = (TextView) findViewById(R.id.protocol);
        tvSupport = (TextView) findViewById(R.id.setting_about_support);
        tvSupportTitle = (TextView) findViewById(R.id.title_setting_about_support);
        setting_about_icon = (ImageView) findViewById(R.id.setting_about_icon);
        setting_about_icon.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                DialogAboutSetting dialog = new DialogAboutSetting(SettingAboutUI.this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        tvCopyright = (TextView) findViewById(R.id.copyright);
        tvWapUrl = (TextView) findViewById(R.id.tv_wapurl);
        aboutUrl = getIntent().getStringExtra("aboutUrl");

		tvProtocol.setOnClickListener(this);
		
        mBackBtn = findViewById(R.id.set_about_btn_exit);
        mBackBtn.setOnClickListener(this);
        mTechnicalTv = (TextView) findViewById(R.id.technical_support_tv);
        mTechnicalTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
        mTechnicalTv.getPaint().setAntiAlias(true);
        mTechnicalTv.setOnClickListener(this);

        loadData();

    }

    private HttpManager.ResultCallback<AuthorityResponse<AthaurityBean>> initCallBack = new HttpManager.ResultCallback<AuthorityResponse<AthaurityBean>>() {
        public void onBefore(Request request) {
            super.onBefore(request);
            showLoadingDialog();
        }

        public void onAfter() {
            super.onAfter();
            dismissLoadingDialog();
        }

        // A message is shown only when the device reports no network; other failures stay silent.
        public void onError(Request request, Exception e) {

            if (!NetUtils.isNetworkAvailable(SettingAboutUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        public void onResponse(AuthorityResponse<AthaurityBean> response) {

            // A failed result or null data leaves the support text as initUIData set it. A hidden
            // support row stays hidden even when text arrives.
            if (response.isResult()) {
                bean = response.getData();
                if (bean != null) {
                    tvSupport.setText(bean.getShowName());
                }

            }
        }
    };

    public void loadData(){
        // The query is appended directly, so GET_AUTHORITY must already end where a parameter can
        // start.
        HttpManager.getAsync(Constants.GET_AUTHORITY + "ecid=690528", initCallBack);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        versionName.setText("v" + Engine.getVersionName(getApplicationContext()));

        // An empty aboutUrl yields an empty link and a zero-length span, so nothing is clickable.
        final String url = getWapUrl(aboutUrl);
        SpannableString spannableString = new SpannableString(url);
        // The span covers the whole link text and opens CompanySupportUI with that link in the
        // "url" extra.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SettingAboutUI.this, CompanySupportUI.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

        }, 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvWapUrl.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        tvWapUrl.setMovementMethod(LinkMovementMethod.getInstance());

        // Empty support text hides both the value and its title.
        if (!StringUtil.isNullOrEmpty(getSurport(aboutUrl))) {
            tvSupport.setText(Html.fromHtml(getSurport(aboutUrl)));
            tvSupport.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvSupport.setVisibility(View.GONE);
            tvSupportTitle.setVisibility(View.GONE);
        }
        tvCopyright.setText(Html.fromHtml(getResources().getString(R.string.setting_about_row1)));
        tvCopyright.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Example: "a,b,c" gives "a"; null or empty input gives "".
     */
    private String getWapUrl(String aboutUrl) {
        String wapUrl = "";
        if (!StringUtil.isNullOrEmpty(aboutUrl)) {
            wapUrl = aboutUrl.substring(0,aboutUrl.indexOf(","));
        }
        return wapUrl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_about_btn_exit:
                finish();
                break;
			case R.id.protocol:
				startActivity(new Intent(this,ProtocolUI.class));
				break;
            case R.id.technical_support_tv:
                // Opens the support screen without a "url" extra, unlike the link span.
                startActivity(new Intent(SettingAboutUI.this,CompanySupportUI.class));
                break;
            default:
                break;
        }
    }

    /**
     * Takes everything after the first comma: "a,b,c" gives "b,c"; null or empty input gives "".
     */
    private String getSurport(String aboutUrl) {
        String surport = "";
        if (!StringUtil.isNullOrEmpty(aboutUrl)) {
            surport = aboutUrl.substring(aboutUrl.indexOf(",") + 1, aboutUrl.length());
        }
        return surport;
    }

    /**
     * Back finishes the screen and reports the key handled; other keys go to the base class.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			flag = true;
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
        return flag;
	}
}
