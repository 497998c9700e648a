/*
 * Renders shop reviews as list rows, each with the reviewer's avatar, masked name, time, star
 * rating, text and an optional grid of review photos. getView inflates or recycles a row and
 * caches its views in a ViewHolder tag. setData then fills that row from the item at the given
 * position. Avatars load through the shared image loader instance with the options field. Photos
 * go into a new ShopCommentImageAdapter on each bind.
 */
package com.evdazo.f3.android.module.ecc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.module.ecc.bean.ShopCommentDataBean;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCommentAdapter extends ArrayAdapter<ShopCommentDataBean> {

    private Context mContext;

    public ShopCommentAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with a null parent, so the inflater does not apply the root
            // layout params from the XML.
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.module_ecc_shop_comment, null);
            viewHolder.mLogoIv = (ImageView) convertView
                    .findViewById(R.id.module_ecc_comment_logo_iv);
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.comment_userName_tv);
            viewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.module_ecc_comment_time_tv);
            viewHolder.mLevelRb = (RatingBar) convertView.findViewById(R.id.comment_level_rb);
            viewHolder.mConmentTextTv = (TextView) convertView.findViewById(R.id.ecc_comment_text_tv);
            viewHolder.mImageGv = (GridView) convertView.findViewById(R.id.ecc_comment_image_gv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setData(viewHolder, position);
        return convertView;
    }

    /**
     * Every view is set on each bind, including hiding the grid when there are no photos, so a
     * recycled row keeps nothing from its previous review.
     */
    private void setData(ViewHolder holder, int position) {
        ShopCommentDataBean dataBean = getItem(position);
        holder.mLevelRb.setRating((float) dataBean.evaluateStar);
        holder.mNameTv.setText(formatName(dataBean.userName));
        holder.mTimeTv.setText(dataBean.createdOn);
        holder.mConmentTextTv.setText(dataBean.evaluateDesc);
        // images must not be null, and an empty list hides the grid. When photos exist, a new
        // image adapter is built and attached each time the row binds.
        if (getImageList(dataBean.images).size() > 0) {
            holder.mImageGv.setVisibility(View.VISIBLE);
            ShopCommentImageAdapter mAdapter = new ShopCommentImageAdapter(mContext);
            mAdapter.addAll(getImageList(dataBean.images));
            holder.mImageGv.setAdapter(mAdapter);
        } else {
            holder.mImageGv.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(dataBean.portraitUrl, holder.mLogoIv, options);
    }

    private class ViewHolder {
        public ImageView mLogoIv;
        public TextView mNameTv;
        public TextView mTimeTv;
        public RatingBar mLevelRb;
        public TextView mConmentTextTv;
        public GridView mImageGv;
    }

    /**
     * Shows the user icon while loading, for an empty URI and on failure. Caches in memory and on
     * disk, and decodes as RGB_565, which has no alpha and uses 2 bytes per pixel. As a field
     * initializer it is ready before the constructor body runs.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.module_ecc_user_icon)
            .showImageForEmptyUri(R.drawable.module_ecc_user_icon)
            .showImageOnFail(R.drawable.module_ecc_user_icon).cacheInMemory()
            .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * Collects the url entry of each map in list order. A map without a url key adds a null entry.
     */
    private List<String> getImageList(List<HashMap<String, String>> images) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < images.size(); i++) {
            list.add(images.get(i).get("url"));
        }
        return list;
    }

    // Masks the middle digits when the name is a mobile number
    public String formatName(String name) {
        // Matches 11 digits starting with 1. The result keeps the first 2 and last 3 characters,
        // so 13812345678 becomes 13***678. name must not be null.
        String regMobileStr = "^1[0-9]{10}$";
        if (name.matches(regMobileStr)) {
            name = name.substring(0, 2) + "***" + name.substring(8);
        }
        return name;
    }

}
