/*
 * Shows a reservation menu: a category list on the left, the dishes of the chosen category, and a
 * cart drawer with a running total and item badge. After the activity is created, the shop's
 * categories and dishes are fetched and the category matching the server's showCateName is
 * selected. Selecting a category refills the dish list through NameAdapter's listener. The dish
 * list and the cart hold the same DishBean instances, so a count changed in either list shows in
 * both. Checkout opens OrderConfirmUI for a result, and a successful order closes this screen too.
 */
package com.evdazo.f3.android.module.ecc;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.adapter.CartAdapter;
import com.evdazo.f3.android.module.ecc.adapter.DishAdapter;
import com.evdazo.f3.android.module.ecc.bean.CateAndDishBean;
import com.evdazo.f3.android.module.ecc.bean.ContactBean;
import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.android.module.ecc.fragment.OrderListFragment;
import com.evdazo.f3.android.module.ecc.widget.CartPopUp;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * FoodList ui.
 */
public class FoodListUI extends UI implements AdapterView.OnItemClickListener, CartPopUp.OnDrawerStateChanged {
    /**
     * Intent extra key under which createIntent stores the ContactBean that onCreate and checkout
     * read back.
     */
    private static final String CONTACT_INFO = "contact_info";
    /**
     * Request code for the order-confirm screen, matched in onActivityResult.
     */
    private static final int REQUEST_SUBMITE = 101;

    private ListView mNameLv;
    private NameAdapter mNameAdapter;

    private ListView mFoodLv;
    private DishAdapter mDishAdapter;

    private ListView mCartLv;
    private CartAdapter mCartAdapter;

    private TextView mClearCartTv;
    private TextView mTotalMoneyTv;

    private TextView mCartCountTv;
    private ImageView mCartIv;

    private Button mGotoPayBtn;
    private RelativeLayout mRootRl;

    private CartPopUp mCartPopUp;
    private View mCartBgView;

    private PreferencesManager mPreferencesManager;
    /**
     * Last parsed server response; setFoodData reads dishes from it by category index, and it
     * stays null until the request succeeds.
     */
    private CateAndDishBean mCateAndDishBean;

    /**
     * Contact and shop details passed in by the caller; getData needs its shopId, so the screen
     * must be started with this extra.
     */
    private ContactBean mContactBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_ecc_reserve_food_list);
        // Read before init() because init() ends by calling getData(), which needs the shopId.
        mContactBean = (ContactBean) getIntent().getSerializableExtra(CONTACT_INFO);
        initUIResource();
        init();
        setTitle();
    }

    private void setTitle() {
        findViewById(R.id.content_title_img).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
        tvTitle.setText(getString(R.string.dish_list));
    }

    public void init() {

        mRootRl = (RelativeLayout) findViewById(R.id.root_rl);

        mCartCountTv = (TextView) findViewById(R.id.cart_count_tv);
        mCartIv = (ImageView) findViewById(R.id.cart_btn);
        mCartBgView = findViewById(R.id.cart_bg);
        mCartBgView.setOnClickListener(this);

        mCartPopUp = (CartPopUp) findViewById(R.id.cart_footer);
        mCartPopUp.setOnChangedListener(this);

        mNameLv = (ListView) findViewById(R.id.name_lv);
        mNameLv.setOnItemClickListener(this);

        mFoodLv = (ListView) findViewById(R.id.food_lv);

        mCartLv = (ListView) findViewById(R.id.cart_list_lv);

        // set adapter
        mNameAdapter = new NameAdapter(this);
        // Every selection change, including the initial one made in initData, reloads the dish
        // list for that position.
        mNameAdapter.setListener(new NameAdapter.OnItemSelectedListener() {
            @Override
            public void onSelected(int position) {
                setFoodData(position);
            }
        });
        mNameLv.setAdapter(mNameAdapter);

        mDishAdapter = new DishAdapter(this);
        mDishAdapter.setOnClick(mFoodListOnClick);
        mFoodLv.setAdapter(mDishAdapter);

        mCartAdapter = new CartAdapter(this);
        mCartAdapter.setOnClick(mCartListOnClick);
        mCartLv.setAdapter(mCartAdapter);

        mClearCartTv = (TextView) findViewById(R.id.clear_cart_tv);
        mClearCartTv.setOnClickListener(this);

        mTotalMoneyTv = (TextView) findViewById(R.id.total_money_tv);

        mGotoPayBtn = (Button) findViewById(R.id.goto_pay_btn);
        mGotoPayBtn.setOnClickListener(this);
        // Created before getData() runs, since the request reads the user id from it.
        mPreferencesManager = new PreferencesManager(this);

        // get datas
        getData();
    }

    /**
     * set list content depending on the item of name list
     *
     * @param index item in name list
     */
    private void setFoodData(int index) {
        // Does nothing before data arrives, on an unsuccessful response, or for the index -1 that
        // means no category. Each dataList entry maps keys to dish lists, and the dishes under all
        // keys of the chosen entry are joined in key order.
        if (mCateAndDishBean != null && mCateAndDishBean.result && index >= 0) {
            mDishAdapter.clear();
            Set<String> keySet = mCateAndDishBean.data.dataList.get(index).keySet();
            for (String key : keySet) {
                mDishAdapter.addAll(mCateAndDishBean.data.dataList.get(index).get(key));
            }
            // Scrolls the refilled list back to its top.
            mFoodLv.setSelectionAfterHeaderView();
        }
    }

    private void getData() {

        // set url param
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("shopId", mContactBean.shopId);
        params.put("userId", mPreferencesManager.getUserNewId());
        APIClient.post("mealdishesclient/meal_dishesclient!selectCateAndDish", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                try {
                    LogManager.d(FoodListUI.class, "selectCateAndDish:" + content);
                    // Parsing and list setup share one try block, so an error in either is routed
                    // to onFailure and only logged.
                    mCateAndDishBean = JSON.parseObject(content, CateAndDishBean.class);
                    initData(mCateAndDishBean);
                } catch (Exception e) {
                    this.onFailure(e, "Exception on dealing result data.");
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
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.goto_pay_btn:

                // Checkout needs at least one dish; the cart items are copied into a list for
                // OrderConfirmUI.
                if (mCartAdapter.getCount() > 0) {

                    ArrayList<DishBean> list = new ArrayList<DishBean>();

                    for (int i = 0; i < mCartAdapter.getCount(); i++) {
                        list.add(mCartAdapter.getItem(i));
                    }

                    startActivityForResult(OrderConfirmUI.createStartIntent(this, (ContactBean) getIntent().getSerializableExtra(CONTACT_INFO), list), REQUEST_SUBMITE);
                } else {
                    showToast(R.string.pls_choose_dish_first);
                }

                break;
            case R.id.cart_bg:
                // Tapping the dim background behind the open cart closes the drawer.
                mCartPopUp.closeDrawer();
                break;
            case R.id.clear_cart_tv:

                showClearCartDialog();

                break;

            default:
                break;
        }

    }

    AlertDialog mClearCartDialog;

    /**
     * Shown only when the cart has items. The dialog is built on first use and reused afterwards.
     */
    private void showClearCartDialog() {
        if (mCartAdapter.getCount() > 0) {
            if (mClearCartDialog == null) {

                // The builder takes its styling from this activity's theme, so the theme is set
                // before the builder is created.
                this.setTheme(android.R.style.Theme_Holo_Light);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.hint)).setMessage(getString(R.string.confirm_clear_all_item_in_cart)).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearItemInCart();
                    }

                });

                mClearCartDialog = builder.create();
            }

            mClearCartDialog.show();
        }
    }

    private void clearItemInCart() {

        // Counts are zeroed before the cart is cleared because the same DishBean objects back the
        // dish list, which would otherwise keep showing the old quantities.
        for (int i = 0; i < mCartAdapter.getCount(); i++) {
            mCartAdapter.getItem(i).count = 0;
        }

        mCartAdapter.clear();

        // With the cart empty this shows 0.00 and hides the badge.
        calculateTotalMoneyInCart();

        mCartAdapter.notifyDataSetChanged();
        mDishAdapter.notifyDataSetChanged();
    }

    /**
     * Sums price times count and the item count over the cart. Example: a 12.5 dish with count 2
     * and an 8 dish with count 1 give 33.00 and a badge of 3.
     */
    private void calculateTotalMoneyInCart() {

        double money = 0;
        int count = 0;
        for (int i = 0; i < mCartAdapter.getCount(); i++) {
            DishBean bean = mCartAdapter.getItem(i);

            money += (bean.price * bean.count);
            count += bean.count;
        }

        mTotalMoneyTv.setText(DecimalFormatUtil.formatWith2(money));

        if (count <= 0) {

            mCartCountTv.setVisibility(View.GONE);
        } else {
            mCartCountTv.setVisibility(View.VISIBLE);
            mCartCountTv.setText(String.valueOf(count));
        }

    }

    /**
     * set list content and param
     *
     * @param bean name item list
     */
    private void initData(CateAndDishBean bean) {
        // -1 means no category. It becomes the dataList index of the entry holding a key equal to
        // showCateName; if several entries match, the last one wins.
        int selectedIndex = -1;
        if (bean != null && bean.result) {
            for (int i = 0; i < bean.data.dataList.size(); i++) {
                Set<String> keySet = bean.data.dataList.get(i).keySet();
                // Each key of each dataList entry becomes a row in the category list.
                mNameAdapter.addAll(keySet.toArray(new String[keySet.size()]));
                for (String key : keySet) {
                    if (key.equals(bean.data.dataMap.showCateName)) {
                        selectedIndex = i;
                    }
                }
            }
        }
        // Falls back to the first category when no name matches; with an empty list it stays -1,
        // which setFoodData ignores.
        if (selectedIndex < 0 && mNameAdapter.getCount() > 0) {
            selectedIndex = 0;
        }
        // Besides highlighting, this fires the listener that loads that category's dishes.
        mNameAdapter.setSelectedPosition(selectedIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the category list registers this listener, so position is a category row.
        mNameAdapter.setSelectedPosition(position);
    }

    @Override
    public void onChanged(boolean isOpen) {
        // The dim background and the clear-cart text are visible only while the drawer is open.
        if (isOpen) {
            mCartBgView.setVisibility(View.VISIBLE);
            mClearCartTv.setVisibility(View.VISIBLE);

        } else {
            mCartBgView.setVisibility(View.GONE);
            mClearCartTv.setVisibility(View.GONE);

        }
    }

    /**
     * Category names with single selection. The selected row gets the selected color and all other
     * rows the unselected color.
     */
    public static class NameAdapter extends ArrayAdapter<String> {

        private int mSelected = -1;
        private OnItemSelectedListener mListener;

        public NameAdapter(Context context) {
            // A layout id of 0 is passed because getView inflates its own row layout.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Rows are recycled: a new row stores its TextView in a Holder tag, and reused rows
            // read it back instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.module_ecc_food_type_item_view, null);
                holder = new Holder();
                holder.mText = (TextView) convertView.findViewById(R.id.name_tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String item = getItem(position);
            holder.mText.setText(item);
            if (mSelected == position) {
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.ecc_item_selected_color));
            } else {
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.ecc_item_unselected_color));
            }
            return convertView;
        }

        private class Holder {
            private TextView mText;
        }

        /**
         * Redraws the rows and notifies the listener even when the position is unchanged, so the
         * dish list is reloaded each time.
         */
        public void setSelectedPosition(int position) {
            mSelected = position;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onSelected(mSelected);
            }
        }

        public int getSelectedPosition() {
            return mSelected;
        }

        public OnItemSelectedListener getListener() {
            return mListener;
        }

        public void setListener(OnItemSelectedListener listener) {
            this.mListener = listener;
        }

        public interface OnItemSelectedListener {
            void onSelected(int position);
        }
    }

    /**
     * FoodListUI Button onClickListener.
     * used when plus button or the nums of goods click,
     * that will trigger the animation and set the values from dish list to cart list,
     * responsible for adding and deleting.
     */
    private View.OnClickListener mFoodListOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the row's position in the dish adapter.
            int position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.minus_btn:

                    DishBean bean = mDishAdapter.getItem(position);
                    // Decrementing to 0 or below removes the dish from the cart.
                    bean.count--;
                    if (bean.count <= 0) {
                        mCartAdapter.remove(bean);
                    }
                    break;
                case R.id.plus_btn:
                    DishBean bean_ = mDishAdapter.getItem(position);
                    bean_.count++;
                    // A dish enters the cart only when its count goes from 0 to 1, so the cart
                    // holds each DishBean once and later presses only raise its count.
                    if (bean_.count == 1) {
                        mCartAdapter.add(mDishAdapter.getItem(position));
                    }
                    // Only adding plays the fly-to-cart animation.
                    startAdd2CartAnim(v);
                    break;
            }

            // Totals are recomputed and both lists redrawn because they share the same DishBean
            // objects.
            calculateTotalMoneyInCart();

            mDishAdapter.notifyDataSetChanged();
            mCartAdapter.notifyDataSetChanged();
        }
    };

    /**
     * CartPopUp Button onClick Listener.
     * used when plus button or the nums of goods click in cart
     */
    private View.OnClickListener mCartListOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Here the tag is a position in the cart adapter, not the dish adapter.
            int position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.minus_btn:
                    DishBean bean = mCartAdapter.getItem(position);
                    bean.count--;
                    if (bean.count <= 0) {
                        mCartAdapter.remove(bean);
                    }
                    break;
                case R.id.plus_btn:
                    // Increments the shared DishBean, so the dish list shows the new count after
                    // the refresh below.
                    mCartAdapter.getItem(position).count++;
                    break;
            }

            calculateTotalMoneyInCart();

            mDishAdapter.notifyDataSetChanged();
            mCartAdapter.notifyDataSetChanged();
        }
    };

    /**
     * onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A confirmed order closes this screen with RESULT_OK as well, passing the result on to
        // whoever started it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SUBMITE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * FoodListUI Method to start.
     *
     * @param context
     * @param params  basic information
     */
    public static void show(Context context, ContactBean params) {
        Intent intent = createIntent(context, params);
        context.startActivity(intent);
    }

    /**
     * Callers wanting a result can use this intent; show() starts it directly.
     */
    public static Intent createIntent(Context context, ContactBean params) {
        Intent intent = new Intent(context, FoodListUI.class);
        intent.putExtra(CONTACT_INFO, params);
        return intent;
    }

    /**
     * anim of add item to cart.
     *
     * @param view the plus button in the item of list view
     */
    private void startAdd2CartAnim(View view) {
        // Start and end points are the plus button's and cart icon's positions in window
        // coordinates.
        int[] fromLocation = new int[2];
        view.getLocationInWindow(fromLocation);
        int fromX = fromLocation[0];
        int fromY = fromLocation[1];

        int[] disLocation = new int[2];
        mCartIv.getLocationInWindow(disLocation);

        int disX = disLocation[0];
        int disY = disLocation[1];

        // A temporary image is added on top of the root layout and removed when the vertical
        // animation ends.
        final ImageView animIv = (ImageView) LayoutInflater.from(this).inflate(R.layout.module_ecc_food_list_anim_view, null);
        animIv.setMinimumWidth(ScreenUtils.dip2px(this, 16));
        animIv.setMinimumHeight(ScreenUtils.dip2px(this, 16));

        mRootRl.addView(animIv);
        mRootRl.bringChildToFront(animIv);
        // X ends 12dp to the right of the cart icon; Y starts 12dp above the button and ends 6dp
        // below the icon's top.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("translationX", fromX, disX + ScreenUtils.dip2px(this, 12));
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("translationY", fromY - ScreenUtils.dip2px(this, 12), disY - ScreenUtils.dip2px(this, 6));
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.6f);
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.6f);

        // Duration is half the vertical distance in pixels, at least 500 ms. Example: a 1400 px
        // drop gives 700 ms, while 600 px gives 300 and is raised to 500; an upward move gives a
        // negative value, also raised to 500.
        long durantion = (disY - fromY) / 2;
        durantion = durantion < 500 ? 500 : durantion;

        // Horizontal move and shrink run linearly while the vertical move accelerates, so the two
        // animators together trace a curve.
        ObjectAnimator obj = ObjectAnimator.ofPropertyValuesHolder(animIv, p1, p3, p4).setDuration(durantion);
        obj.setInterpolator(new LinearInterpolator());

        final ObjectAnimator obj2 = ObjectAnimator.ofPropertyValuesHolder(animIv, p2).setDuration(durantion);
        obj2.setInterpolator(new AccelerateInterpolator());
        // With a repeat count of 0 the animation plays once, so the repeat mode has no effect.
        obj2.setRepeatCount(0);
        obj2.setRepeatMode(ObjectAnimator.REVERSE);

        obj2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animIv.setVisibility(View.GONE);
                mRootRl.removeView(animIv);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        obj2.setInterpolator(new AccelerateInterpolator());
        obj2.start();
        obj.start();
    }


}
