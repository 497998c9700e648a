package com.evdazo.f3.android.module.pushcentre;

import android.content.Context;

import com.evdazo.f3.android.module.videob.DialogEditVideo;

/**
 * 长按消息弹出的删除对话框(与视频记录的删除对话框相同：点击 tv_delete 回调)
 */
public class DeleteMsgDialog extends DialogEditVideo {

	public DeleteMsgDialog(Context context) {
		super(context);
	}
}
