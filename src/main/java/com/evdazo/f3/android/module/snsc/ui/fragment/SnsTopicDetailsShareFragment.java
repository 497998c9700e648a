package com.evdazo.f3.android.module.snsc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicDetailsShareAdapter;

/**
 * 话题详情 - 转发列表
 */
public class SnsTopicDetailsShareFragment extends BaseFragment {

	private ListView listView;
	private SnsTopicDetailsShareAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		mAdapter = new SnsTopicDetailsShareAdapter(getActivity());
		listView.setAdapter(mAdapter);
		return listView;
	}

	@Override
	public void onClick(View v) {
	}
}
