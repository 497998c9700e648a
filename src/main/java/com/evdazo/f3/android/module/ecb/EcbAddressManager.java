/*
 * Shows a list of delivery addresses and opens the add/edit screen. The list is filled in onCreate
 * with six sample entries, five plain and one default, before the adapter is attached. The "add"
 * button opens EcbAddAddress empty. Tapping a row opens it with that row's bean under
 * "addressBean_Key", which EcbAddAddress reads to prefill its form. Both screens are started with
 * startActivity, so no result comes back here.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class EcbAddressManager extends UI implements View.OnClickListener{

	private ListView addressList;
	/**
	 * Shared with the adapter by reference, so entries added here are what the adapter shows.
	 */
	private List<EcbReceiveGoodsAddressBean> addresAddressBeans = new ArrayList<EcbReceiveGoodsAddressBean> ();
	public final static String ADDRESS_KEY = "address_key" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_addressmanager);
		tbSetBarTitleText(getString(R.string.module_ecb_addressManager));
		findViewById(R.id.addNewAddress).setOnClickListener(this);
		super.onCreate(savedInstanceState);
		addressList = (ListView)findViewById(R.id.addAddressList);
		// Fills the list before the adapter is set, so the first layout already has all entries.
		requestForDate();
		addressList.setAdapter(new MyListAdapter(addresAddressBeans,getApplicationContext()));
	}

	private void requestForDate() {
		dumyDate();
	}

	// fills the list with placeholder addresses
	private void dumyDate() {
		// Five non-default entries named "li0" to "li4", with numbers and addresses built the same
		// way from i.
		for (int i = 0;i<5;i++){
			EcbReceiveGoodsAddressBean addressBean = new EcbReceiveGoodsAddressBean("li"+i,"1111"+i,"2222"+i,"333"+i,false);
			addresAddressBeans.add(addressBean);
		}
		// The last entry, and the only default one, so only its row shows the default marker.
		EcbReceiveGoodsAddressBean addressBean = new EcbReceiveGoodsAddressBean("00","123456789","示例市示范区样板路1号示例大厦","100081",true);
		addresAddressBeans.add(addressBean);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.addNewAddress:
			// No extra is attached, so EcbAddAddress opens with an empty form.
			startActivity(new Intent(getApplicationContext(),EcbAddAddress.class));
			break;
		}
	}

	/**
	 * Renders each bean as a row with name, phone, address and a default marker.
	 */
	class MyListAdapter extends BaseAdapter{

		private List<EcbReceiveGoodsAddressBean> list;
		private Context context;

		public MyListAdapter(List<EcbReceiveGoodsAddressBean> list,Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public EcbReceiveGoodsAddressBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, which holds while the list is never reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.module_ecb_manageraddress_adapter, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.receiverName);
				holder.telNum = (TextView) convertView.findViewById(R.id.receiverNum);
				holder.address = (TextView) convertView.findViewById(R.id.receiveAddress);
				holder.defaultAddress = (ImageView) convertView.findViewById(R.id.isDefault);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final EcbReceiveGoodsAddressBean bean = getItem(position);
			if (bean.isDefault()){
				holder.defaultAddress.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE keeps the marker's space so non-default rows line up with the default
				// one.
				holder.defaultAddress.setVisibility(View.INVISIBLE);
			}
			holder.name.setText(bean.getName());
			holder.telNum.setText(bean.getTelNum());
			holder.address.setText(bean.getAddress());
			// A fresh listener is set on each bind so a recycled row opens the bean now at its
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(EcbAddressManager.this,EcbAddAddress.class);
					// The key must match the one EcbAddAddress checks in onCreate.
					i.putExtra("addressBean_Key",bean);
					startActivity(i);
				}
			});

			return convertView;
		}

		class ViewHolder{
			TextView name, telNum, address;
			ImageView defaultAddress;
		}
	}
}
