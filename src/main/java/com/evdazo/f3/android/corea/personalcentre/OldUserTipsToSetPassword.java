/*
 * Shows a prompt to an existing user who has no password yet, filling in the stored phone number
 * and, when a URL is stored, the head photo for the current user id. Both actions, setLater and
 * setNow, record that the tip was shown and close the screen. setLater opens the centre screen and
 * setNow opens AccountCompleteUI.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

public class OldUserTipsToSetPassword extends UI {
	
	private PreferencesManager manager;
	private TextView phoneTv;
	private ImageView headPhoto;
	
	public static void goTips(Context context){
		Intent i = new Intent(context,OldUserTipsToSetPassword.class);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_usercentre_olduser_tips);
		manager = new PreferencesManager(this);
		initViews();
		initData();
	}

	private void initData() {
		phoneTv.setText(manager.getUserNewPhone());
		// The image is loaded only when the stored URL for the current user id is non-empty;
		// otherwise the view keeps its layout default.
		if(!TextUtils.isEmpty(manager.getUserHeadPhotourl(manager.getUserNewId()))){
			imageLoader.displayImage(manager.getUserHeadPhotourl(manager.getUserNewId()), headPhoto);
		}
	}

	private void initViews() {
		phoneTv = (TextView)findViewById(R.id.phoneTv);
		headPhoto = (ImageView)findViewById(R.id.headPhoto);
	}
	
	public void setLater(View v){
		// The flag is written before either navigation, so both choices mark the tip as shown.
		manager.setOldUserTips(true);
		CentreUI.goCentreUI(this, "密码未设置");
		finish();
	}
	
	public void setNow(View v){
		manager.setOldUserTips(true);
		Intent intent= new Intent(this, AccountCompleteUI.class);
		startActivity(intent);
		finish();
	}
}
