/*
 * Shows the user's saved delivery addresses, loaded from the server when the screen opens and
 * again whenever a launched edit screen returns RESULT_OK. The "selectAddress" extra picks the
 * mode. When picking, tapping a row returns that bean to the caller. Otherwise tapping opens the
 * editor, as does each row's edit icon. The bottom button opens the editor in add mode.
 * Long-pressing a row asks for confirmation, then deletes it on the server and removes it from the
 * adapter on success. Back and the title-bar left button both finish with RESULT_OK and an empty
 * intent.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.EcbNetController;
import com.evdazo.f3.android.module.ecb.bean.EcbAddressListBean;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class EcbAddressListUI extends UI implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final int REQUEST_ADD_ADDRESS = 101;
	private static final int REQUEST_EDIT_ADDRESS = 102;
	private ListView mListView;
	private AddressAdapter mAdapter;

	private PreferencesManager preferencesManager;
	/**
	 * True when the caller wants an address picked rather than managed. It comes from the
	 * "selectAddress" extra and defaults to false.
	 */
	private boolean mSelectedAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_address_list);
		super.onCreate(savedInstanceState);
		preferencesManager = new PreferencesManager(this);
		if (getIntent() != null) {
			mSelectedAddress = getIntent().getBooleanExtra("selectAddress", false);
		}
		getAddressList();
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		findViewById(R.id.bottom_btn).setOnClickListener(this);
		// Same exit as the back key: RESULT_OK with an empty intent, so the caller can reload.
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EcbAddressListUI.this.setResult(RESULT_OK, new Intent());
				EcbAddressListUI.this.finish();
			}
		});

		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new AddressAdapter(this);
		mAdapter.setOnEditClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter tags the edit icon with its row's bean on every bind, so this reads
				// the bean shown on that row even in a recycled view.
				EcbAddressListBean bean = (EcbAddressListBean) v.getTag();
				Intent i = new Intent(EcbAddressListUI.this, EcbAddressEditUINew.class);
				i.putExtra("data", bean);
				startActivityForResult(i, REQUEST_EDIT_ADDRESS);
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bottom_btn:
				Intent i = new Intent(this, EcbAddressEditUINew.class);
				startActivityForResult(i, REQUEST_ADD_ADDRESS);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result and finishes on the back key, then still passes the event to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EcbAddressListBean item = (EcbAddressListBean) parent.getAdapter().getItem(position);
		if (mSelectedAddress) {
			Intent intent = new Intent();
			intent.putExtra("data", item);
			// RESULT_FIRST_USER tells the caller an address was picked, as opposed to the plain
			// RESULT_OK that back navigation returns.
			setResult(RESULT_FIRST_USER, intent);
			finish();
		} else {
			Intent i = new Intent(this, EcbAddressEditUINew.class);
			i.putExtra("data", item);
			startActivityForResult(i, REQUEST_EDIT_ADDRESS);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.hint)
				.setCancelable(true)
				.setMessage("确定删除该地址记录?")
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Looks up the item by position only when the user confirms, not when the
						// dialog opens.
						EcbAddressListBean item = mAdapter.getItem(position);
						deleteAddress(item);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
		// Returning true consumes the long press, so the same touch does not also fire
		// onItemClick.
		return true;
	}

	private void getAddressList() {
		EcbNetController.getAddressList(preferencesManager.getUserNewId(), preferencesManager.getUserNewPhone(),
				mGetAddressListResultCallback, this);
	}

	private void deleteAddress(final EcbAddressListBean bean) {
		EcbNetController.deleteAddress(String.valueOf(bean.getId()), new HttpManager.ResultCallback<Response>() {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showLoadingDialog();
			}

			@Override
			public void onAfter() {
				super.onAfter();
				dismissLoadingDialog();
			}

			@Override
			public void onError(Request request, Exception e) {
				if (!NetUtils.isNetworkAvailable(EcbAddressListUI.this)) {
					EasyToast.showShort(R.string.global_failed_network);
					return;
				}
				showToast("删除地址失败");
			}

			@Override
			public void onResponse(Response response) {
				showToast(response.getNotice());
				if (response.getMessageCode().equals("1") && response.getData() != null) {
					// Removes the deleted bean from the adapter instead of reloading the whole
					// list.
					mAdapter.remove(bean);
					mAdapter.notifyDataSetChanged();
				}
			}
		}, this);
	}


	private static class AddressAdapter extends ArrayAdapter<EcbAddressListBean> {
		private View.OnClickListener mOnEditClick;

		public AddressAdapter(Context context) {
			// Resource id 0 is never used to inflate, because getView inflates its own item
			// layout.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.module_ecb_address_list_item, null);
				holder = new ViewHolder();
				holder.userNameTv = (TextView) convertView.findViewById(R.id.receiverName);
				holder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
				holder.addressTv = (TextView) convertView.findViewById(R.id.receiveAddress);
				holder.editIv = convertView.findViewById(R.id.edit_address_iv);
				// The edit listener is attached only when a row view is first created, so
				// setOnEditClick must be called before the adapter is attached, as initUIResource
				// does.
				holder.editIv.setOnClickListener(mOnEditClick);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EcbAddressListBean bean = getItem(position);

			holder.userNameTv.setText(getContext().getString(R.string.ecb_consignee_name, bean.getUserName()));
			holder.phoneTv.setText(bean.getUserMobile());
			// The tag is refreshed on every bind, because a recycled row would otherwise point at
			// its previous bean.
			holder.editIv.setTag(bean);
			// The default address gets an HTML-coloured prefix. Other rows use a plain string
			// resource. Both show the city and detail joined without a separator.
			if (bean.getIsDefault() == 1) {
				String html = String.format("<font color=\"#ffae00\">[默认]</font>收货地址：%s", bean.getCity() + bean.getAddress());
				holder.addressTv.setText(Html.fromHtml(html));
			} else {
				holder.addressTv.setText(getContext().getString(R.string.ecb_receive_address, bean.getCity() + bean.getAddress()));
			}
			return convertView;
		}

		public void setOnEditClick(View.OnClickListener onEditClick) {
			mOnEditClick = onEditClick;
		}

		private static class ViewHolder {
			private TextView userNameTv;
			private TextView phoneTv;
			private TextView addressTv;
			private View editIv;
		}
	}

	private HttpManager.ResultCallback<Response<List<EcbAddressListBean>>> mGetAddressListResultCallback = new HttpManager.ResultCallback<Response<List<EcbAddressListBean>>>() {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			showLoadingDialog();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dismissLoadingDialog();
		}

		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(EcbAddressListUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
				return;
			}
			showToast("获取地址列表失败");
		}

		@Override
		public void onResponse(Response<List<EcbAddressListBean>> response) {
			if (response.getMessageCode().equals("1") && response.getData() != null) {
				// Replaces the whole list, so repeated loads after edits never duplicate entries.
				mAdapter.clear();
				mAdapter.addAll(response.getData());
				mAdapter.notifyDataSetChanged();
			} else {
				showToast(response.getNotice());
			}
		}
	};


	private HttpManager.ResultCallback<Response> mDeleteAddressResultCallback = new HttpManager.ResultCallback<Response>() {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			showLoadingDialog();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dismissLoadingDialog();
		}

		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(EcbAddressListUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
				return;
			}
		}

		@Override
		public void onResponse(Response response) {
			// On success it only redraws and removes no item. With the network available, an error
			// shows no message.
			if (response.getMessageCode().equals("1") && response.getData() != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				showToast(response.getNotice());
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request code. The editor returns RESULT_OK after an add, an edit or a
		// delete.
		if (RESULT_OK == resultCode) {
			getAddressList();
		}
	}
}
