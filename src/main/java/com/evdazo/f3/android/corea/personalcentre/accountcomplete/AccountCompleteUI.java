package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.ec690528.android.R;

/**
 * 老用户完善账号：绑定已有账号 / 获取验证码 / 输入验证码 / 设置密码 四个页面的容器。
 * 完成后由页面设置 RESULT_OK 并关闭。
 */
public class AccountCompleteUI extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setId(R.id.account_frame_layout);
		setContentView(frameLayout);
		super.onCreate(savedInstanceState);
		initFragmentManager();
		if (savedInstanceState == null) {
			// 第一页不加入回退栈，返回即关闭
			mFragmentManager.beginTransaction()
					.add(R.id.account_frame_layout, new AccountCompleteFragment())
					.commit();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
