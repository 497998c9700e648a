package com.evdazo.f3.android.corea.ui;

import android.os.Bundle;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GetClientParams;
import com.evdazo.f3.android.corea.manager.GetClientParamsNew;
import com.evdazo.f3.ec690528.android.R;

/**
 * 启动页: 初始化后在子线程获取云控参数，完成后进入 shell_config.xml 中 ShellID 对应的首页(默认14)
 */
public class WelcomeUINew extends UI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_welcome);
		super.onCreate(savedInstanceState);
		Engine.init(getApplicationContext());
		Constants.InitValue(getApplicationContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取云控参数(阻塞)：服务器地址与第三方分享/登录Key，再是缓存版本；失败时使用本地保存的参数
				new GetClientParams(getApplicationContext()).run();
				new GetClientParamsNew(getApplicationContext()).run();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							goModuleEntre(WelcomeUINew.this, 14);
						}
					}
				});
			}
		}).start();
	}
}
