/*
 * Shows one block of a user's profile details (occupation, company, school, address, hometown and
 * phone) as the only row of a list. setContentData only stores the user bean, the type and the
 * current number. getView reads them when it builds the row, so they must be set before the list
 * draws or be followed by notifyDataSetChanged. Each getView call builds a new ViewHolder, which
 * inflates a fresh layout, and convertView is ignored.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.corea.personalcentre.OutGetUserInfo;
import com.evdazo.f3.ec690528.android.R;

public class UserCenterInfoAdapter extends BaseAdapter {
    Context mContext;
    public String mCurMobileNum;
    public int mType;
    public OutGetUserInfo.OutGetUserInfoBean entity;

    public void setContentData(OutGetUserInfo.OutGetUserInfoBean entity, int type, String mCurMobileNum) {
        mType = type;
        this.mCurMobileNum = mCurMobileNum;
        this.entity = entity;

    }

    public UserCenterInfoAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // There is always exactly one row, even when entity is null. In that case the layout's
        // default texts are shown.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {// 绑定数据
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.setContentData(entity, mType, mCurMobileNum);

        return viewHolder.mRootView;
    }

    public class ViewHolder {
        /**
         * A field initializer runs before the constructor body, so mRootView already exists when
         * initView looks up the child views. Because the class is an inner class, it inflates with
         * the outer adapter's mContext.
         */
        public View mRootView = View.inflate(mContext, R.layout.framework_usercentre_userinfo_third_part_include, null);
        private TextView mCareerTv, mCompanyTv, mAddressTv, mSchoolTv, mHomeTownTv, mPhoneTv;

        public ViewHolder() {
            initView();
        }

        private void initView() {
            mAddressTv = (TextView) mRootView.findViewById(R.id.addressTv);
            mCareerTv = (TextView) mRootView.findViewById(R.id.careerTv);
            mCompanyTv = (TextView) mRootView.findViewById(R.id.companyTv);
            mSchoolTv = (TextView) mRootView.findViewById(R.id.schoolTv);
            mHomeTownTv = (TextView) mRootView.findViewById(R.id.hometownTv);
            mPhoneTv = (TextView) mRootView.findViewById(R.id.tv_phone);
        }

        private void setContentData(OutGetUserInfo.OutGetUserInfoBean entity, int type, String mCurMobileNum) {
            // When entity is null, every text view keeps the text from the layout. For types other
            // than 2, the phone text comes from getSecurityMobileNum, which is passed whether
            // phonePublic is nonzero.
            if (entity != null) {
                mCareerTv.setText(entity.getOccupation());
                mCompanyTv.setText(entity.getCompany());
                mSchoolTv.setText(entity.getSchool());
                mAddressTv.setText(entity.getAddress());
                mHomeTownTv.setText(entity.getHometown());
                // type 2 shows the current user's own number unmasked
                mPhoneTv.setText(type != 2 ? entity.getSecurityMobileNum(entity.getPhonePublic() != 0) : mCurMobileNum);
            }

        }

    }
}
