/*
 * Shows a paged, pull-to-refresh list of meal orders for one order status, loaded ten at a time
 * from the listOrder endpoint into an OrderAdapter. A pull-down requests page 1 and sets a flag so
 * the adapter is cleared only once the response arrives; a pull-up requests the page after the
 * current one and appends it. Row buttons lead to cancelling (a confirmation dialog, then the
 * cancelOrder endpoint and removal of the row), paying (checked through NetController, then
 * PayActivity), the detail screen and the evaluation screen. A RESULT_OK return from any of these
 * screens reloads the list from page 1. Paging state and the pull-up switch live in the
 * PtrListFragment base class.
 */
package com.evdazo.f3.android.module.ecc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.AddEvaluationUI;
import com.evdazo.f3.android.module.ecc.GiveUpSendDialog;
import com.evdazo.f3.android.module.ecc.NetController;
import com.evdazo.f3.android.module.ecc.OrderDetailUI;
import com.evdazo.f3.android.module.ecc.adapter.OrderAdapter;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.module.ecc.bean.OrderInfoBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.udview.LoadingDialogOld;
import com.evdazo.f3.ec690528.android.R;

public class OrderListFragment extends PtrListFragment {
	
	/**
	 * These values are sent as orderStatus when the list is loaded; callers choose one through
	 * newInstance.
	 */
	public static final int ORDER_TYPE_UNUSED = 1;
	public static final int ORDER_TYPE_USED = 2;
	
	private static final String ORDER_TYPE = "order_type";
	
	private static final int REQUEST_PAY = 102;
	private static final int REQUEST_EVALUATION = 103;
	private static final int REQUEST_DETAIL = 104;
	
	/**
	 * Used until init reads the argument, and as the fallback when the argument is absent.
	 */
	private int mOrderType = ORDER_TYPE_UNUSED;
	/**
	 * Set once by init, so a view created again on the same instance only reloads and does not
	 * re-read the arguments.
	 */
	private boolean mDataInited = false;
	/**
	 * True after a pull-down, so the old rows stay on screen until the new first page arrives and
	 * then replace them; a pull-up leaves it false so results are appended.
	 */
	private boolean mNeedClearDataLater = false;
	private LoadingDialogOld mLoadingDialog;
	private PreferencesManager mPreferencesManager;
	private OrderAdapter mAdapter;
	private GiveUpSendDialog mGiveUpDialog;
	
	/**
	 * The order type travels in the arguments Bundle and is read back in init.
	 */
	public static Fragment newInstance(int orderType) {
		Fragment fragment = new OrderListFragment();
		
		Bundle args = new Bundle();
		args.putInt(ORDER_TYPE, orderType);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Created before super.onViewCreated; it is not cancelable, so it stays on screen until a
		// request's onFinish dismisses it.
		mLoadingDialog = new LoadingDialogOld(getActivity(),R.style.LoadingDialog);
		mLoadingDialog.setCancelable(false);	
		super.onViewCreated(view, savedInstanceState);
		
		mAdapter = new OrderAdapter(getActivity());
		mAdapter.setOnItemClick(mOnOrderItemClick);
		setListViewAdapter(mAdapter);
		initGiveDialog();
		// The first creation reads the arguments and preferences before loading; later creations
		// only reload, since those fields are already set.
		if (!mDataInited) {
			init();
		} else {
			startPullDownRefresh();
		}
	}
	
	@Override
	public void onPullDownToRefresh() {
		super.onPullDownToRefresh();
		mNeedClearDataLater = true;
		getData(1);
	}
	
	@Override
	public void onPullUpToRefresh() {
		super.onPullUpToRefresh();
		mNeedClearDataLater = false;
		// Example: after page 2 has loaded this requests page 3, and the curPage returned by the
		// server then becomes the current page.
		getData(getCurrentPage() + 1);
	}
	
	/**
	 * Must run before any getData call, because getData reads mPreferencesManager and mOrderType.
	 */
	private void init() {
		mDataInited = true;
		
		mOrderType = getArguments().getInt(ORDER_TYPE, ORDER_TYPE_UNUSED);
		mPreferencesManager = new PreferencesManager(getActivity());
		
		startPullDownRefresh();
	}
	
	/**
	 * startRefresh only shows the refreshing state; the request itself is sent by calling
	 * onPullDownToRefresh directly.
	 */
	private void startPullDownRefresh() {
		startRefresh();
		onPullDownToRefresh();
	}
	
	public void showToast(String str){		
		Toast.makeText(getActivity().getApplicationContext(),	str, Toast.LENGTH_SHORT).show();
    }
	/**
	 * Reads the order at the position when the call is made and sends its id, current status and
	 * the user id; the server message is shown on both outcomes, and the row is removed only when
	 * result is true.
	 */
	private void cancelOrder(int position) {
		final OrderInfoBean.Order orderBean = mAdapter.getItem(position);

		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("id", orderBean.id);
		params.put("orderStatus", String.valueOf(orderBean.orderStatus));
		params.put("userId", mPreferencesManager.getUserNewId());

		APIClient.post("/mealorderclient/meal_orderclient!cancelOrder", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					LogManager.d(OrderDetailUI.class, "cancelOrder:"+ content);
					BaseResponseBean bean = JSON.parseObject(content, BaseResponseBean.class);
					showToast(bean.message);
					if(bean.result) {
						mAdapter.remove(orderBean);
					}	
				} catch (Exception e) {
					// A parse error goes down the same path as a network failure, so it is logged
					// there.
					onFailure(e, "Exception on dealing result data.");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.e(OrderDetailUI.class,error.toString());
			}


			@Override
			public void onStart() {
				super.onStart();
				// onStart and onFinish show and dismiss the blocking dialog around the request.
				mLoadingDialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
			}

		});
	}
	/**
	 * The server decides whether the order can be paid: messageCode 1 opens PayActivity with a pay
	 * URL built from orderCode and waits for REQUEST_PAY; any other code shows the server's
	 * message.
	 */
	private void isValidateGoPay(final OrderInfoBean.Order orderBean) {
		NetController.isValidateGotoPay(orderBean.id,
				new AsyncHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						mLoadingDialog.show();
					};
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							BaseResponseBean bean = JSON.parseObject(content,BaseResponseBean.class);
							if (bean.messageCode == 1) {
								String url = APIClient.getAliPayUrl(orderBean.orderCode);
								startActivityForResult(PayActivity.createIntent(getActivity(), url),REQUEST_PAY);
							} else {
								showToast(bean.message);
							}
						} catch (Exception e) {
							LogManager.e(ReserveFragment.class,e.toString());
							showToast(getString(R.string.module_ecc_network_error));
						}
					};
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(getString(R.string.module_ecc_network_error));
					}
			
					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					};
				});
	}
	/**
	 * Each request asks for ten orders of the current type on the given page.
	 */
	private void getData(int curPage) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("orderStatus", String.valueOf(mOrderType));
		params.put("userId", mPreferencesManager.getUserNewId());
		params.put("curPage", String.valueOf(curPage));
		params.put("pageSize", String.valueOf(10));

		APIClient.post("/mealorderclient/meal_orderclient!listOrder", params, new AsyncHttpResponseHandler(){
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String content) {
				try {
					LogManager.d(OrderListFragment.class,"listOrder:" + content);
					OrderInfoBean bean = JSON.parseObject(content,OrderInfoBean.class);
					// When data or dataList is missing, the list and the paging state stay as they
					// were, but the refresh indicator is still stopped.
					if(null != bean.data && null != bean.data.dataList) {
						// Each setter re-evaluates whether pull-up is allowed, using the server's
						// page numbers.
						setCurrentPage(bean.data.curPage);
						setTotalPage(bean.data.totalPage);
						
						if (mNeedClearDataLater) {
							// Reset before clearing, so a later pull-up response appends instead
							// of wiping the list.
							mNeedClearDataLater = false;
							mAdapter.clear();
						}						
						mAdapter.addAll(bean.data.dataList);
					}			
					refreshComplete();
				} catch (Exception e) {
					onFailure(e, "Exception on dealing result data.");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.e(OrderListFragment.class,error.toString());
				refreshComplete();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				refreshComplete();
			}

		});
	}
	/**
	 * Holds the row chosen for cancelling from the moment the dialog is shown until it is
	 * confirmed; -1 means no row has been chosen yet.
	 */
	private  int currPositon = -1;
	/**
	 * The dialog's layout text is replaced with the yes/no labels and the question, and its button
	 * clicks go to mDialogClickListener.
	 */
	private void initGiveDialog(){
		mGiveUpDialog = new GiveUpSendDialog(getActivity());
		TextView continueBtn = (TextView) mGiveUpDialog.findViewById(R.id.continue_edit_tv);
		continueBtn.setText("否");
		TextView tvBtn = (TextView) mGiveUpDialog.findViewById(R.id.give_up_tv);
		tvBtn.setText("是");
		TextView title = (TextView) mGiveUpDialog.findViewById(R.id.content_tv);
		title.setText("您是否确定要取消该订单?");
		mGiveUpDialog.setCallBack(mDialogClickListener);
		
	}
	 private DialogClickListener mDialogClickListener = new DialogClickListener(){
			@Override
			public void onClick(int nID) {
				switch (nID) {
				// Only the give_up_tv button, labelled as the confirming answer, cancels the
				// order; any other id does nothing here.
				case R.id.give_up_tv:
					if(currPositon != -1){
						cancelOrder(currPositon);
					}
					break;

				default:
					break;
				}
			}	    	
		};

	/**
	 * The adapter tags each clickable view with its row position as an Integer, and the view id
	 * selects the action.
	 */
	private View.OnClickListener mOnOrderItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			final OrderInfoBean.Order bean = mAdapter.getItem(position);
			switch (v.getId()) {
			case R.id.cancel_order_btn:
				currPositon = position;
				mGiveUpDialog.show();
				break;
				
			case R.id.goto_pay_btn:
				isValidateGoPay(bean);
				break;
				
			case R.id.info_rl:
				startActivityForResult(OrderDetailUI.createIntent(
						getActivity(), mAdapter.getItem(position).id),REQUEST_DETAIL);
				break;
				
			case R.id.goto_evaluate_btn:
				startActivityForResult(AddEvaluationUI.createIntent(
						getActivity(), bean.shopId, bean.id), REQUEST_EVALUATION);
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * A RESULT_OK from the detail, evaluation or pay screen reloads from page 1, since the order's
	 * status may have changed; any other result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DETAIL:
				startPullDownRefresh();
				break;
				
			case REQUEST_EVALUATION:
				startPullDownRefresh();
				break;
				
			case REQUEST_PAY:
				startPullDownRefresh();
				break;
			}
		}
	}
	
}
