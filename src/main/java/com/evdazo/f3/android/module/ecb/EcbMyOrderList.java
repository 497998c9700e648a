/*
 * Shows the user's shop orders as a paged list that loads the next page when the user scrolls to
 * its end. onCreate builds the views, sends the first request and wires up the footer, adapter and
 * scroll listener. requestForMyOrder appends each returned page to orderBeans, which the adapter
 * reads directly, and then advances pageindex. The response handler sets hasMore and
 * isNotRequestingData, and these flags gate the scroll listener so that only one request runs at a
 * time and none is sent after the last page. Tapping a row opens the order detail screen for a
 * result, and an OK result with the matching code closes this list.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明：个人中心－商城我的订单
 */
public class EcbMyOrderList extends UI {

    // Model
    private PreferencesManager manager = null;
    /**
     * The adapter holds this same list object, so adding to it and calling notifyDataSetChanged is
     * how new pages reach the screen; pages are only ever appended, in the order they arrive.
     */
    private List<OrderBean> orderBeans = new ArrayList<OrderBean>();

    // Views
    private ListView orderListView;
    private TextView tvNoContent;

    private OrderListAdapter adapter;

    // 列表分页相关
    private View mFooter;//底部的view
    private ProgressBar loading_pb;//加载进度菊花
    private TextView loading_tv;//加载进度文字
    /**
     * These extra keys carry a tapped row to the detail screen: the order id as given, and the
     * state number turned into a string.
     */
    public static final String ORDERID_KEY = "orderid_key";//订单id传递key
    public static final String ORDERIDSTATE_KEY = "orderidstate_key";//订单状态传递key
    private int pagesize = 10;//分页加载数目
    /**
     * Sent with every request and increased only after a page with result true parses fully, so a
     * failed or rejected request asks for the same page again next time.
     */
    private int pageindex = 1;//页码 从1开始
    /**
     * Copied from the server's hasMore after each successful page; while it is true, reaching the
     * end of the list triggers another request.
     */
    private boolean hasMore = true;//是否有更多数据
    /**
     * Cleared in onStart and set again in onFinish, so the scroll listener starts no second
     * request while one is still in flight.
     */
    private boolean isNotRequestingData = true;//当前没有在加载，避免重复加载数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_ecb_myorderlist);
        manager = new PreferencesManager(this);
        tbSetBarTitleText(getString(R.string.module_ecb_title_myorderlist));
        super.onCreate(savedInstanceState);

        initUI();
        requestForMyOrder();
        initFooter();
        // The footer is added before setAdapter, which older Android versions require; the footer
        // row also counts in the list's item count, and the scroll listener's end check relies on
        // that.
        orderListView.addFooterView(mFooter);
        orderListView.setAdapter(adapter);
        orderListView.setOnScrollListener(mOnScrollListener);
    }

    /**
     * 请求我的订单数据
     */
    private void requestForMyOrder() {
        // Builds the query for one page: both user ids from preferences, the fixed ecid, the
        // module type, and the current pagesize and pageindex. For example, the third load asks
        // for pageindex 3 with pagesize 10.
        JsonRequestParams params = new JsonRequestParams();
        params.put("msisdn", manager.getUserId(""));
        params.put("ecid", "690528");
        params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
        params.put("userid", manager.getUserNewId());
        params.put("pagesize", String.valueOf(pagesize));
        params.put("pageindex", String.valueOf(pageindex));

        // The callbacks below drive the footer and the flags: onStart shows loading, onSuccess or
        // onFailure fills the list or the footer text, and onFinish releases the request flag.
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_GETORDERLIST, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // Marks a request as running, then shows the footer with its spinner and
                        // loading text plus the screen-wide loading indicator.
                        super.onStart();
                        isNotRequestingData = false;
                        mFooter.setVisibility(View.VISIBLE);
                        loading_pb.setVisibility(View.VISIBLE);
                        loading_tv.setVisibility(View.VISIBLE);
                        loading_tv.setText(R.string.loadingui);
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Releases the scroll listener and hides the screen-wide indicator.
                        // Failure never touches hasMore or pageindex, so a later scroll to the end
                        // asks for the same page again.
                        isNotRequestingData = true;
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        // When orders are already on screen, the failure is reported in the footer
                        // text and the list stays. When there are none, the empty-content view is
                        // shown and the footer is hidden.
                        super.onFailure(e, errorResponse);
                        //联网提示
                        if (adapter != null && adapter.getCount() > 0) {
                            tvNoContent.setVisibility(View.INVISIBLE);
                            mFooter.setVisibility(View.VISIBLE);
                            loading_pb.setVisibility(View.INVISIBLE);
                            loading_tv.setVisibility(View.VISIBLE);
                            loading_tv.setText("加载失败");
                        } else {
                            tvNoContent.setVisibility(View.VISIBLE);
                            mFooter.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        LogManager.d("onSuccess----->" + response);
                        if (response != null) {
                            try {
                                // A result of false means no page came back. On the first page
                                // this shows the empty view; on later pages the footer says there
                                // is nothing more.
                                boolean result = response.getBoolean("result");
                                if (result) {
                                    // On the last page the footer stays visible with the no-more
                                    // text and no spinner. Otherwise the footer is hidden until
                                    // the next request's onStart shows it again.
                                    hasMore = response.getBoolean("hasMore");
                                    if (!hasMore) {
                                        mFooter.setVisibility(View.VISIBLE);
                                        loading_pb.setVisibility(View.INVISIBLE);
                                        loading_tv.setVisibility(View.VISIBLE);
                                        loading_tv.setText("没有更多了");
                                    } else {
                                        mFooter.setVisibility(View.INVISIBLE);
                                    }
                                    // Each element of info becomes one OrderBean. The page is
                                    // built in its own list first, so a parse error part way
                                    // through leaves orderBeans unchanged.
                                    JSONArray array = response.getJSONArray("info");
                                    List<OrderBean> pageBeans = new ArrayList<OrderBean>();
                                    for (int i = 0; i < array.length(); i++) {
                                        pageBeans.add(new OrderBean(array.getJSONObject(i)));
                                    }
                                    orderBeans.addAll(pageBeans);
                                    // The empty view appears only when the very first page brings
                                    // no orders at all.
                                    if (orderBeans.size() == 0 && pageindex == 1) {
                                        tvNoContent.setVisibility(View.VISIBLE);
                                    }
                                    // With two or fewer orders in total, the footer text is
                                    // removed from the layout. For example, a single order on a
                                    // last page hides the no-more text set just above.
                                    if (orderBeans.size() <= 2) {
                                        loading_tv.setVisibility(View.GONE);
                                    }
                                    // Advanced only here, after a page has been added, so the next
                                    // scroll asks for the following page.
                                    pageindex++;
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (pageindex == 1) {
                                        tvNoContent.setVisibility(View.VISIBLE);
                                        mFooter.setVisibility(View.INVISIBLE);
                                    } else {
                                        mFooter.setVisibility(View.VISIBLE);
                                        loading_pb.setVisibility(View.INVISIBLE);
                                        loading_tv.setVisibility(View.VISIBLE);
                                        loading_tv.setText("没有更多了");
                                    }
                                }
                            } catch (Exception e) {
                                // A missing key or a wrong type lands here. Nothing from the page
                                // is added, pageindex stays the same, and the footer is hidden.
                                e.printStackTrace();
                                if (orderBeans.size() == 0 && pageindex == 1) {
                                    tvNoContent.setVisibility(View.VISIBLE);
                                }
                                mFooter.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The end check runs only when scrolling stops. getCount includes the footer row, so
            // with 10 orders the count is 11, and the check passes once position 10, the footer,
            // is the last visible item.
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (hasMore && isNotRequestingData) {
                            // 加载更多功能的代码
                            requestForMyOrder();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Builds a centred 70 by 70 dp box holding a 60 by 60 dp centre-cropped image, which leaves a
     * margin around each thumbnail in the strip. The image starts with the default shop picture,
     * and the icon URL is then passed to imageLoader.
     */
    private View getItemImageView(String icon) {

        LinearLayout layout = new LinearLayout(getApplicationContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DensityUtil.dip2px(EcbMyOrderList.this, 70), DensityUtil.dip2px(EcbMyOrderList.this, 70));
        layout.setLayoutParams(lp);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(EcbMyOrderList.this);
        image.setImageDrawable(getResources().getDrawable(R.drawable.module_ecb_shop_default_img));
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(DensityUtil.dip2px(EcbMyOrderList.this, 60), DensityUtil.dip2px(EcbMyOrderList.this, 60));
        image.setLayoutParams(lp2);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(icon, image);
        layout.addView(image);

        return layout;
    }

    private void initUI() {
        orderListView = (ListView) findViewById(R.id.orderListView);
        tvNoContent = (TextView) findViewById(R.id.tv_no_content);

        // The adapter gets the same orderBeans list, not a copy, which is why onSuccess only needs
        // to call notifyDataSetChanged.
        adapter = new OrderListAdapter(getApplicationContext(), orderBeans);
    }

    /**
     * 初始化底部（上拉加载）view
     */
    private void initFooter() {
        mFooter = getLayoutInflater().inflate(R.layout.framework_footer_listview_loading, null);
        // Kept hidden until a request's onStart makes it visible.
        mFooter.setVisibility(View.INVISIBLE);//初始不可见
        loading_pb = (ProgressBar) mFooter.findViewById(R.id.loading_pb);
        loading_pb.setVisibility(View.INVISIBLE);
        loading_tv = (TextView) mFooter.findViewById(R.id.loading_tv);
        loading_tv.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used when a row opens the detail screen. An OK result from that
        // screen closes this list too; any other result leaves it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    finish();
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Stores a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView orderNum;
        TextView orderPrice;
        TextView orderTime;
        TextView orderState;
        TextView orderCount;//该订单共多少件商品
        LinearLayout ll;
        ImageView line;
        View contactView;
        Button googsTrack;//物流追踪
    }

    /**
     * Reads the activity's orderBeans list directly, so row positions equal list indexes;
     * getItemId simply returns the position.
     */
    class OrderListAdapter extends BaseAdapter {

        private Context context;
        private List<OrderBean> orderBeans;

        public OrderListAdapter(Context context, List<OrderBean> orderBeans) {
            super();
            this.context = context;
            this.orderBeans = orderBeans;
        }

        @Override
        public int getCount() {
            return orderBeans.size();
        }

        @Override
        public OrderBean getItem(int position) {
            return orderBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.module_ecb_myorder_orderlistadapter, null);
                viewHolder.orderNum = (TextView) convertView.findViewById(R.id.orderNum);
                viewHolder.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice);
                viewHolder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
                viewHolder.orderState = (TextView) convertView.findViewById(R.id.orderState);
                viewHolder.contactView = convertView.findViewById(R.id.caontactBus);
                viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.hsv_ll);
                viewHolder.orderCount = (TextView) convertView.findViewById(R.id.totalCount);
                viewHolder.line = (ImageView) convertView.findViewById(R.id.line);
                viewHolder.googsTrack = (Button) convertView.findViewById(R.id.googsTrack);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            List<String> iconList = getItem(position).getOrderIcons();

            // A recycled row still holds the previous order's thumbnails, so the strip is cleared
            // and then rebuilt with one image box per icon of this order.
            viewHolder.ll.removeAllViews();
            viewHolder.ll.setFocusable(false);
            for (int i = 0; i < iconList.size(); i++) {
                viewHolder.ll.addView(getItemImageView(iconList.get(i)));
            }
            final OrderBean bean = getItem(position);
            viewHolder.orderNum.setText(bean.getOrderId());
            viewHolder.orderPrice.setText("￥ " + bean.getAmount());
            viewHolder.orderTime.setText(bean.getOrderTime());
            setOrderStateAndTextColor(viewHolder.orderState, bean.getOrderState());//根据订单状态，设置 订单状态
            // The tracking button and its divider appear only for states 3 and 4. Every listener
            // below is set again on each bind, because the row may have been showing a different
            // order before.
            if (bean.getOrderState() == 3 || bean.getOrderState() == 4) {//只有 已发货 和 已完结 显示 物流追踪 功能
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.googsTrack.setVisibility(View.VISIBLE);
            } else {
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.googsTrack.setVisibility(View.GONE);
            }
            viewHolder.googsTrack.setOnClickListener(new View.OnClickListener() {//跟踪物流
                @Override
                public void onClick(View v) {
                    LogManager.d("url-物流追踪-->" + Constants.getEcb.MODULE_ECB_TRACK + "ecid="
                            + "690528" + "&moduletype=" + HomeUI.ECB_MODULETYPE + "&orderid=" + bean.getOrderId());
                    // Opens the tracking page, whose URL is the track base URL followed by the
                    // fixed ecid, the module type and this order's id as query parameters; the
                    // page is titled with the logistics string.
                    Engine.viewUrl(context,
                            Constants.getEcb.MODULE_ECB_TRACK + "ecid="
                                    + "690528" + "&moduletype=" + HomeUI.ECB_MODULETYPE + "&orderid=" + bean.getOrderId(), getString(R.string.view_logistics));

                }
            });
            viewHolder.orderCount.setText("共 " + bean.getProductCount() + " 件");

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(EcbMyOrderList.this, EcbOrderDetailNew.class);
                    i.putExtra(ORDERID_KEY, bean.getOrderId());
                    // The state is sent as a string, so state 3 becomes "3". Request code 1002 is
                    // what onActivityResult matches on.
                    i.putExtra(ORDERIDSTATE_KEY, bean.getOrderState() + "");
                    i.putExtra("from_order_list", true);
                    startActivityForResult(i, 1002);
                }
            });
            // A phone value that is empty or the literal text "null" hides the contact link.
            // Otherwise, tapping the link shows a confirmation dialog with the number, and only OK
            // starts the call.
            if (TextUtils.isEmpty(bean.getOrderPhone()) || "null".equals(bean.getOrderPhone())) {
                viewHolder.contactView.setVisibility(View.GONE);//无联系方式，不展示联系方式
            } else {
                viewHolder.contactView.setVisibility(View.VISIBLE);
                viewHolder.contactView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(EcbMyOrderList.this).setTitle("提示")
                                .setMessage(EcbMyOrderList.this.getResources().getText(R.string.module_ecb_call_tips) + bean.getOrderPhone())
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(IntentUtils.getCall(bean.getOrderPhone()));
                                    }
                                }).show();
                    }
                });

            }
            return convertView;
        }

        /**
         * Maps the state number to a label and a colour: 0 and 1 get red text, 3 and 4 get green.
         * Any other value, such as 2, leaves the label empty and the colour red.
         */
        private void setOrderStateAndTextColor(TextView orderState, int state) {
            String text = "";
            String color = "#CC0000";
            switch (state) {
                case 0://待付款
                    text = "待付款";
                    break;
                case 1://待发货
                    text = "待发货";
                    break;
                case 3://已发货
                    text = "已发货";
                    color = "#07aa14";
                    break;
                case 4://已完结
                    text = "已完结";
                    color = "#07aa14";
                    break;
            }
            orderState.setText(text);
            orderState.setTextColor(Color.parseColor(color));
        }
    }
}
