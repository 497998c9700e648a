/*
 * A LinearLayout that wraps an inflated footer layout, whose loading spinner and content row
 * callers show or hide separately.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.ec690528.android.R;

public class TTListViewFooter extends LinearLayout {

    private View mContentView;

    private LinearLayout mLinearLayout;

    private ProgressBar mProgressBar;

    private TextView mMoreTextView;

    public TTListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TTListViewFooter(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot false still gives the root layout parameters from this
        // parent, and addView below attaches it exactly once.
        mContentView = LayoutInflater.from(context).inflate(
                R.layout.framework_listview_footer, this, false);
        mLinearLayout = (LinearLayout) mContentView.findViewById(R.id.footer_ll_content);
        mProgressBar = (ProgressBar) mContentView.findViewById(R.id.footer_pb_loading);
        mMoreTextView = (TextView) mContentView.findViewById(R.id.footer_tv_more);

        addView(mContentView);
    }

    /**
     * Looks the row up again by id, so it returns the same view that mLinearLayout holds.
     */
    public LinearLayout getMoreLinearLayout() {
        return (LinearLayout) mContentView.findViewById(R.id.footer_ll_content);
    }

    public void showMoreLinearLayout() {
        mLinearLayout.setVisibility(VISIBLE);
    }

    public void hideMoreLinearLayout() {
        // GONE, unlike INVISIBLE, also frees the row's space in the layout.
        mLinearLayout.setVisibility(GONE);
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(GONE);
    }
}
