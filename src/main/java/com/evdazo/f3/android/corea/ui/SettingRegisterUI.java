/*
 * Registers a phone number in two steps: request an SMS verification code, then submit that code.
 * initUIData restores the last number and, if the last code was sent less than
 * Constants.TEST_CODE_SEND_DISTANCE seconds ago, resumes the countdown and opens straight on the
 * code-entry panel. GetVerificationCodeTask and RegistTask run the server calls off the UI thread.
 * WaitThread and GetVerificationCodeTask report back through the shared handler `handle`, which
 * switches panels and updates the resend button. The flag field decides whether leaving, by exit,
 * back key or successful registration, opens the shell's entry activity or just finishes.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.AsyncUserThread;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import org.w3c.dom.Document;

public class SettingRegisterUI extends UI{

	private Button bNext, bRegist;
	private View bExit;
	private LinearLayout lPre, lNext;
	private EditText etUid, etVerificationCode;
	private String uid;
	private TextView tvCodeSentTo;
	private Button bWait;
	private WaitThread waitThread;
	private PreferencesManager pManager;
	/**
	 * When true, exit() starts the shell's entry activity before finishing; it starts from the
	 * "flag" extra and is set true after a successful registration.
	 */
	private boolean flag = false;
	private boolean isCancle = false;
	/**
	 * True only when the "from" extra equals "circle"; a successful registration then finishes
	 * without a toast or exit().
	 */
	private boolean isFromeCicle = false;
	private CheckBox nextCheck, bindCheck;


	@Override
	public void initUIResource() {
		this.setContentView(R.layout.framework_regist);
		super.initUIResource();
		showSoftKeyBoard();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		showSoftKeyBoard();

	}

	public void goProtocol(View v) {
		ProtocolUI.goProtocolUI(SettingRegisterUI.this);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intIntent = getIntent();
		try {
			// A missing "from" extra gives null, so equals throws NullPointerException; the empty
			// catch swallows it and isFromeCicle stays false.
			if (intIntent.getStringExtra("from").equals("circle")) {
				isFromeCicle = true;
			}
		} catch (Exception e) {
		}
		intIntent.getStringExtra("BName");
		flag = intIntent.getBooleanExtra("flag", false);
		isCancle = intIntent.getBooleanExtra("isCancle", false);
		System.out.println("flag===" + flag);
		bNext = (Button) findViewById(R.id.btn_next);
		bRegist = (Button) findViewById(R.id.btn_regist);
		bExit = findViewById(R.id.btn_exit);
		nextCheck = (CheckBox)findViewById(R.id.nextCheck);
		bindCheck = (CheckBox)findViewById(R.id.bindCheck); 
		bNext.setOnClickListener(this);
		bExit.setOnClickListener(this);
		bRegist.setOnClickListener(this);
		if (!isCancle) {
			bExit.setVisibility(View.GONE);
		} else {
			bExit.setVisibility(View.VISIBLE);
		}
		lPre = (LinearLayout) findViewById(R.id.setting_regist_pre);
		etUid = (EditText) findViewById(R.id.setting_regist_et_uid);
		lNext = (LinearLayout) findViewById(R.id.setting_regist_next);
		tvCodeSentTo = (TextView) findViewById(R.id.setting_regist_tv_code);
		etVerificationCode = (EditText) findViewById(R.id.setting_regist_et_code);
		bWait = (Button) findViewById(R.id.setting_regist_b_wait);
		bWait.setOnClickListener(this);
		

		pManager = new PreferencesManager(this);
		if (pManager.getUserId("").startsWith("1")) {
			etUid.setHint(R.string.msg_input_mobile2);
		}
		// Prefills the last requested number and copies it into uid, so the "sent to" text below
		// can show it.
		if (pManager.getLastRegistNumber() != null
				&& !"".equals(pManager.getLastRegistNumber())) {
			etUid.setText(pManager.getLastRegistNumber());
			uid = etUid.getText().toString();
		}
		// Seconds since the last successful code request; the stored time must parse as a long. If
		// the distance were 60 and the code went out 25 s ago, dis is 25 and the countdown resumes
		// at 35.
		long t2 = System.currentTimeMillis();
		long t1 = Long.parseLong(pManager.getLastSendCodeTime());
		int dis = (int) ((t2 - t1) / 1000);
		if (dis < Constants.TEST_CODE_SEND_DISTANCE) {
			// 继续倒计时剩余的秒数
			waitThread = new WaitThread(Constants.TEST_CODE_SEND_DISTANCE - dis);
			waitThread.start();
			tvCodeSentTo.setText("短信验证信息已发送到： " + uid);
			bWait.setEnabled(false);
			lPre.setVisibility(View.GONE);
			lNext.setVisibility(View.VISIBLE);
			bRegist.setVisibility(View.VISIBLE);
			bNext.setVisibility(View.GONE);
		} else {
			lPre.setVisibility(View.VISIBLE);
			lNext.setVisibility(View.GONE);
			bRegist.setVisibility(View.GONE);
			bNext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created on the thread that builds the activity, so messages from WaitThread and the tasks
	 * are handled there and can touch views. arg1 1 re-enables bWait, 2 switches to the code-entry
	 * panel, 3 leaves the screen; a non-empty "message" string in the data becomes bWait's text.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String sendMsg = msg.getData().getString("message");

			// This local flag shadows the field; the field is read below as
			// SettingRegisterUI.this.flag.
			int flag = msg.arg1;
			if (flag == 1) {
				bWait.setEnabled(true);
			} else if (flag == 2) {
				// 获取验证码成功后，提示短信验证信息已发送至
				tvCodeSentTo.setText("短信验证信息已发送到： " + uid);
				bRegist.setVisibility(View.VISIBLE);
				bNext.setVisibility(View.GONE);
				lPre.setVisibility(View.GONE);
				lNext.setVisibility(View.VISIBLE);
				bWait.setEnabled(false);// button disable
			} else if (flag == 3) {// 注册刷新
				// Same redirect as exit(): the entry class defaults to HomeUI and is replaced by
				// the module entry registered for the shell ID, if one exists.
				if (SettingRegisterUI.this.flag) {
					Intent intent = new Intent();
					String entranceClass = HomeUI.class.getName();
					String shellId = ShellController
							.getShellIDByShellConfig(SettingRegisterUI.this);
					if (ModuleController
							.getModule(getApplicationContext())
							.containsKey(StringUtil.convertToInt(shellId, 14))) {
						TTModule module = ModuleController
								.getModule(getApplicationContext()).get(
										StringUtil.convertToInt(shellId, 14));
						entranceClass = module.getModuleEnter();
					}
					intent.setClassName(getApplicationContext(), entranceClass);
					startActivity(intent);
					finish();
				} else {

					// Otherwise a settings-list refresh is broadcast before closing.
					Intent i = new Intent(
							"com.evdazo.tt.ec690528.REFRESH_SETTING_LIST");
					sendBroadcast(i);
					finish();

				}
			}

			if (sendMsg != null && !"".equals(sendMsg)) {
				bWait.setText(sendMsg);
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		ContentValues cv = new ContentValues();
		String userid = etUid.getText().toString();
		GetVerificationCodeTask rst;
		switch (id) {
		case R.id.btn_exit: {
			exit();
			break;
		}
		case R.id.btn_next://点击按钮1,获取验证码。
			// Both actions need the agreement checkbox of their panel to be ticked.
			if (nextCheck.isChecked()) {
				//若输入手机号码不为空（合法）时
				if((userid != null && !"".equals(userid)) && StringUtil.IsUserNumber(userid)){
					uid = userid;//把输入手机号赋值给管理类uid
					//把手机号和随机数
					cv.put("LoginMsisdn", uid);
					cv.put("MD5Verify", "123");  
					cv.put("ECID", "690528");
					//管理类调用AsyncTask
					rst = new GetVerificationCodeTask(this, cv);
					rst.execute(cv);
					pManager.setLastRegistNumber(userid);
				}
				//若输入手机号码为空时
				else if(userid == null || "".equals(userid)){
					Toast.makeText(SettingRegisterUI.this, "手机号为空，请输入手机号！", Toast.LENGTH_SHORT).show();
				}
				//若输入手机号码为非法时
				else{
					Toast.makeText(SettingRegisterUI.this, "手机号有误，请重新输入！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast("请先阅读并同意《用户协议》"); 
			}
			break;
		case R.id.btn_regist://点击按钮2，提交验证码
			if (bindCheck.isChecked()) {
				ContentValues cv1 = new ContentValues();
				String verCode = etVerificationCode.getText().toString();
				if (verCode != null && !"".equals(verCode)) {
					// uid is re-read from the number field, so a number edited after the code
					// request is the one submitted.
					uid = userid;
					// The IMSI is used if present; when it is null or empty the IMEI is used
					// instead. Either one goes under the "IMEI" key.
					String Imsi = Engine.getMe(SettingRegisterUI.this).getImsi(); 
					if (Imsi == null || Imsi.equalsIgnoreCase("")) {
						Imsi = Engine.getMe(SettingRegisterUI.this).getImei();
					}
					cv1.put("IMEI", Imsi);
					cv1.put("ECID", "690528");
					cv1.put("Msisdn", uid);

					cv1.put("Platform", "a");
					cv1.put("Version", Engine.getVersionCode(this));
					cv1.put("UA", Engine.getUa());
					cv1.put("VerificationCode", verCode);
					RegistTask rstTask = new RegistTask(this, uid, verCode, handle);
					rstTask.execute(cv1);
				} else {
					Toast.makeText(SettingRegisterUI.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				}
				
			} else {
				showToast("请先阅读并同意《用户协议》"); 
			}
			break;
		case R.id.setting_regist_b_wait://点击按钮3，再次获取验证码
			// Clears any code already typed, since a new code is being requested.
			etVerificationCode.setText("");
			//若输入手机号码不为空（合法）时
			if((userid != null && !"".equals(userid)) && StringUtil.IsUserNumber(userid)){
				uid = userid;//把输入手机号赋值给管理类uid
				//把手机号和随机数给管理类
				cv.put("LoginMsisdn", uid);
				cv.put("IMEI", Engine.getMe(SettingRegisterUI.this).getImsi());
				cv.put("ECID", "690528");
				cv.put("MD5Verify", "123");  
				//管理类调用AsyncTask
				rst = new GetVerificationCodeTask(this, cv);
				rst.execute(cv);
				pManager.setLastRegistNumber(userid);
			}
			//若输入手机号码为空或非法时
			else{
				lPre.setVisibility(View.VISIBLE);
				lNext.setVisibility(View.GONE);
				bRegist.setVisibility(View.GONE);
				bNext.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves the screen. When flag is set it first starts the shell's entry activity, chosen as in
	 * the handler's arg1 3 case; it finishes in both cases.
	 */
	public void exit(){
		if (flag) {// 取消注册返回上一页面
			Intent intent = new Intent();
			String entranceClass = HomeUI.class.getName();
			String shellId = ShellController
					.getShellIDByShellConfig(SettingRegisterUI.this);
			if (ModuleController
					.getModule(getApplicationContext())
					.containsKey(StringUtil.convertToInt(shellId, 14))) {
				TTModule module = ModuleController
						.getModule(getApplicationContext()).get(
								StringUtil.convertToInt(shellId, 14));
				entranceClass = module.getModuleEnter();
			}
			intent.setClassName(getApplicationContext(), entranceClass);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Counts down from sec to 1 and posts "N秒后可重新发送" for each second, so sec 3 posts 3, 2 and 1.
	 * It then posts "重新发送" with arg1 1, which re-enables bWait. An interrupt during sleep returns
	 * early, and the re-enable message is never sent.
	 */
	public class WaitThread extends Thread {

		private int sec;

		public WaitThread(int sec) {
			this.sec = sec;
		}

		@Override
		public void run() {
			super.run();
			// 获取验证码发送成功后，按钮在倒计时期间不可用
			for (int i = this.sec; i > 0; i--) {
				try {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("message", i + "秒后可重新发送");
					msg.setData(b);
					handle.sendMessage(msg);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					LogManager.logEx(e);
					e.printStackTrace();
					return;
				} 
			}

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("message", "重新发送");
			msg.setData(b);
			msg.arg1 = 1;
			handle.sendMessage(msg);
		}
	}

	/**
	 * Requests a verification code. On success it moves the UI to the code-entry panel and starts
	 * the resend countdown.
	 */
	public class GetVerificationCodeTask extends
	AsyncTask<Object, Response, Object> {

		private Context context;

		private String resultDesc;

		private ProgressDialog loadingDialog;

		public GetVerificationCodeTask(Context context, ContentValues cv) {
			this.context = context;
			this.cv = cv;

		}

		private ContentValues cv;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built lazily, once per task instance.
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.getProgressDialog(context,
						"发送中...请稍等", true);
			}
			loadingDialog.show();
		}

		// 把获取命令发送给AsyncTask
		@Override
		protected Response doInBackground(Object... params) {// 这里的params
			// 可变参数，相当于一个数组
			Response response = new Response() {
				@Override
				public Response parseXML(Document document) {
					Response res = super.parseXML(document);
					try {
						if (res.isResult()) {
							resultDesc = getNodeByTagName(document,
									"ResultDesc");
						}
					} catch (Exception e) {
						LogManager.logEx(e);
					}
					return res;
				}
			};
			// Failures are only logged, and the unexecuted response object is returned in their
			// place.
			try {
				response = response.execute(
						Constants.getCentralInterfaceServer(context)+Constants.INTERFACE_GET_REG_VERIFICATIONCODE, cv);// 取到随机数
			} catch (Exception e) {
				LogManager.logEx(e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(final Object result) {
			final Response response = (Response) result;
			LogManager.d(getClass(), result.toString());
			loadingDialog.dismiss();
			if (response != null) {
				// The response's notice replaces any ResultDesc captured while parsing.
				resultDesc = response.getNotice();
			}
			// The send time is saved so that reopening the screen inside the window resumes the
			// countdown, as initUIData does.
			if (response.isResult()) {
				LogManager.d(getClass(), resultDesc);
				Message msg = new Message();
				msg.arg1 = 2;
				handle.sendMessage(msg);
				new PreferencesManager(context)
				.setLastSendCodeTime(String
						.valueOf(System.currentTimeMillis()));
				waitThread = new WaitThread(Constants.TEST_CODE_SEND_DISTANCE);
				waitThread.start();
			} else if (Engine.hasInternet(context)) {
				if (resultDesc != null) {
					Toast.makeText(context, resultDesc,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "发送失败，请稍后重试！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(R.string.global_failed_network)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show();
			}
		}
	}

	/**
	 * Submits the number and verification code through AsyncUserThread and acts on its boolean
	 * result.
	 */
	public class RegistTask extends //AsyncTask 异步（多线程）类
	AsyncTask<Object, Boolean, Object> {

		private Context context; 

		private ProgressDialog loadingDialog; 

		private String msisdn;

		private String verCode;

		// 构造方法（根据客户端系统自带的参数AsyncTask）
		public RegistTask(Context context, String msisdn, String verCode,
				Handler handler) {
			this.context = context;
			this.msisdn = msisdn;
			this.verCode = verCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 点击按钮，开始注册。弹出等待框
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.getProgressDialog(context,
						"发送中...请稍等", true);
			}
			loadingDialog.show();
		}

		// 把注册命令发送给AsyncTask
		@Override
		protected Boolean doInBackground(Object... params) {// AsyncUserThread管理（和服务器通信）
			// Runs in the background; the Boolean it returns is unboxed in onPostExecute.
			return new AsyncUserThread(context, msisdn, verCode)
			.run();
		}

		@Override
		// 根据返回命令做出对应操作
		protected void onPostExecute(final Object result) {
			boolean isRegistSucess = (Boolean) result;
			// 点击按钮后，注册结束。隐藏等待框
			loadingDialog.dismiss();
			// Setting flag true makes exit() open the shell's entry activity. A screen opened from
			// "circle" just finishes instead.
			if (isRegistSucess) {// 用户注册成功
				pManager.setLastRegistState(true);
				flag = true;
				if (isFromeCicle) {
					finish();
				}else {
					Toast.makeText(context, "注册成功！", Toast.LENGTH_SHORT).show();
					exit();
				}
			} else {// 注册失败或网络连接不上
				// A failure with network access is reported as a wrong code; without network
				// access, a dialog is shown.
				if (Engine.hasInternet(context)) {
					Toast.makeText(context, "注册码有误，请重新输入！",
							Toast.LENGTH_SHORT).show();
				} else {
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage(R.string.global_failed_network)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The interrupt stops the countdown thread at its next sleep, so it stops posting to the
		// handler.
		if (waitThread != null) {
			waitThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through exit(), so the flag-driven redirect also happens on
		// back.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
