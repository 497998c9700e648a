/*
 * Shows goods categories fetched from the server in a list, where a row with subcategories expands
 * to show them in a grid and a row without subcategories opens a detail screen. onCreate sets up
 * the views, gives the adapter the same categoryBeans list, then sends the request, whose success
 * handler appends into that shared list and refreshes the adapter. Which rows are expanded is kept
 * as positions in mOpenItemList: the row click toggles a position, getView reads it through
 * getItemState to show or hide each footer, and the animation end handler sets the arrow. When
 * tag_type is 0, it is forwarded to every screen opened from here.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GoodsActivityManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsCategory extends UI {
    /**
     * Extra keys under which the name, module type and id of the chosen category or subcategory
     * are passed to CategoryDetailUI.
     */
    public static final String MODULETYPE_KEY = "moduleType_key";
    public static final String NAME_KEY = "name_key";
    public static final String CATEGORY_KEY = "category_key";
    private TextView tvNoContent;
    /**
     * True from the start to the end of an expand animation; taps on expandable rows are ignored
     * while it is set, so a second tap cannot toggle the same row mid-animation.
     */
    private boolean isAnimation = false;
    private List<String> titleList = new ArrayList<String>();
    private TTListView mListView;
    private ImageButton btn_exit;
    /**
     * 商品类型集合
     */
    private List<CategoryBean> categoryBeans;

    private GoodsCategoryAdapter adapter;
    /**
     * Filled from the display metrics by getSystemInfo.
     */
    private int mLcdWidth = 0;
    private float mDensity = 0;
    /**
     * 记录展开项id的集合
     */
    private List<Integer> mOpenItemList = new ArrayList<Integer>();
    /**
     * Taken from the launching intent; 0 changes how navigation from this screen behaves.
     */
    private int tag_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_ecb_goods_category);
        // Defaults to 1 when the extra is absent, so only an explicit 0 takes the special path.
        tag_type = getIntent().getIntExtra("tag_type", 1);
        if (tag_type == 0) {
            GoodsActivityManager.mActivities.add(this);
        }
        // init must run before setCategoryList because it creates categoryBeans; with a null list
        // the adapter's getCount would throw as soon as the ListView asks for it.
        init();
        getSystemInfo();
        tbSetBarTitleText("分类");
        adapter = new GoodsCategoryAdapter(titleList, getApplicationContext());
        tvNoContent = (TextView) findViewById(R.id.tv_no_content);
        // The adapter keeps this very list object, so beans appended later by requestForDate
        // appear after notifyDataSetChanged with no second setCategoryList.
        adapter.setCategoryList(categoryBeans);
        mListView.setAdapter(adapter);
        findViewById(R.id.rl_search).setOnClickListener(this);
        // The request is asynchronous, so the list is first drawn empty.
        requestForDate();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // A null or empty sub list makes the row a leaf: it opens the detail screen at
                // once and never expands.
                if (categoryBeans.get(position).getList() == null || categoryBeans.get(position).getList().size() <= 0) {
                    //没有子类别，跳转页面
                    goDetailActivity(categoryBeans.get(position));
                    return;
                }
                //有子类别，展开，改变箭头
                if (!isAnimation) {//防止快速点击
                    // The position is toggled before the animation runs, so by the time it ends
                    // mOpenItemList already holds the new state that setItemState reads.
                    itemStateChange(position);
                    View footer = view
                            .findViewById(R.id.hide_content);
                    final Animation an = new ViewExpandAnimation(footer);
                    footer.startAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            isAnimation = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clearing the flag allows the next tap; the arrow is updated only
                            // now, pointing up if the position is open and down if not.
                            isAnimation = false;
                            setItemState(view, position);
                        }
                    });

                }

            }

            // Passes the category's name, module type and id; with tag_type 0 it also forwards
            // tag_type and finishes this screen after starting the detail one.
            private void goDetailActivity(CategoryBean categoryBean) {

                Intent i = new Intent(GoodsCategory.this, CategoryDetailUI.class);
                i.putExtra(NAME_KEY, categoryBean.getCategoryName());
                i.putExtra(MODULETYPE_KEY, categoryBean.getModuleType());
                i.putExtra(CATEGORY_KEY, categoryBean.getCategoryId());
                if (tag_type == 0) {
                    i.putExtra("tag_type", tag_type);
                }
                startActivity(i);
                if (tag_type == 0) {
                    finish();
                }
            }

            private void setItemState(View v, int position) {
                ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
                if (mOpenItemList.contains(position)) {
                    arrow.setBackgroundResource(R.drawable.module_ecb_arrow_up);
                } else {
                    arrow.setBackgroundResource(R.drawable.module_ecb_arrow_down);
                }
            }

            /**
             * 更改集合中item的状态
             */
            private void itemStateChange(int position) {
                for (int i = 0; i < mOpenItemList.size(); i++) {
                    int ipos = mOpenItemList.get(i);
                    if (ipos == position) {
                        // remove is called with an int index, so the entry at index i is removed,
                        // not an element equal to some value.
                        mOpenItemList.remove(i);
                        return;
                    }
                }
                //说明没有此 position，添加到这个里面去
                mOpenItemList.add(position);
            }
        });
    }

    /**
     * 请求商品分类列表
     */
    private void requestForDate() {
        String url = Constants.getEcb.MODULE_ECB_CATEGORY_LIST;
        JsonRequestParams params = new JsonRequestParams();
        // Module type is sent as a string built from HomeUI.ECB_MODULETYPE, along with a fixed
        // ecid.
        params.put("moduletype", HomeUI.ECB_MODULETYPE + "");
        params.put("ecid", "690528");
        ResponseJsonClient.get(url,
                params, new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            // With no connection only a toast is shown; the loading dialog is
                            // shown only when a connection is reported.
                            if (!Engine.hasInternet(GoodsCategory.this)) {
                                EasyToast.showShort(R.string.global_failed_network);
                            } else {
                                showLoading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success and after failure, so the dialog is hidden in both
                        // cases.
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // A null response leaves the views unchanged.
                        if (response != null) {
                            try {
                                // getBoolean throws if "result" is missing or not boolean; the
                                // catch below handles that.
                                boolean result = response.getBoolean("result");
                                if (result) {
                                    tvNoContent.setVisibility(View.GONE);
                                    JSONArray array = response.getJSONArray("info");
                                    // Each element of "info" becomes a CategoryBean appended to
                                    // the list, adding to what is already there rather than
                                    // replacing it.
                                    for (int i = 0; i < array.length(); i++) {
                                        categoryBeans.add(new CategoryBean(array.getJSONObject(i)));
                                    }
                                    // An empty "info" array is treated like a false result and
                                    // shows the no-content view.
                                    if (categoryBeans.size() == 0) {
                                        tvNoContent.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    tvNoContent.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Beans parsed before a failing element stay in the list; the
                                // empty view appears only if none were added.
                                if (categoryBeans.size() == 0) {
                                    tvNoContent.setVisibility(View.VISIBLE);
                                }
                            }
                            LogManager.d("categoryBeans--->" + categoryBeans);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        // Any failure shows the no-content view, whatever the list already holds.
                        tvNoContent.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void getSystemInfo() {
        // 获取Android设备屏幕宽度和密度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mLcdWidth = dm.widthPixels;
        mDensity = dm.density;
    }

    private void init() {
        // The loading dialog is created here, before requestForDate can call showLoading.
        mLoadingDialog = new LoadingDialog();
        mListView = (TTListView) findViewById(R.id.category_lv);
        btn_exit = (ImageButton) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        View vRoot = findViewById(R.id.title_bar);
        // The title bar, when the layout has one, takes its background color from
        // PreferencesManager.
        if (vRoot != null) {
            PreferencesManager manager = new PreferencesManager(this);
            vRoot.setBackgroundColor(manager.getTitleBgColor());
        }
        // The shared list that the adapter and the request handler both use.
        categoryBeans = new ArrayList<CategoryBean>();
    }


    /**
     * Four colors used in turn for each row's color strip, picked by getItemBgClolor.
     */
    private int[] colors = new int[]{-1907437, -1764589, -1720301, -15473196};

    /**
     * 获取展开item的状态
     */
    public boolean getItemState(int position) {
        for (int i = 0; i < mOpenItemList.size(); i++) {
            int pos = mOpenItemList.get(i);
            if (pos == position) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_exit:
                finish();
                break;
            case R.id.rl_search:
                // Opens the search screen, forwarding tag_type 0 as the detail path does, but
                // without finishing this screen.
                Intent intent = new Intent(GoodsCategory.this, ShoppingSearchUI.class);
                if (tag_type == 0) {
                    intent.putExtra("tag_type", tag_type);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Count and items come from categoryList, which must be set before the ListView first asks for
     * its count.
     */
    class GoodsCategoryAdapter extends BaseAdapter {
        private List<String> tList; // 字符串集合
        private Context context;
        private List<CategoryBean> categoryList;


        public GoodsCategoryAdapter(List<String> tList, Context context) {
            this.tList = tList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public CategoryBean getItem(int position) {
            return categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<CategoryBean> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<CategoryBean> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view is reused, so everything per row below (color, title, arrow, grid
            // adapter, footer visibility) is set again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.module_ecb_goodscategory_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
            ImageView ivColor = (ImageView) convertView.findViewById(R.id.iv_color);
            ivColor.setBackgroundColor(getItemBgClolor(position));
            CategoryBean bean = getItem(position);
            title.setText(bean.getCategoryName());
            RelativeLayout footer = (RelativeLayout) convertView.findViewById(R.id.hide_content);
            GridView gridView = (GridView) footer.findViewById(R.id.item_gridview);
            // Leaf rows hide the arrow, since tapping them navigates instead of expanding.
            if (bean.getList() == null || bean.getList().size() <= 0) {
                arrow.setVisibility(View.GONE);
            } else {
                // Rows with subcategories show the arrow, and their footer is sized to hold the
                // grid.
                arrow.setVisibility(View.VISIBLE);
                //设置gridview的高度
                setGridViewItemHeight(footer, bean.getList().size());
            }
            // A fresh grid adapter is built on each getView call and filled with the subcategory
            // names.
            GvSelectAdapter adapter = new GvSelectAdapter(GoodsCategory.this, screenWidth);
            final List<CategoryBean.SubCategory> subCategoryList = bean.getList();
            ArrayList<String> itemList = getSubList(bean);
            adapter.setList(itemList);
            gridView.setAdapter(adapter);
            gridView.setFocusable(false);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CategoryBean.SubCategory subBean = subCategoryList.get(position);
                    // Walks the grid's child views by index, giving the cell whose index matches
                    // the tap the selected background and black text and the others the unselected
                    // background and gray text.
                    for (int i = 0; i < parent.getCount(); i++) {
                        LinearLayout gvLayout = (LinearLayout) parent.getChildAt(i);// 获取父容器
                        RelativeLayout containerLayout = (RelativeLayout) gvLayout.findViewById(R.id.container);
                        TextView tvName = (TextView) gvLayout.findViewById(R.id.tv);
                        if (position == i) {
                            containerLayout.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_select);
                            tvName.setTextColor(0XFF000000);
                        } else {
                            // 还原其他条目
                            containerLayout.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
                            tvName.setTextColor(0XFFABABAB);
                        }
                    }
                    // Opens the detail screen for the subcategory; unlike a leaf row, this path
                    // does not finish the screen even with tag_type 0.
                    goDetaiUI(subBean.getSubCategoryName(), subBean.getSubCategoryId(), subBean.getSubModuleType());
                }

                private void goDetaiUI(String subCategoryName, String subCategoryId, String subModuleType) {

                    Intent i = new Intent(GoodsCategory.this, CategoryDetailUI.class);
                    i.putExtra(NAME_KEY, subCategoryName);
                    i.putExtra(MODULETYPE_KEY, subModuleType);
                    i.putExtra(CATEGORY_KEY, subCategoryId);
                    if (tag_type == 0) {
                        i.putExtra("tag_type", tag_type);
                    }
                    startActivity(i);
                }
            });


            // 判断状态
            boolean state = getItemState(position);
            // Footer visibility comes from mOpenItemList, so a redrawn or recycled row shows the
            // expand state of the position it now shows.
            if (!state) {
                footer.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Rows are ceil(size / 3) and the height is rows × 50dp converted to pixels; for 7
         * subcategories, ceil(2.33) = 3 rows, so 150dp.
         */
        private void setGridViewItemHeight(RelativeLayout footer, int size) {
            //每行3项，每行占50dp
            int row = (int) Math.ceil(size / 3.0);
            LogManager.d("row---->" + row);
            ViewGroup.LayoutParams params = footer.getLayoutParams();
            params.height = DensityUtil.dip2px(getApplicationContext(), row * 50);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(params);
        }

        /**
         * 设置每个item的背景颜色
         */
        private int getItemBgClolor(int position) {
            // Shifts by one and wraps every four rows: position 0 uses colors[1], position 2 uses
            // colors[3], position 3 uses colors[0].
            int relPosition = (position + 1) % 4;
            return colors[relPosition];
        }

        /**
         * Keeps subcategory order, so a grid cell index maps to the same entry in subCategoryList
         * in the grid click handler.
         */
        private ArrayList<String> getSubList(CategoryBean bean) {
            ArrayList<String> subItemList = new ArrayList<String>();
            List<CategoryBean.SubCategory> subList = bean.getList();
            for (int i = 0; i < subList.size(); i++) {
                subItemList.add(subList.get(i).getSubCategoryName());
            }
            return subItemList;
        }


    }
}
