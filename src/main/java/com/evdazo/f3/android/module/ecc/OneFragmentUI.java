/*
 * Generic host activity for a single fragment. showFragment puts the fragment's Class, and
 * optionally a Bundle of arguments, into the intent extras. onCreate then creates the fragment
 * through its no-argument constructor and places it in content_rl under the tag "fragment". A
 * fresh instance fills the container each time onCreate runs.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.ec690528.android.R;

/**
 * 一个Activity作为容器，外置fragment，通过intent的extras中传递fragment的Class。
 */
public class OneFragmentUI extends BaseFragmentActivity {

	private final static  String FRAGMENT_ARGUMENTS = "fragment_arguments";
	private final static String FRAGMENT_TAG = "fragment";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.module_ecc_one_frament_activity);
		Fragment fragment = createFragment();
		FragmentManager fragMgr = getSupportFragmentManager();
		FragmentTransaction tran = fragMgr.beginTransaction();
		// The "fragment" string is both the transaction tag and the extra key that holds the
		// class.
		tran.replace(R.id.content_rl, fragment, FRAGMENT_TAG);
		tran.commit();
	}
	
	/** 通过activity extra传递的Class<? extends Fragment>来实例化fragment */
	private Fragment createFragment(){
		// getExtras() is read here outside the try block, so the activity must be started with
		// extras, as showFragment does. newInstance needs an accessible no-argument constructor;
		// any exception is printed and null is returned.
		Class<? extends Fragment> fragmentClz = (Class<? extends Fragment>) getIntent().getExtras().get(FRAGMENT_TAG);
		Fragment fragment = null;
		try {
			fragment = fragmentClz.newInstance();
			if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(FRAGMENT_ARGUMENTS)){
				fragment.setArguments(getIntent().getExtras().getBundle(FRAGMENT_ARGUMENTS));
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return fragment;
	}
	
	/**
	 * Passing a Class as an extra works because Class is Serializable.
	 */
	public static void showFragment(Context context, Class<? extends Fragment> fragmentClz){
		Intent intent = new Intent(context, OneFragmentUI.class);
		intent.putExtra(FRAGMENT_TAG, fragmentClz);
		context.startActivity(intent);
	}
	
	/**
	 * fragArguments is stored under its own key and attached with setArguments only if that key is
	 * present.
	 */
	public static void showFragment(Context context, Class<? extends Fragment> fragmentClz, Bundle fragArguments){
		Intent intent = new Intent(context, OneFragmentUI.class);
		intent.putExtra(FRAGMENT_TAG, fragmentClz);
		intent.putExtra(FRAGMENT_ARGUMENTS, fragArguments);
		context.startActivity(intent);
	}
}
