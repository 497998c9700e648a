package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新的列表。
 * 刷新头是列表唯一的内置 header(不可点击)，加载更多是列表内置的 footer，
 * 所以列表的 item 点击位置要减去 1 个 header。
 */
public class PullToRefreshListView extends PullToRefreshBaseNew<TTListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TTListView createRefreshableView(Context context, AttributeSet attrs) {
        TTListView lv = new InternalListView(context, attrs);
        // 布局属性是给外层容器的：列表另用 id，且总是可见(外层的显示隐藏由外层自己管)
        lv.setId(android.R.id.list);
        lv.setVisibility(View.VISIBLE);

        mHeaderLayout.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        lv.addHeaderView(mHeaderLayout, null, false);

        mFooterLayout.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        lv.addFooterView(mFooterLayout, null, false);
        return lv;
    }

    @Override
    protected boolean isReadyForPullDown() {
        TTListView lv = mRefreshableView;
        if (lv.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = lv.getChildAt(0);
        return first == null || first.getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        TTListView lv = mRefreshableView;
        if (lv.getLastVisiblePosition() != lv.getCount() - 1) {
            return false;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return last == null || last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    @Override
    protected void keepLoadingLayoutVisible(boolean header) {
        TTListView lv = mRefreshableView;
        if (header) {
            lv.setSelection(0);
        } else {
            lv.setSelectionFromTop(lv.getCount() - 1,
                    lv.getHeight() - lv.getPaddingBottom() - mFooterLayout.getVisibleHeight());
        }
    }

    static class InternalListView extends TTListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            setEmptyViewInternal(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
