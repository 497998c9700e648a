/*
 * Lists shops on the home screen, binding each HomeShopDataBean's name, address, logo and distance
 * into a recycled row. Taps on the logo, the address block and the detail button all go to one
 * listener, which reads the row position from the view's tag. The address block asks the server
 * for a map URL and opens it in WebViewUI, while the other targets open the shop centre screen.
 * The backing list is held directly, and each mutator calls notifyDataSetChanged so the list
 * redraws.
 */
package com.evdazo.f3.android.module.ecc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.ShopCenterUI;
import com.evdazo.f3.android.module.ecc.bean.HomeShopDataBean;
import com.evdazo.f3.android.module.ecc.bean.MapUrlBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec690528.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EccHomeAdapter extends BaseAdapter {
    private List<HomeShopDataBean> beanList = new ArrayList<HomeShopDataBean>();
    private Context mContext;
    /**
     * The logo placeholder is used while loading, for empty URLs and on failure; setData also sets
     * it directly when shopLogo is null.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.framework_img_loading_640_320)
            .showImageForEmptyUri(R.drawable.framework_img_loading_640_320)
            .showImageOnFail(R.drawable.framework_img_loading_640_320)
            .cacheInMemory().cacheOnDisc()
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    public EccHomeAdapter(Context context) {
        mContext = context;
        beanList = new ArrayList<HomeShopDataBean>();
    }

    /**
     * The list reference itself is stored, not copied, so later edits by the caller change what
     * the adapter shows at the next redraw; passing null would make getCount throw.
     */
    public void setBeanList(List<HomeShopDataBean> listBean) {
        beanList = listBean;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip notifyDataSetChanged.
     */
    public List<HomeShopDataBean> getAllData() {
        return beanList;
    }

    public void addAll(List<HomeShopDataBean> listBean) {
        beanList.addAll(listBean);
        notifyDataSetChanged();
    }

    public void clear() {
        beanList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public HomeShopDataBean getItem(int position) {
        return beanList.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.module_ecc_home_list_item, parent, false);
            viewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.ecc_list_item_title_tv);
            viewHolder.mAddressTv = (TextView) convertView.findViewById(R.id.ecc_list_item_address_tv);
            viewHolder.mDistance = (TextView) convertView.findViewById(R.id.ecc_distance_tv);
            viewHolder.mDistanceKmTv = (TextView) convertView.findViewById(R.id.ecc_distance_km_tv);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.ecc_home_list_item_iv);
            viewHolder.mAddressLl = (LinearLayout) convertView.findViewById(R.id.address_ll);
            viewHolder.mGotoDetail = convertView.findViewById(R.id.got_to_detail_btn);
            // Listeners are attached once per inflated row, so setOnItemClick only affects rows
            // inflated after it is called.
            viewHolder.mImageView.setOnClickListener(mOnItemClick);
            viewHolder.mAddressLl.setOnClickListener(mOnItemClick);
            viewHolder.mGotoDetail.setOnClickListener(mOnItemClick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setData(viewHolder, beanList.get(position));
        // Positions are re-tagged on every bind so a recycled row reports its current item to
        // mOnItemClick.
        viewHolder.mGotoDetail.setTag(position);
        viewHolder.mImageView.setTag(position);
        viewHolder.mAddressLl.setTag(position);
        return convertView;
    }

    private void setData(ViewHolder viewHolder, HomeShopDataBean homeShopDataBean) {
        // A negative distance hides both distance labels; otherwise both are made visible again,
        // because the row may have been hidden while showing another shop.
        if (homeShopDataBean.distance < 0) {
            viewHolder.mDistance.setVisibility(View.GONE);
            viewHolder.mDistanceKmTv.setVisibility(View.GONE);
        } else {
            viewHolder.mDistance.setVisibility(View.VISIBLE);
            viewHolder.mDistanceKmTv.setVisibility(View.VISIBLE);
            // Above 1000 the label uses the fixed text ">1000"; otherwise the value goes through
            // DoubleFormat, so 3.456 becomes "3.5" and 0.04 becomes "0.0". Either string then
            // fills the shop_distance format.
            if (homeShopDataBean.distance > 1000) {
                viewHolder.mDistance.setText(String.format(mContext.getString(R.string.shop_distance), ">1000"));
            } else {
                viewHolder.mDistance.setText(String.format(mContext.getString(R.string.shop_distance), DoubleFormat(homeShopDataBean.distance)));
            }
        }
        viewHolder.mTitleTv.setText(homeShopDataBean.shopName);
        viewHolder.mAddressTv.setText(homeShopDataBean.shopAddress);
        if (homeShopDataBean.shopLogo != null) {
            ImageLoader.getInstance().displayImage(homeShopDataBean.shopLogo, viewHolder.mImageView, options);
        } else {
            viewHolder.mImageView.setImageResource(R.drawable.framework_img_loading_640_320);
        }
    }

    private String DoubleFormat(Double dis){           
        // The pattern keeps at least one integer digit and exactly one decimal place.
        DecimalFormat decimalFormat=new DecimalFormat("#0.0");
        String km = decimalFormat.format(dis);
        return km.toString();
    }

    private class ViewHolder {
        public TextView mTitleTv;
        public TextView mAddressTv;
        public TextView mDistance;
        public TextView mDistanceKmTv;
        public ImageView mImageView;
        public LinearLayout mAddressLl;
        public View mGotoDetail;
    }

    private View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on getView having tagged the clicked view with its Integer position.
            int position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.address_ll:
                    getMapUrl(getItem(position));
                    break;
                // The detail button falls through to default, so it and the logo image both open
                // the shop centre with the shop's name, id and address.
                case R.id.got_to_detail_btn:
                default:
                    HomeShopDataBean bean = getItem(position);
                    ShopCenterUI.showShopCenterUI(mContext, bean.shopName, bean.id, bean.shopAddress);
                    break;
            }

        }
    };

    /**
     * Replaces the default handler above, including its map and shop-centre navigation, for rows
     * inflated afterwards.
     */
    public void setOnItemClick(final View.OnClickListener onClickListener) {
        mOnItemClick = onClickListener;
    }

    private void getMapUrl(HomeShopDataBean homeShopDataBean) {
        // Sends the shop's address and coordinates along with fixed client and ecid values; the
        // reply arrives later through the callbacks below.
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("address", homeShopDataBean.address);
        params.put("lat", homeShopDataBean.lat);
        params.put("lng", homeShopDataBean.lng);

        APIClient.post("/mealmapclient/meal_map_client!getMapUrl", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        LogManager.d("getMapUrl onSuccess: " + content);
                        try {
                            MapUrlBean reponseBean = JSON.parseObject(content, MapUrlBean.class);
                            // A page opens only when the server reports success and sends a
                            // non-empty URL; every other outcome, including a parse error caught
                            // below, shows the same failure toast.
                            if (reponseBean.result && !TextUtils.isEmpty(reponseBean.url)) {
                                Intent intent = new Intent(mContext, WebViewUI.class);
                                intent.putExtra("url", reponseBean.url);
                                mContext.startActivity(intent);
                            } else {
                                showToast(R.string.module_ecc_get_map_url_fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.module_ecc_get_map_url_fail);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // A network failure logs the error message and shows the same toast as a
                        // bad response.
                        LogManager.d("UI--->getMapUrl onFailure: " + error.getMessage());
                        showToast(R.string.module_ecc_get_map_url_fail);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void showToast(int resId) {
        Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
    }
}
