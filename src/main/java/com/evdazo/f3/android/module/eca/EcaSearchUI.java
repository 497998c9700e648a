/*
 * Runs a keyword product search screen. The search button reads the trimmed keyword and posts a
 * first-page request through GetEcaSearchProductTask, and the footer row under the list posts
 * follow-up pages. Each task callback wraps the reply in a Message for mHandle, which routes it to
 * parseSearchResult (replaces the list) or parseSearchMoreResult (appends to it). Both paths share
 * productList, adapter, hasMoreFlag and the footer views. keyWords and categoryID are captured
 * once and reused by every later page request, so paging continues the last submitted search
 * rather than whatever is typed now.
 */
package com.evdazo.f3.android.module.eca;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcaSearchUI extends UI
{
	private static final int ECA_LIST_PAGE_SIZE = 10;

	/**
	 * Smallest numeric ProductID in the adapter's list at the last footer tap, sent as SinceID; it
	 * starts at 0 and keeps its old value if the list was empty at the tap.
	 */
	private int currentMinProductId;

	private View footerLayout;

	private InputMethodManager imm;

	/**
	 * Trimmed text of the last submitted search; loadMoreProduct reuses it, so editing the box
	 * without pressing search does not change later pages.
	 */
	private String keyWords;

	private TextView loadMore;
	private View loadProgressBar;
	/**
	 * Message codes for mHandle: 1 is a first-page reply, 2 a null or non-JSON reply from either
	 * request, 3 a follow-up page.
	 */
	private final int GET_SEARCH_PRODUCT_LIST_SUCCESS = 1;
	private final int GET_SEARCH_PRODUCT_LIST_FAIL = 2;
	private final int GET_SEARCH_MORE_PRODUCT_LIST_SUCCESS = 3;
	private EditText searchEditText = null;

	private ImageButton searchBtn = null;

	private PreferencesManager manager = null;

	private TextView noneProductTextView = null;

	private TTListView listView = null;

	private EcaProductAdapter adapter = null;

	/**
	 * Replaced by a fresh ArrayList on each non-failing first-page reply and appended to by each
	 * follow-up page.
	 */
	private List<EcaProductBean> productList = null;

	private EcaProductBean singleProduct = null;

	/**
	 * initUIData overwrites this default with the categoryID extra, or "0" when the extra is
	 * absent; every request sends it.
	 */
	private String categoryID = "-1";

	private int moduleType = 0;

	private boolean hasMoreFlag = false;
	private ProgressDialog dialog = null;

	private String tag = EcaSearchUI.class.getSimpleName();

	@Override
	public void initUIResource()
	{
		this.setContentView(R.layout.module_eca_search);

		moduleType = this.getIntent().getIntExtra("module_type", 1);

		manager = new PreferencesManager(this.getApplicationContext());

		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		searchEditText = (EditText) findViewById(R.id.SearchEditText);

		searchBtn = (ImageButton) findViewById(R.id.SearchButton);
		searchBtn.setOnClickListener(this);

		noneProductTextView = (TextView) findViewById(R.id.eca_search_none);

		findViewById(R.id.btn_exit).setOnClickListener(this);

		listView = (TTListView) findViewById(R.id.category_lv);
		listView.setDivider(null);

		// The footer is added as a non-selectable item, so taps reach loadMoreProduct only through
		// footerLayout's own listener; ListView draws no rows until parseSearchResult sets an
		// adapter, so adapter exists by the time the footer can be tapped.
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.module_eca_list_footer, null);
		listView.addFooterView(footerView, null, false);
		footerLayout = footerView.findViewById(R.id.list_footer_content);
		loadMore = (TextView) footerView.findViewById(R.id.list_text);
		footerLayout.setOnClickListener(this);

		loadProgressBar = footerView.findViewById(R.id.list_loading);
		super.initUIResource();
	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and the parsers can
	 * update views.
	 */
	private Handler mHandle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case GET_SEARCH_PRODUCT_LIST_SUCCESS:
					JSONObject searchResult = (JSONObject) msg.obj;
					parseSearchResult(searchResult);
					break;
				case GET_SEARCH_PRODUCT_LIST_FAIL:
					showMessage(EcaSearchUI.this
							.getString(R.string.global_request_nodata));
					break;
				case GET_SEARCH_MORE_PRODUCT_LIST_SUCCESS:
					JSONObject moreResult = (JSONObject) msg.obj;
					parseSearchMoreResult(moreResult);
					break;

			}
		}

	};

	/**
	 * Unlike parseSearchResult, this uses getBoolean, so a reply missing Result or HasMore throws
	 * and lands in the catch, which resets the footer and shows the failure toast. A missing
	 * product field also aborts the loop, but items already added stay in productList without the
	 * adapter being notified.
	 */
	protected void parseSearchMoreResult(JSONObject result)
	{
		try
		{
			if (!result.getBoolean("Result"))
			{
				showMessage("搜索商品失败");
			}
			else
			{
				hasMoreFlag = result.getBoolean("HasMore");
				JSONArray listArray = result.getJSONArray("Info");
				for (int i = 0; i < listArray.length(); i++)
				{
					JSONObject productData = listArray.getJSONObject(i);

					String salesPrice = productData.getString("SalesPrice");
					String orderNum = productData.getString("OrderNum");
					// This local shadows the field, so the bean gets the product's own category
					// and the category sent in requests is untouched.
					String categoryID = productData.getString("CategoryID");
					String productID = productData.getString("ProductID");
					String iconUrl = productData.getString("IconUrl");
					String productName = productData.getString("ProductName");
					String primePrice = productData.getString("PrimePrice");
					String addTime = productData.getString("AddTime");

					singleProduct = new EcaProductBean(categoryID, productID,
							productName, primePrice, salesPrice, iconUrl,
							orderNum, addTime);
					productList.add(singleProduct);
				}
				adapter.setProductList(productList, moduleType);
				adapter.notifyDataSetChanged();
				if (hasMoreFlag)
				{

					footerLayout.setVisibility(View.VISIBLE);
					loadMore.setText("更多");
				}
				else
				{
					footerLayout.setVisibility(View.GONE);
				}
				loadProgressBar.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			loadProgressBar.setVisibility(View.GONE);
			loadMore.setText("更多");
			showMessage("搜索商品失败");
		}

	}

	@Override
	public void initUIData()
	{
		Intent intent = this.getIntent();
		if (intent.hasExtra("categoryID"))
		{
			categoryID = intent.getStringExtra("categoryID");
		}
		else
		{
			categoryID = "0";
		}

		super.initUIData();
	}

	/**
	 * HIDE_NOT_ALWAYS closes the keyboard unless the user forced it open.
	 */
	private void hideInputMethod()
	{
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_exit:
				finish();
				break;
			case R.id.list_footer_content:
				loadMoreProduct();
				break;
			case R.id.SearchButton:
				searchSpecialProduct();
				break;
		}
	}

	/**
	 * Finds the smallest ProductID on show and requests the page after it in ascending AddTime
	 * order; for example, ids "105", "98" and "120" give SinceID 98 with Size 10. Each ProductID
	 * must parse as an int, and parseInt is outside any try here. The footer shows a loading state
	 * until the callback resets it on failure, or parseSearchMoreResult resets it on success.
	 */
	private void loadMoreProduct()
	{
		loadProgressBar.setVisibility(View.VISIBLE);
		loadMore.setText("加载中...");
		List<EcaProductBean> currentList = adapter.getProductList();
		if (currentList.size() > 0)
		{
			String productId = currentList.get(0).getProductID();
			currentMinProductId = Integer.parseInt(productId);
			for (int i = 1; i < currentList.size(); i++)
			{
				if (currentMinProductId > Integer.parseInt(currentList.get(i)
						.getProductID()))
				{
					currentMinProductId = Integer.parseInt(currentList.get(i)
							.getProductID());
				}
			}
			Log.i(tag, "当前列表中最小的ID" + currentMinProductId);
		}
		JSONObject request = new JSONObject();
		try
		{
			// A JSONException from put is only printed, so the task still runs with whatever keys
			// were already added.
			request.put("ECID", "690528");
			request.put("Msisdn", manager.getUserId(""));
			request.put("CategoryID", categoryID);
			request.put("ProductName", keyWords);
			request.put("Size", ECA_LIST_PAGE_SIZE);
			request.put("SinceID", currentMinProductId);
			request.put("OrderType", "Asc");
			request.put("OrderField", "AddTime");
			Log.d(tag, "request = " + request.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		new GetEcaSearchProductTask().execute(new CallBack()
		{

			@Override
			public void doCallBack(Object result)
			{
				// Anything but a JSONObject, null included, counts as failure: the footer is reset
				// here and the handler shows the no-data toast.
				if (result == null || !(result instanceof JSONObject))
				{
					loadProgressBar.setVisibility(View.GONE);
					loadMore.setText("更多");
					mHandle.sendEmptyMessage(GET_SEARCH_PRODUCT_LIST_FAIL);
				}
				else
				{
					Log.d(tag, "更多搜索结果：" + result.toString());
					Message msg = new Message();
					msg.obj = result;
					msg.what = GET_SEARCH_MORE_PRODUCT_LIST_SUCCESS;
					mHandle.sendMessage(msg);
				}
			}
		}, request);
	}

	/**
	 * An empty or all-blank box only attaches the shake animation with a 2000 ms duration and asks
	 * for a keyword; otherwise the keyboard is hidden and the first page is fetched.
	 */
	private void searchSpecialProduct()
	{
		keyWords = searchEditText.getText().toString().trim();
		if (keyWords.equals(""))
		{
			Animation an = AnimationUtils.loadAnimation(
					this.getApplicationContext(), R.anim.shake);
			an.setDuration(2000);
			searchEditText.setAnimation(an);
			showMessage("请输入商品关键字");
		}
		else
		{
			hideInputMethod();
			getProductListFromServer();
		}
	}

	private void showMessage(String msgStr)
	{
		Toast.makeText(EcaSearchUI.this, msgStr, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks for the newest items first (SinceID 0, descending AddTime). The progress dialog is
	 * dismissed before the reply is checked, so it closes on success and on failure alike.
	 */
	private void getProductListFromServer()
	{
		JSONObject request = new JSONObject();
		try
		{
			request.put("ECID", "690528");
			request.put("Msisdn", manager.getUserId(""));
			request.put("CategoryID", categoryID);
			request.put("ProductName", keyWords);
			request.put("Size", ECA_LIST_PAGE_SIZE);
			request.put("SinceID", 0);
			request.put("OrderType", "Desc");
			request.put("OrderField", "AddTime");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		dialog = DialogUtils.getProgressDialog(EcaSearchUI.this, "请稍后...",
				true);
		dialog.show();
		new GetEcaSearchProductTask().execute(new CallBack()
		{

			@Override
			public void doCallBack(Object result)
			{
				EcaSearchUI.this.dialog.dismiss();
				Log.d(tag, "搜索结果：" + result);
				if (result == null || !(result instanceof JSONObject))
				{
					mHandle.sendEmptyMessage(GET_SEARCH_PRODUCT_LIST_FAIL);
				}
				else
				{
					Message msg = new Message();
					msg.obj = result;
					msg.what = GET_SEARCH_PRODUCT_LIST_SUCCESS;
					mHandle.sendMessage(msg);
				}
			}
		}, request);
	}

	/**
	 * optBoolean treats a missing or non-boolean Result as false, which clears any shown items and
	 * shows the empty-state text. A true Result with an empty Info array does the same and also
	 * hides the footer. A non-empty page builds a new productList, creates the adapter on first
	 * use and sets it on the list view again. Any JSON error is only printed, and nothing after it
	 * is updated.
	 */
	protected void parseSearchResult(JSONObject result)
	{

		try
		{
			LogManager.d(tag, "搜索商品返回数据：" + result.toString());
			if (!result.optBoolean("Result"))
			{
				showMessage("没有搜索到相关商品");
				// productList is still null before the first non-empty search; when it has items,
				// the adapter already exists.
				if (productList != null && productList.size() != 0)
				{
					productList.clear();
					adapter.setProductList(productList, moduleType);
					adapter.notifyDataSetChanged();
				}
				noneProductTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				hasMoreFlag = result.getBoolean("HasMore");
				JSONArray listArray = result.getJSONArray("Info");
				productList = new ArrayList<EcaProductBean>();
				if (listArray.length() == 0)
				{
					showMessage(this.getString(R.string.global_request_nodata));
					noneProductTextView.setVisibility(View.VISIBLE);
					if (adapter != null)
					{
						adapter.setProductList(productList, moduleType);
						adapter.notifyDataSetChanged();
					}
					footerLayout.setVisibility(View.GONE);
				}
				else
				{
					noneProductTextView.setVisibility(View.GONE);
					for (int i = 0; i < listArray.length(); i++)
					{
						JSONObject productData = listArray.getJSONObject(i);

						String salesPrice = productData.getString("SalesPrice");
						String orderNum = productData.getString("OrderNum");
						String categoryID = productData.getString("CategoryID");
						String productID = productData.getString("ProductID");
						String iconUrl = productData.getString("IconUrl");
						String productName = productData
								.getString("ProductName");
						String primePrice = productData.getString("PrimePrice");
						String addTime = productData.getString("AddTime");

						singleProduct = new EcaProductBean(categoryID,
								productID, productName, primePrice, salesPrice,
								iconUrl, orderNum, addTime);
						productList.add(singleProduct);
					}

					// The adapter is made once and reused; setAdapter on each new first page makes
					// the list rebuild from the replacement list.
					if (adapter == null)
						adapter = new EcaProductAdapter(this);
					adapter.setProductList(productList, moduleType);
					listView.setAdapter(adapter);

					if (hasMoreFlag)
					{
						footerLayout.setVisibility(View.VISIBLE);
						loadMore.setText("更多");
					}
					else
					{
						footerLayout.setVisibility(View.GONE);
					}
					loadProgressBar.setVisibility(View.GONE);
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
