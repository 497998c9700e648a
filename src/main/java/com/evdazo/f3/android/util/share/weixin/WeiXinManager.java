package com.evdazo.f3.android.util.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.evdazo.f3.android.util.PreferencesManager;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享（好友 / 朋友圈）。分享结果由 wxapi.WXEntryActivity 接收。
 */
public class WeiXinManager {

	/** 缩略图边长（微信要求缩略图小于32K） */
	private static final int THUMB_SIZE = 120;

	public enum ShareType {
		LINK
	}

	public interface WeiXinShareCallBack {
		/** 分享请求已发给微信 */
		void onSuccess();
	}

	private final WeiXinShareCallBack mCallBack;

	public WeiXinManager(WeiXinShareCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * 分享到微信
	 *
	 * @param scene 0 好友，1 朋友圈
	 */
	public void share2Weixin(Context context, String title, String description, String url, Bitmap thumb,
			ShareType shareType, int scene) {
		String appId = new PreferencesManager(context).getWeixinKey();
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			msg.thumbData = toThumbData(thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if (api.sendReq(req) && mCallBack != null) {
			mCallBack.onSuccess();
		}
	}

	private static byte[] toThumbData(Bitmap bitmap) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > 32 * 1024 && quality > 10) {
			out.reset();
			quality -= 20;
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		if (scaled != bitmap) {
			scaled.recycle();
		}
		return out.toByteArray();
	}
}
