/*
 * Backs the shopping-cart list with one row per ShopBean: checkbox, name, price, image, quantity
 * field and add/subtract buttons. Checked state lives in checkedBeans rather than in the views, so
 * a recycled row shows the right state for its bean. Each action posts a message type to
 * ShoppingCardUI's handler, and passes the changed amount, row position and, for add/subtract, the
 * new count through the activity's setters. sendEmptyMessage only queues a message, so values set
 * after it in the same click are in place before a handler on this thread's looper runs.
 */
package com.evdazo.f3.android.module.ecb;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShopCardAdapter extends BaseAdapter {
    private ShoppingCardUI mContext;
    private List<ShopBean> shopList = new ArrayList<ShopBean>();
    private LayoutInflater inflater;
    /**
     * ShopBean does not override equals or hashCode, so membership is by object identity. A bean
     * whose list is replaced by freshly parsed objects loses its checked state.
     */
    private Set<ShopBean> checkedBeans = new HashSet<ShopBean>();

    /**
     * RGB_565 stores two bytes per pixel instead of four, and EXACTLY decodes the image scaled to
     * the target view's size.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.module_ecb_shop_default_img)
            .showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
            .showImageOnFail(R.drawable.module_ecb_shop_default_img)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).build();

    public ShopCardAdapter(ShoppingCardUI mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    class ViewHolder {
        CheckBox cb;
        TextView tvDes;
        TextView tvPrice;
        ImageView image;
        ImageView add;
        ImageView sub;
        EditText et;
        /**
         * Set at the end of each getView and read by the click listeners when they fire.
         */
        int position;
        TextView btn_jfhg;
    }

    public List<ShopBean> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopBean> shopList) {
        this.shopList = shopList;
    }

    @Override
    public int getCount() {
        return shopList.size();
    }

    @Override
    public Object getItem(int position) {
        return shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is captured as final so every listener created below acts on this row's
        // product.
        final ShopBean bean = (ShopBean) getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.module_ecb_shopcard_listitem, null);
            holder = new ViewHolder();
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_shopcard);
            holder.tvDes = (TextView) convertView.findViewById(R.id.tv_shop_des);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_shop_price);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.add = (ImageView) convertView.findViewById(R.id.btn_add);
            holder.sub = (ImageView) convertView.findViewById(R.id.btn_sub);
            holder.et = (EditText) convertView.findViewById(R.id.et_shop_count);
            holder.btn_jfhg = (TextView) convertView.findViewById(R.id.btn_jfhg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is loaded only for a non-empty URL.
        if (!StringUtil.isNullOrEmpty(bean.getImgurl())) {
            loadImage(bean.getImgurl(), holder.image);
        }
        holder.tvDes.setText(bean.getProductname());
        // Concatenating a double gives text such as "￥12.5" for 12.5 and "￥10.0" for 10.
        holder.tvPrice.setText("￥" + bean.getSalesprice());
        // The field shows the bean's stored quantity. Edits made through the buttons change only
        // the text here and are reported to the activity through setEtCount.
        holder.et.setText("" + shopList.get(position).getGoCarNumber());
        if (bean.isJifenflag()) {
            holder.btn_jfhg.setVisibility(View.VISIBLE);
        } else {
            holder.btn_jfhg.setVisibility(View.GONE);
        }

        // A final copy of holder so the anonymous listeners can reach it.
        final ViewHolder boundHolder = holder;
        // 加
        holder.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String stockStr = bean.getStock();
                // A missing or unparsable stock counts as 0, so adding is refused and the stock
                // toast appears.
                int stock = 0;
                try {
                    if (!StringUtil.isNullOrEmpty(stockStr)) {
                        stock = Integer.parseInt(stockStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Allows adding only while stock exceeds the current count. With stock 5, a count
                // of 4 becomes 5, and a count of 5 shows the toast.
                if (stock > parseCount(boundHolder.et.getText().toString())) {
                    mContext.getmHandle().sendEmptyMessage(ShoppingCardUI.ADD_SHOP);

                    if (boundHolder.cb.isChecked()) {
                        // One unit's price is reported when the row is checked. An unchecked row
                        // reports 0, which leaves any selected total unchanged.
                        mContext.setChangValue(bean.getSalesprice());
                    } else {
                        mContext.setChangValue(0.0d);
                    }
                    int etCount = parseCount(boundHolder.et.getText()
                            .toString()) + 1;
                    boundHolder.et.setText("" + etCount);
                    mContext.setPosition(boundHolder.position);
                    mContext.setEtCount(etCount);
                } else {
                    mContext.showToast("该商品库存不足");
                }
            }
        });
        // 减
        holder.sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The count never goes below 1, and tapping subtract at 1 does nothing.
                if (parseCount(boundHolder.et.getText().toString()) > 1) {
                    mContext.getmHandle().sendEmptyMessage(ShoppingCardUI.SUB_SHOP);
                    if (boundHolder.cb.isChecked()) {
                        mContext.setChangValue(bean.getSalesprice());
                    } else {
                        mContext.setChangValue(0.0d);
                    }

                    int etCount = parseCount(boundHolder.et.getText()
                            .toString()) - 1;
                    boundHolder.et.setText("" + etCount);
                    mContext.setPosition(boundHolder.position);
                    mContext.setEtCount(etCount);
                }
            }
        });

        // The old listener is removed first. Otherwise restoring the checked state on a recycled
        // row would fire it, changing checkedBeans for another bean and posting a message.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(checkedBeans.contains(bean));
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    checkedBeans.add(bean);
                    mContext.getmHandle().sendEmptyMessage(ShoppingCardUI.SELECT_SHOP);
                } else {
                    checkedBeans.remove(bean);
                    mContext.getmHandle().sendEmptyMessage(ShoppingCardUI.DELETE_SHOP);
                }
                // Reports price × count whether the box was checked or unchecked: 12.5 × 3 reports
                // 37.5. The message type sent above tells the two cases apart.
                mContext.setChangValue(bean.getSalesprice()
                        * parseCount(boundHolder.et.getText().toString()));
                mContext.setPosition(boundHolder.position);
            }
        });

        holder.position = position;
        return convertView;
    }

    private int parseCount(String text) {
        // Empty or non-numeric text counts as 0 instead of throwing.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Uses the global ImageLoader instance with the row options defined above.
     */
    private void loadImage(String url, ImageView img) {
        ImageLoader.getInstance().displayImage(url, img, options);
    }

}
