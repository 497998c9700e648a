/*
 * Shows one news article. It reads the message id from the launching intent and shows the progress
 * bar, then starts GetNewsContentFromServerTask with a callback. The callback renders each
 * returned NewsContentBean as an HTML page into the TTWebView and hides the bar again. mHandler
 * carries the show and hide requests. The top-right image opens a ShareCommonDialog built from the
 * first loaded item, so sharing does nothing until the fetch has filled contents. onDestroy
 * unregisters the WeChat share receiver registered in onCreate and releases the dialog if one was
 * made.
 */
package com.evdazo.f3.android.module.infoa;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详细内容呈现
 */
public class NewsDetailUINew extends UI implements ShareCommonDialog.UpdatePointListen {
	/**
	 * Message codes handled by mHandler to toggle mProgressBar.
	 */
	private static final int SHOW_PROGROSS_BAR = 1;
	private static final int HIDE_PROGROSS_BAR = 2;

	/**
	 * 图片路径地址
	 */
	private String imgPath = "";
	/**
	 * Defaults to 0 when the intent has no "msgID" extra; passed to the fetch task as the article
	 * to load.
	 */
	private int msgId;
	private String imageUrl = "";
	/**
	 * Stays null until the fetch callback runs, and showShareDialog does nothing while it is null
	 * or empty.
	 */
	private List<NewsContentBean> contents = null;
	PreferencesManager preferences = null;


	private View btnExit;
	private View mProgressBar;
	private ImageView mTopRightiv;
	private ShareCommonDialog mShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.module_infoa_detail);
		mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
		// The title bar's standard right button is hidden and the three-point image is shown in
		// its place as the share trigger.
		tbGetButtonRight().setVisibility(View.GONE);
		mTopRightiv.setVisibility(View.VISIBLE);
		mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
		mTopRightiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		// Paired with the unregisterReceiver call in onDestroy.
		registerWeixinShareReceiver();
		webView = (TTWebView) findViewById(R.id.webView);
		btnExit = findViewById(R.id.btn_exit);
		mProgressBar = findViewById(R.id.mProgressBar);
		// Must be created before getNewsContent, which reads the picture preference from it.
		preferences = new PreferencesManager(this);
		mQQBaseUiListener = new QQBaseUiListener();
		// Runs after webView, mProgressBar and preferences are assigned, because the fetch and its
		// callback use all three.
		getNewsContent();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Same share action as the top-right image's own listener.
			case R.id.btn_top_right:
				this.showShareDialog();
				break;
			default:
				break;
		}
	}

	
	private void showShareDialog(){
        // Guards against opening the dialog before the content has arrived or when the server
        // returned no items.
        if (contents != null && !contents.isEmpty()) {

            // Only the first item supplies the shared title, text and link, even when several
            // items were loaded.
            String title = contents.get(0).getTitle();
            String content = contents.get(0).getContent();
            String url = contents.get(0).getShareUrl();
            // The fourth argument is passed as an empty string; each other text is passed through
            // StringUtil.isStrEmptyInit first.
            mShareDialog = new ShareCommonDialog(NewsDetailUINew.this, StringUtil.isStrEmptyInit(title),StringUtil.isStrEmptyInit(content),
                    "" ,StringUtil.isStrEmptyInit(url), CommonConstants.SHARE_ARTICLE);
            mShareDialog.setCallBack(mShareItemClickListener);
            mShareDialog.setQqShareListener(mQQBaseUiListener);
            mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(url));
            // The activity receives point updates through OnUpdatePointListen, which does nothing
            // here.
            mShareDialog.setUpdateListen(this);
            mShareDialog.show();
        }

    }

	/**
	 * Set as the dialog's item callback; clicks on share items trigger no extra work in this
	 * class.
	 */
	private DialogClickListener mShareItemClickListener = new DialogClickListener() {
		@Override
		public void onClick(int position) {

		}
	};

	/**
	 * Assigned in onCreate; getHtml and NoImage load their generated pages into it.
	 */
	TTWebView webView;

	/**
	 * 获取新闻内容
	 */
	private void getNewsContent() {
		try {
			Intent intent = getIntent();
			msgId = intent.getIntExtra("msgID",0);
			imageUrl = intent.getStringExtra("imageUrl");
			// Picture mode defaults to 2 when unset, and getHtml embeds article images only when
			// the value is 2.
			final int isAllowPic = preferences.getInt("PACKAGETYPE_PREFERENCE", 2);

			// The bar is shown before the task starts and hidden at the end of the callback,
			// whatever the outcome.
			mHandler.sendEmptyMessage(SHOW_PROGROSS_BAR);
			//调用新开线程获取详细内容。
			new GetNewsContentFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					// The result is cast before the null check, so a null result just leaves
					// contents null.
					contents = (List<NewsContentBean>) result;
					if (result != null) {
						if (contents != null && contents.size() > 0) {
							// Each getHtml call loads a full page into the same web view, so with
							// several items the last one loaded is what stays on screen.
							for (NewsContentBean content : contents) {
								getHtml(content, isAllowPic);
							}
						} else {
							// An empty list shows the "no data" toast; no page is loaded.
							showMessage(getString(R.string.global_request_nodata));
						}
					} else {
						// A null result shows a toast only when the network is unavailable;
						// otherwise the failure is silent.
						if (!NetUtils.isNetworkAvailable(NewsDetailUINew.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}
					mHandler.sendEmptyMessage(HIDE_PROGROSS_BAR);
				}
			}, this, msgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMessage(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	//===============详情页的 css 样式表==================
	static String style = "body{font-family:arial,sans-serif;margin: 0; padding: 0;word-wrap: break-word;}" +
						"p{margin-top:0;margin-bottom:5pt}" +
						"#title_section{padding-top:6pt; repeat-x scroll center bottom;-webkit-background-size:480px 1px;}" +
						"#title{color:#5A5D60;font-weight:bold;text-align:center;font-size:14pt;padding:0 10;}" +
						"#subtitle{color:#3F4144;font-size:8pt;text-align:center;padding-top:3pt;padding-bottom:3pt}" +
						"hr{display: block;position: relative;padding:0;margin: 0px auto;width: 90%;clear: both;border: none;border-top: 1px solid #AAA;border-bottom: 1px solid #FFF;font-size: 1px;line-height: 0;overflow: visible;}" +
						"#body_section{padding-left:8pt;padding-right:8pt;padding-top:3pt;padding-bottom:10px;color:#333;font-size:12pt;line-height:16.5pt;}" +
						"body.night #body_section{color:#3F4144;}" +
						"#body_section.font_large{font-size:14pt;line-height:19pt;}" +
						"#body_section.font_small{font-size:10pt;line-height:13.5pt;}" +
						".photo{position:relative;float:right;width:95px;height:95px;margin:5 0 5 5;clear:right;background-size: 100%;" +
								"background-image: url('file:///android_asset/module_news_detail_pic.png');background-repeat: no-repeat;}" +
						".photo_box{width:90px;height:90px;margin-top:2px;margin-left:2px;overflow:hidden;display:block;border:none;}" +
						"*{-webkit-touch-callout: none; -webkit-tap-highlight-color: rgba(0,0,0,0.15); /*-webkit-user-select: none; }" +
						"@media screen and (-webkit-device-pixel-ratio: 2) {" +
						"#title_section {repeat-x scroll center bottom;}body.night #title_section {repeat-x scroll center bottom;}" +

						"    .image {max-width: 110px;max-height:110px}" +
						"* html .image {width: expression(this.width > 110 ? 110 : true);" +
						"height: expression(this.hetght> 110 ? 110 : true);}";

	/**
	 * Builds a self-contained HTML page from the inline stylesheet: a title block with the add
	 * time as subtitle, a rule, then the body. For example, two image files produce two floated
	 * span.photo boxes, each linking its original URL around its thumbnail. Those boxes come
	 * before the content converted by StringUtil.getHtmlString.
	 */
	public void getHtml(NewsContentBean content, int isAllowPic) {
		try {
			String image = "";
			List<NewsContentBean.ImageFile> imgfile = new ArrayList<NewsContentBean.ImageFile>();
			imgfile = content.getImagefile();
			// Images are added only in picture mode 2; any other value renders text only.
			if (isAllowPic == 2) {
				//判断判断标识是否存在，及集合是否存在数据
				if (imgfile != null && imgfile.size() > 0) {
					for (int i = 0; i < imgfile.size(); i++) {
						String fileurl = imgfile.get(i).getFileUrl();
						String originalurl = imgfile.get(i).getOriginalUrl();
						image += "<span class='photo'><a href ='"+originalurl+"'><img class='photo_box' src='" + fileurl + "'/></a></span>";
					}
				}
			}
			String html = "<html><head><style type='text/css'>" + style + "</style></head><body>" +
					"<div id='title_section'>" +
					"<div id='title'>" + content.getTitle() + "</div>" +
					"<div id='subtitle'>" + content.getAddTime() + "</div></div>" +
					"<hr/>" +
					"<div id='body_section'>" +
					image +
					StringUtil.getHtmlString(content.getContent())+
					"</div>\t</body></html>";
			// An empty base URL is used, so the page has no origin for relative links.
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			// CustomWebViewClient is attached after the page load is started and handles the web
			// view's navigation, such as the image links.
			webView.setWebViewClient(new CustomWebViewClient(NewsDetailUINew.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示无图片情况
	 *
	 * @param content
	 */
	private void NoImage(NewsContentBean content) {
		try {
			// Same page skeleton as getHtml but with no image block, and no web view client is set
			// here.
			String html = "<html><head><style type='text/css'>" + style + "</style></head><body>" +
					"<div id='title_section'>" +
					"<div id='title'>" + content.getTitle() + "</div>" +
					"<div id='subtitle'>" + content.getAddTime() + "</div></div>" +
					"<hr/>" +
					"<div id='body_section'>" +
					StringUtil.getHtmlString(content.getContent())+"</p>"+
					"</div>\t</body></html>";
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with no looper argument while the activity is constructed, so it binds to the main
	 * thread's looper. Progress bar changes therefore always run on the UI thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case SHOW_PROGROSS_BAR:
					mProgressBar.setVisibility(View.VISIBLE);
					break;
				case HIDE_PROGROSS_BAR:
					mProgressBar.setVisibility(View.GONE);
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void OnUpdatePointListen(int pointType, String shareInfo){
	}

	@Override
	protected void onDestroy() {
		// Guards the unregister so it is skipped when no receiver is held.
		if(weiXinShareReceiver != null) {
			unregisterReceiver(weiXinShareReceiver);
		}
        // The dialog exists only if the user opened sharing at least once.
        if(mShareDialog != null){
            mShareDialog.release();
        }
        super.onDestroy();
	}
}
