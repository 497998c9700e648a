/*
 * Collects a payment password in an untitled dialog that ignores outside touches, and reports the
 * outcome through OnInputPwdListener. Confirm passes the typed text to onPwd. The close button and
 * a cancel, such as back, both go to onCancel. Each show clears the field and then opens the
 * keyboard, and the forgot-password link opens the pay-password setup screen for the stored phone
 * number.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.TextNoEmptyHelper;
import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.ec690528.android.R;

/**
 * 输入密码对话框.
 */
public class McInputPayPwdDialog extends Dialog implements
		android.view.View.OnClickListener {

	private static final String TAG = "McInputPayPwdDialog";
	private EditText mPwdEt;
	private Button mConfirmBtn;
	private OnInputPwdListener mOnInputPwdListener;

	private PreferencesManager mPreferencesManager;
	
	/**
	 * Posted from show with a 100 ms delay, so the keyboard is requested only after the dialog has
	 * been shown.
	 */
	private Runnable mOpenKeyboardRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mPwdEt != null) {
				Utils.openKeyBoard(getContext(), mPwdEt);
			}
		}
	};

	public McInputPayPwdDialog(Context context,OnInputPwdListener onInputPwdListener) {
		super(context, R.style.translucentDialog);
		mOnInputPwdListener = onInputPwdListener;
		mPreferencesManager = new PreferencesManager(getContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.framework_mc_input_pwd_dialog);

		mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
		mPwdEt = (EditText) findViewById(R.id.pwd_et);
		
		mConfirmBtn.setOnClickListener(this);
		findViewById(R.id.forget_pwd_tv).setOnClickListener(this);
		findViewById(R.id.close_ib).setOnClickListener(this);

		TextNoEmptyHelper.bind(mConfirmBtn, mPwdEt);
		
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				LogManager.d(TAG, "User cancel input pwd dialog.");
				mOnInputPwdListener.onCancel();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate on the first call, so the field exists by now. Clearing it
		// means a reused dialog never shows the previous password.
		if (mPwdEt != null) {
			mPwdEt.setText("");
			mPwdEt.postDelayed(mOpenKeyboardRunnable, 100);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close_ib:
			mOnInputPwdListener.onCancel();
			break;
		// The dialog is not dismissed here, so it remains open beneath the setup screen.
		case R.id.forget_pwd_tv:
			getContext()
					.startActivity(
							MemberShipSetPayPwdUI
									.createIntent(
											getContext(),
											mPreferencesManager
													.getUserNewPhone()));
			break;
		case R.id.confirm_btn:
			LogManager.d(TAG, "User confirm pwd input.");
			String pwd = mPwdEt.getText().toString();
			mOnInputPwdListener.onPwd(pwd);
			break;
		}
	}

	/**
	 * The close and confirm buttons do not dismiss the dialog themselves, so implementations must
	 * do it in these callbacks.
	 */
	public interface OnInputPwdListener {
		
		public void onCancel();
		
		public void onPwd(String pwd);
	}

}
