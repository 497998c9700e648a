/*
 * Receives WeChat SDK callbacks: an API built with the app key from preferences sends the
 * launching intent, and any later one, to onResp. A successful SendAuth response is rebroadcast as
 * a sticky "weixin_oathLogin" broadcast carrying its token. Any other successful response sets the
 * friend or moments share flag in preferences and broadcasts "weixin_share". The activity finishes
 * after every response.
 */
package com.evdazo.f3.ec690528.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;

public class WXEntryActivity extends UI implements IWXAPIEventHandler {

	private IWXAPI api;
	private PreferencesManager manager;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		manager = new PreferencesManager(WXEntryActivity.this);
		api = WXAPIFactory.createWXAPI(this, manager.getWeixinKey(), true);
		api.handleIntent(getIntent(), this);
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for the new launch before the SDK handles it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		// Only errCode 0 is handled; any other code goes straight to finish with no broadcast.
		case 0:
			switch(resp.getType()){
			// The cast in this branch shows that type 1 is read as a SendAuth response.
			case 1:
				String code = ((SendAuth.Resp)resp).token;
				Intent intent0 = new Intent("weixin_oathLogin");
				intent0.putExtra("WeChatLogin", true);
				intent0.putExtra("WeChatCode", code);
				// Sticky, so a receiver registered after this activity finishes still gets the
				// code.
				sendStickyBroadcast(intent0);
				WXEntryActivity.this.finish();
				break;
			default:
				// Both flags are cleared first, so exactly one ends up true: a CurWeChatType of -1
				// selects moments and any other value selects the friend flag.
				manager.setWeiXinShareStatue(false);
				manager.setWeiXinCircleShareStatue(false);
				if (manager.getCurWeChatType() == -1) {// 点击的是朋友圈
					manager.setWeiXinCircleShareStatue(true);
				} else {// 好友
					manager.setWeiXinShareStatue(true);
				}
				Intent intent = new Intent("weixin_share");
				sendStickyBroadcast(intent);
				EasyToast.showShort("分享成功");
				break;
			}
			break;
		}
		WXEntryActivity.this.finish();
	}

}
