package com.evdazo.f3.android.util.base;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * 常用系统Intent
 */
public class IntentUtils {

	/**
	 * 直接拨打电话
	 */
	public static Intent getCall(String tel) {
		return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
	}

	/**
	 * 打开拨号界面
	 */
	public static Intent startDial(String tel) {
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
	}

	/**
	 * 发短信
	 */
	public static Intent getSMS(String tel, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
		intent.putExtra("sms_body", body);
		return intent;
	}

	/**
	 * 保存到通讯录
	 */
	public static Intent getSaveContactIntent(String name, String tel) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, tel);
		return intent;
	}
}
