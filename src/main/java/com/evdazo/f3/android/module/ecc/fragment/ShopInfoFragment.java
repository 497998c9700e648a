/*
 * Shows a shop's details and a paged list of its customer comments inside one pull-to-refresh
 * list. When the view is created, two separate POST requests go out. The detail response fills a
 * header view, and that header is attached to the list only when the message code is 1. Each
 * comment response appends one page of items to the adapter. Pulling up requests the page after
 * the last one received, until the saved page number passes the total page count. Header taps
 * start a dial intent, open a map address in a web view, or expand and collapse the description.
 */
package com.evdazo.f3.android.module.ecc.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.adapter.BannerAdapter;
import com.evdazo.f3.android.module.ecc.adapter.ShopCommentAdapter;
import com.evdazo.f3.android.module.ecc.bean.MapUrlBean;
import com.evdazo.f3.android.module.ecc.bean.ResponseBean;
import com.evdazo.f3.android.module.ecc.bean.ShopCommentBean;
import com.evdazo.f3.android.module.ecc.bean.ShopCommentDataBean;
import com.evdazo.f3.android.module.ecc.bean.ShopInfoBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.udview.AutoScrollViewPager;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.LoadingDialogOld;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class ShopInfoFragment extends Fragment implements View.OnClickListener, com.evdazo.f3.android.util.udview.AutoScrollViewPager.OnPageClickListener,
		PullToRefreshBaseNew.OnRefreshListener2 {
	private View mHeadView;
	private TextView mPhoneTv;
	private TextView mAddressTv;
	private TextView mServerTimeTv;
	private TextView mRemarkTv;
	private ImageView mRemarkIv;
	private LinearLayout mRemarkLl;
	private AutoScrollViewPager mBannerVp;
	private CirclePageIndicator mPagerIndicator;
	private BannerAdapter mBannerAdapter;
	private RatingBar mShopStarRb;
	private TextView mShopStarTv;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ShopCommentAdapter mShopCommentAdapter;
	/**
	 * True while the description shows all of its lines. The initial false matches the two-line
	 * state and the 180-degree arrow set in initHeadView.
	 */
	private boolean mIsRemarkShowed = false;
	/**
	 * Stays null until a detail response parses, and the address click checks this before asking
	 * for a map URL.
	 */
	private ShopInfoBean mShopInfo;
	/**
	 * The most recently parsed comment page. Its curPage and totalPage decide whether a pull-up
	 * loads another page.
	 */
	private ShopCommentBean shopCommentBean;
	private List<ShopCommentDataBean> shopCommentDataBeanList;
	private LoadingDialogOld mLoadingDialog;
	private TextView noRemarkHintTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.module_ecc_reserve_list_shop, null);
		initView(view);
		// The header is built here but added to the list only inside getData's success branch, so
		// a failed detail request leaves the list with comments only.
		initHeadView();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The dialog must exist before getData runs, because that request's onStart shows it. It
		// cannot be cancelled, so it stays until onFinish dismisses it.
		mLoadingDialog = new LoadingDialogOld(getActivity(), R.style.LoadingDialog);
		mLoadingDialog.setCancelable(false);
		super.onViewCreated(view, savedInstanceState);
		getData();
		// Page numbering starts at 1. This request runs alongside the detail request, and nothing
		// orders their responses.
		getCommentData(1);
	}

	private void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ecc_comment_pullToRefreshListView);
		mPullToRefreshListView.setOnRefreshListener(this);
		// Only pull-up paging is enabled, so the comment list is never reloaded from the top.
		mPullToRefreshListView.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
		mListView = mPullToRefreshListView.getRefreshableView();
		mShopCommentAdapter = new ShopCommentAdapter(getActivity());
		mListView.setAdapter(mShopCommentAdapter);
		// This hint is made visible only when a comment page reports a total count of zero.
		noRemarkHintTv = (TextView) view.findViewById(R.id.empty_hint_tv);
	}

	private void initHeadView() {
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.module_ecc_reserve_shop, null);
		mPhoneTv = (TextView) mHeadView.findViewById(R.id.phone_tv);
		mServerTimeTv = (TextView) mHeadView.findViewById(R.id.server_time_tv);
		mAddressTv = (TextView) mHeadView.findViewById(R.id.address_tv);
		mRemarkTv = (TextView) mHeadView.findViewById(R.id.remark_tv);
		mRemarkLl = (LinearLayout) mHeadView.findViewById(R.id.shop_remark_ll);
		mRemarkIv = (ImageView) mHeadView.findViewById(R.id.shop_remark_btn);
		mBannerVp = (AutoScrollViewPager) mHeadView.findViewById(R.id.banner_asvp);
		mPagerIndicator = (CirclePageIndicator) mHeadView.findViewById(R.id.indicator);
		mShopStarRb = (RatingBar) mHeadView.findViewById(R.id.shop_star_rb);
		mShopStarTv = (TextView) mHeadView.findViewById(R.id.shop_star_tv);

		mBannerVp.setOnPageClickListener(this);
		mRemarkIv.setRotation(180);
		mRemarkLl.setOnClickListener(this);
		mRemarkIv.setOnClickListener(this);
		mPhoneTv.setOnClickListener(this);
		mAddressTv.setOnClickListener(this);
	}

	/**
	 * Copies the detail fields into the header views and rebuilds the banner pager and its
	 * indicator from the banner list. A star rate of zero or anything outside 0 to 5 leaves the
	 * rating bar and its label unchanged. A rate of 3 sets three stars and writes the value as
	 * text.
	 */
	private void setShopData(ShopInfoBean.DataItem shopInfo) {
		mPhoneTv.setText(shopInfo.shopTel);
		mAddressTv.setText(shopInfo.shopAddress);
		if (TextUtils.isEmpty(shopInfo.shopDesc)) {
			mRemarkLl.setVisibility(View.GONE);
		} else {
			mRemarkLl.setVisibility(View.VISIBLE);
			mRemarkTv.setText(shopInfo.shopDesc);
		}
		mServerTimeTv.setText(shopInfo.businessTime);
		mBannerAdapter = new BannerAdapter(getActivity(), shopInfo.banners);
		mBannerAdapter.setImageRatio(0.4666f);
		mBannerVp.setAdapter(mBannerAdapter);
		mBannerAdapter.notifyDataSetChanged();
		// The indicator is bound after the adapter is set, so the item count it reads matches the
		// new banner list, and it starts on the first page.
		mPagerIndicator.setViewPager(mBannerVp);
		mPagerIndicator.setItemCount(mBannerAdapter.getCount());
		mPagerIndicator.setCurrentItem(0);
		if (shopInfo.starRate > 0 && shopInfo.starRate <= 5) {
			mShopStarRb.setRating(shopInfo.starRate);
			mShopStarTv.setText(String.valueOf(shopInfo.starRate));
		}
		// The ellipsis check is delayed by 20 ms so the description view has a layout after
		// setText. If it still has none, the check does nothing and the arrow keeps its current
		// visibility.
		mRemarkTv.postDelayed(mCheckRemarkRunnable, 20);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_tv:
			// Dialing is skipped when the phone text is empty. The intent is started only when
			// some activity can handle it.
			if (!mPhoneTv.getText().toString().equals("")) {
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mPhoneTv.getText().toString()));
				if (isIntentAvailable(intent)) {
					startActivity(intent);
				}
			}
			break;

		case R.id.address_tv:
			// A map lookup needs a successfully parsed detail response with a non-empty address.
			if (mShopInfo != null && mShopInfo.isSuccess() && !TextUtils.isEmpty(mShopInfo.getData().shopAddress)) {
				getMapUrl();
			}
			break;

		case R.id.shop_remark_ll:
		case R.id.shop_remark_btn:
			// Toggles the description between two lines and 999 lines, which acts as no practical
			// limit. The arrow points up (0 degrees) when expanded and is rotated 180 degrees when
			// collapsed.
			if (mIsRemarkShowed) {
				mIsRemarkShowed = false;
				mRemarkTv.setMaxLines(2);
				mRemarkIv.setRotation(180);
			} else {
				mIsRemarkShowed = true;
				mRemarkTv.setMaxLines(999);
				mRemarkIv.setRotation(0);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true when at least one activity resolves the intent under MATCH_DEFAULT_ONLY.
	 */
	public boolean isIntentAvailable(Intent intent) {
		final PackageManager packageManager = getActivity().getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Sends the shop address and coordinates to the server. Only a response with a true result and
	 * a non-empty URL opens WebViewUI with that URL as the "url" extra. Parse errors are only
	 * printed.
	 */
	private void getMapUrl() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("address", mShopInfo.getData().shopAddress);
		params.put("lat", mShopInfo.getData().lat);
		params.put("lng", mShopInfo.getData().lng);

		APIClient.post("/mealmapclient/meal_map_client!getMapUrl", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				((BaseFragmentActivity) getActivity()).showLoadingDialog();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogManager.d("getMapUrl onSuccess: " + content);
				try {
					MapUrlBean reponseBean = JSON.parseObject(content, MapUrlBean.class);
					if (reponseBean.result && !TextUtils.isEmpty(reponseBean.url)) {
						Intent intent = new Intent(getActivity(), WebViewUI.class);
						intent.putExtra("url", reponseBean.url);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.d("UI--->getMapUrl onFailure: " + error.getMessage());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The dialog is dismissed only while the fragment is attached, because getActivity
				// is needed to reach the host activity.
				if (isAdded()) {
					((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
				}
			}
		});
	}

	private void showToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the shop id from the fragment arguments under "shop_id", so the fragment must be
	 * created with that argument.
	 */
	private void getData() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("shopId", getArguments().getString("shop_id"));

		APIClient.post("/mealshopclient/meal_shopclient!detail", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog.show();
			}

			@Override
			public void onSuccess(String content) {
				try {
					LogManager.d("UI--->ShopInfoFragment getData onSuccess:" + content);
					mShopInfo = JSON.parseObject(content, ShopInfoBean.class);
					// The message code is parsed as an integer. A non-numeric code throws here, is
					// only logged by the catch, and the header is never attached.
					if (Integer.valueOf(mShopInfo.getMessageCode()) == 1) {
						// The header has to be added before its views are filled, because this is
						// the only place it joins the list.
						mListView.addHeaderView(mHeadView);
						setShopData(mShopInfo.getData());
					} else {
						showToast(mShopInfo.getMessage());
					}
				} catch (Exception e) {
					LogManager.d("UI--->ShopInfoFragment getData catch:" + e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.d("UI--->onFailure: " + error.getMessage() + " content: " + content);
				// getString and Toast need an attached fragment, so the error toast is skipped
				// after detach.
				if (isAdded()) {
					showToast(getString(R.string.module_ecc_network_error));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
			}
		});
	}

	/**
	 * Requests one page of ten comments, with currentPage counted from 1. Results are appended to
	 * whatever the adapter already holds.
	 */
	private void getCommentData(final int currentPage) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("shopId", getArguments().getString("shop_id"));
		params.put("curPage", String.valueOf(currentPage));
		params.put("pageSize", "10");

		APIClient.post("/mealshopclient/meal_shopclient!listComment", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					LogManager.d("UI--->ShopInfoFragment getCommentData:" + content);
					ResponseBean responseBean = JSON.parseObject(content, ResponseBean.class);
					if (responseBean.result) {
						// The data field is turned back into text and parsed as a page bean. That
						// bean's items field is then parsed as a JSON array of comments.
						shopCommentBean = JSON.parseObject(responseBean.data.toString(), ShopCommentBean.class);
						shopCommentDataBeanList = JSON.parseArray(shopCommentBean.items, ShopCommentDataBean.class);
						// The adapter is never cleared, so pages accumulate in the order their
						// responses arrive.
						mShopCommentAdapter.addAll(shopCommentDataBeanList);
						mShopCommentAdapter.notifyDataSetChanged();
						mPullToRefreshListView.onRefreshComplete();
						if (shopCommentBean.totalCount == 0) {
							noRemarkHintTv.setVisibility(View.VISIBLE);
						} else {
							noRemarkHintTv.setVisibility(View.GONE);
						}
						LogManager.d("UI--->ShopInfoFragment getCommentData size: " + shopCommentDataBeanList.size());
					}
				} catch (Exception e) {
					// Parsing errors are sent to onFailure so they are logged like network errors.
					// onFinish still ends the refresh.
					onFailure(e, "Exception on dealing result data.");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.e(OrderListFragment.class, error.toString());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ending the refresh here covers both success and failure, so the pull-up
				// indicator never stays spinning.
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPageClick(AutoScrollViewPager pager, int position) {

	}

	/**
	 * Shows the expand arrow only when the description is cut off. With two or more lines, it
	 * checks whether the last shown line (index count minus 1) has ellipsized characters. For
	 * example, with two lines where the second is truncated, getEllipsisCount(1) is above 0 and
	 * the arrow is shown. With fewer than two lines, the arrow is hidden.
	 */
	Runnable mCheckRemarkRunnable = new Runnable() {

		@Override
		public void run() {

			Layout layout = mRemarkTv.getLayout();
			if (layout != null) {
				int linesShowed = mRemarkTv.getLineCount();
				if (linesShowed >= 2) {
					int lines = linesShowed - 1;
					if (layout.getEllipsisCount(lines) > 0) {
						// 省略查看更多
						mRemarkIv.setVisibility(View.VISIBLE);
					} else {
						mRemarkIv.setVisibility(View.GONE);
					}
				} else {
					mRemarkIv.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onPullDownToRefresh() {

	}

	@Override
	public void onPullUpToRefresh() {
		// Before the first comment page has parsed there is no page count, so a pull-up just ends
		// the refresh.
		if (shopCommentBean != null) {
			new GetDataTask(shopCommentBean).execute();
		} else {
			mPullToRefreshListView.onRefreshComplete();;
		}
	}

	/**
	 * The background step does no work. onPostExecute runs on the UI thread and works out the next
	 * page from the bean captured when the pull-up started. With curPage 2 and totalPage 3 it
	 * requests page 3. With curPage 3 and totalPage 3 the next page would be 4, which is past the
	 * end, so it only ends the refresh.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private ShopCommentBean bean;

		public GetDataTask(ShopCommentBean bean) {
			this.bean = bean;
		}

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			if (bean != null) {
				int currentPage = bean.curPage + 1;
				LogManager.d("UI--->shopInfoFragment curPage: " + bean.curPage + " totalPage: " + bean.totalPage);
				if (currentPage > bean.totalPage) {
					mPullToRefreshListView.onRefreshComplete();;
				} else {
					getCommentData(currentPage);
				}
			}

			super.onPostExecute(result);
		}
	}
}
