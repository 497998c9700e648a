/*
 * Shows a member's experience (growth value) history as a paged list under a summary header.
 * onCreate builds the header and list, then asks McNetController for page 1.
 * mExperienceHistoryCallback appends each returned page to OrderHistoryAdapter and tells
 * AutoLoadListView whether paging was set up, succeeded or failed. Scrolling on makes the list's
 * load listener request the next page through the same path. The member id, the card set id and
 * the shown experience total all come from the launching intent's string extras.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ExperienceHistoryBean;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.MineBalanceBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.udview.AutoLoadListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.Collection;
import java.util.HashMap;

/**
 * 显示成长值变化的详情
 */
public class MemberShipExperienceUI extends UI {

    private final static String MEMBER_ID = "member_id";

    private final static String TYPE_RECHARGE = "recharge";
    private final static String TYPE_CONSUME = "consume";

    private HttpManager.ResultCallback<Response4Java<MineBalanceBean>> mBalanceCallback = new HttpManager.ResultCallback<Response4Java<MineBalanceBean>>() {

        @Override
        public void onError(Request request, Exception e) {
            LogManager.d("UI--->getMineBalanceFromServer fail: " + e.toString());
            if (!NetUtils.isNetworkAvailable(MemberShipExperienceUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response4Java<MineBalanceBean> response) {
            EasyToast.showShort(MemberShipExperienceUI.this, response.getMessage());
            if (response.success()) {
                mTotalRechargeTv.setText(response.getData().getTotalRecharge());
                mTotalConsumeTv.setText(response.getData().getTotalConsume());
                mTotalBalanceTv.setText(response.getData().getBalance());
                LogManager.d("UI--->getMineBalanceFromServer success.");
            } else {
                LogManager.d("UI--->getMineBalanceFromServer fail");
            }
        }
    };
    /**
     * Handles every history page. The list's auto-load flag tells the first request apart from
     * later ones. When the flag is off, the response is the first page, and its curPage and
     * totalPage set up paging. When it is on, the pending load is marked done. Items are always
     * appended and never replaced, so rows follow the order in which pages arrive.
     */
    private HttpManager.ResultCallback<Response4Java<ExperienceHistoryBean>> mExperienceHistoryCallback = new HttpManager.ResultCallback<Response4Java<ExperienceHistoryBean>>() {

        @Override
        public void onError(Request request, Exception e) {
            LogManager.d("UI--->getOrderHistoryFromServer fail: " + e.toString());
            // The network toast appears only when the device has no connection; other errors are
            // only logged, but the list's loading state is always ended.
            if (!NetUtils.isNetworkAvailable(MemberShipExperienceUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
            mListView.onLoadFail();
        }

        @Override
        public void onResponse(Response4Java<ExperienceHistoryBean> response) {
            if (response.success()) {
                if (!mListView.ismIsAutoLoad()) {
                    mListView.initPage(response.getData().getCurPage(), response.getData().getTotalPage());
                } else {
                    mListView.onLoadSuccess();
                }
                mAdapter.addAll(response.getData().getItems());
                mAdapter.notifyDataSetChanged();
                LogManager.d("UI--->getOrderHistoryFromServer success.");
            } else {
                // A rejected first page leaves the list unpaged; only an in-progress auto-load is
                // reported as failed.
                if (mListView.ismIsAutoLoad()) {
                    mListView.onLoadFail();
                }
                LogManager.d("UI--->getOrderHistoryFromServer fail");
            }
        }
    };
    private AutoLoadListView mListView;
    private TextView mTotalRechargeTv;
    private TextView mTotalConsumeTv;
    private TextView mTotalBalanceTv;
    private View mChargeBtnView;
    private View mConsumeBtnView;
    private String mCurrentType;
    OrderHistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already finds it
        // in place.
        setContentView(R.layout.framework_usercentre_member_ship_card_balance);
        super.onCreate(savedInstanceState);

        initView();

        doGetHistory(1);

        tbSetBarTitleText(R.string.membership_card_experience);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The history and detail requests in this class pass this activity as their last argument,
        // and the same activity is handed to destroyAllTask when the screen goes away.
        McNetController.destroyAllTask(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_right_tv:
                McNetController.viewCardDetail(this, getCardSetId(), 4);
                break;
        }
    }

    @SuppressLint("InflateParams")
	private void initView() {
        mListView = (AutoLoadListView) findViewById(R.id.listView);
        // Inflated without a parent, which is what the lint suppression covers; the ListView
        // attaches it later as a header.
        View header = LayoutInflater.from(this).inflate(R.layout.framework_usercentre_mc_balance_header, null);
        mTotalRechargeTv = (TextView) header.findViewById(R.id.total_recharge_tv);
        mTotalConsumeTv = (TextView) header.findViewById(R.id.total_consume_tv);
        mTotalBalanceTv = (TextView) header.findViewById(R.id.mime_balance_tv);
        mChargeBtnView = header.findViewById(R.id.charge_btn_rl);
        mConsumeBtnView = header.findViewById(R.id.consume_btn_rl);
        mChargeBtnView.setOnClickListener(this);
        mConsumeBtnView.setOnClickListener(this);
        findViewById(R.id.goto_recharge_btn).setOnClickListener(this);

        // isSelectable false keeps the header from acting as a clickable row. It is added before
        // setAdapter, which older Android releases require.
        mListView.addHeaderView(header, null, false);
        mAdapter = new OrderHistoryAdapter(this);
        mListView.setAdapter(mAdapter);

        ((TextView)header.findViewById(R.id.top_left_tv)).setText(R.string.membership_card_total_experience);
        TextView topRightTv =  (TextView)header.findViewById(R.id.top_right_tv);
        topRightTv.setText(R.string.membership_card_experience_rule);
        topRightTv.setOnClickListener(this);
        ((TextView)findViewById(R.id.goto_recharge_btn)).setText(R.string.membership_card_do_task_get_experience);
        // The button rows are hidden both in the header and in the activity layout, leaving only
        // the totals and the list.
        header.findViewById(R.id.btns_rl).setVisibility(View.GONE);
        findViewById(R.id.btns_rl).setVisibility(View.GONE);

        mListView.setmOnLoadListener(new AutoLoadListView.OnLoadListener() {
            @Override
            public void loadMore(int currentPage, int totalPage) {
                // The request is always one past the page number the list passes in; currentPage 2
                // fetches page 3.
                doGetHistory(currentPage + 1);
            }
        });

        // The large total shows the experience value from the intent. A missing extra gives null,
        // which TextView shows as empty text.
        mTotalBalanceTv.setText(getExperience());
    }

    /**
     * These getters read a string extra from the launching intent on each call.
     */
    private String getExperience() {
        return getIntent().getStringExtra("experience");
    }


    private String getMemberId() {
        return getIntent().getStringExtra("member_id");
    }
    private String getCardSetId() {
        return getIntent().getStringExtra("card_set_id");
    }

    private void getMineBalanceFromServer() {
        McNetController.getMineBalance(getMemberId(), mBalanceCallback, this);
    }

    private void doGetHistory(int curPage) {

        McNetController.getExperienceHistory(curPage, getMemberId(), mExperienceHistoryCallback, this);

    }

    /**
     * List adapter that also decides which rows open a new month. For each year-month key it
     * records the adapter position of the first item seen. getView then shows the month header
     * only on that row and a divider on the others. The simple_spinner_item resource given to
     * super goes unused, because getView inflates its own row layout.
     */
    private static class OrderHistoryAdapter extends ArrayAdapter<ExperienceHistoryBean.ItemData> {
       
        private LayoutInflater mInflater;
        /**
         * Maps getItemKey's year*100+month to the adapter position of that month's first row.
         */
        private HashMap<Integer, Integer> mFirstItemInMonthPosition = new HashMap<>();

        public OrderHistoryAdapter(Context context) {
            super(context, android.R.layout.simple_spinner_item);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public void clear() {
            super.clear();
            // The month map is emptied together with the items; otherwise stale positions would
            // put headers on the wrong rows.
            mFirstItemInMonthPosition.clear();
        }

        @Override
        public void addAll(Collection<? extends ExperienceHistoryBean.ItemData> collection) {
            // getPosition finds an item by equals, so it can return the new index only after
            // super.addAll has appended the items.
            super.addAll(collection);
            for (ExperienceHistoryBean.ItemData item : collection) {
                int key = getItemKey(item);
                Integer value = mFirstItemInMonthPosition.get(key);
                // Only the first row of each month is recorded, including across pages. A month
                // that continues onto the next page keeps its single header on the earlier row, so
                // headers are correct only when a month's items arrive next to each other.
                if (value == null) {
                    mFirstItemInMonthPosition.put(key, getPosition(item));
                }
            }
        }

        @SuppressLint("InflateParams")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views are cached in a ViewHolder kept as the
            // tag; a recycled row reuses that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.framework_usercentre_mc_detail_item_view, null);
                holder = new ViewHolder();
                holder.mMonthRl = convertView.findViewById(R.id.order_month_rl);
                holder.mDividerView = convertView.findViewById(R.id.divider_view);
                holder.mOrderIdTv = (TextView) convertView.findViewById(R.id.order_id_tv);
                holder.mOrderTimeTv = (TextView) convertView.findViewById(R.id.order_time_tv);
                holder.mOrderMoneyTv = (TextView) convertView.findViewById(R.id.order_money_tv);
                holder.mOrderMonthTv = (TextView) convertView.findViewById(R.id.order_month_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ExperienceHistoryBean.ItemData item = getItem(position);
            holder.mOrderTimeTv.setText(item.getCreatedOn());
            holder.mOrderIdTv.setText(item.getGetMethod());
            holder.mOrderMoneyTv.setText(getContext().getString(R.string.order_money_string, item.getDelta()));
            Integer firstItemInMonth = mFirstItemInMonthPosition.get(getItemKey(item));
            // The Integer is unboxed for this comparison. Every item that came in through addAll
            // has an entry under its key.
            if (firstItemInMonth == position) {
                holder.mMonthRl.setVisibility(View.VISIBLE);
                holder.mDividerView.setVisibility(View.GONE);
                holder.mOrderMonthTv.setText(getContext().getString(R.string.order_month_string, item.getMonth()));
            } else {
                holder.mMonthRl.setVisibility(View.GONE);
                holder.mDividerView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private int getItemKey(ExperienceHistoryBean.ItemData item) {
            // Months 1 to 12 fill the last two digits, so keys sort and never collide across
            // years. Year y, month 3 gives y*100+3, while month 12 of year y-1 gives y*100-88,
            // which is smaller.
            return item.getYear() * 100 + item.getMonth();
        }

        private class ViewHolder {
            private TextView mOrderIdTv;
            private TextView mOrderTimeTv;
            private TextView mOrderMoneyTv;
            private View mMonthRl;
            private View mDividerView;
            private TextView mOrderMonthTv;
        }
    }
}
