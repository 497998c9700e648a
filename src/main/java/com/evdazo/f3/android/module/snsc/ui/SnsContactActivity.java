/*
 * Sets up a screen that shows a contact list: on creation it loads the module_snsc_contact_view
 * layout and attaches a SnsContactAdapter built with this activity to the ListView.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.adapter.SnsContactAdapter;
import com.evdazo.f3.ec690528.android.R;

public class SnsContactActivity extends UI {

	private ListView lv_list;
	private SnsContactAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_snsc_contact_view);
		initViews();
	}
	
	
	/**
	 * Must run after setContentView in onCreate, because findViewById only finds lv_contact once
	 * the layout is inflated.
	 */
	private void initViews(){
		lv_list = (ListView) findViewById(R.id.lv_contact);
		mAdapter = new SnsContactAdapter(this);
		lv_list.setAdapter(mAdapter);
	}
	
	private void getData(){
		
	}
	
	
}
