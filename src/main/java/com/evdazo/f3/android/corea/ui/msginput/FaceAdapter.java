/*
 * Builds the pages of a swipeable face-icon picker, with icons taken in order from
 * FaceIcon.IconList. Each page is a table of up to three rows of six icons. getCount works out the
 * number of pages from the list size. instantiateItem lays out one page's icons and adds the table
 * to the pager's container, and destroyItem removes it again. Every icon shares one click
 * listener, which must be set through setOnItemClick before pages are built, because each page
 * picks up the listener when it is created.
 */
package com.evdazo.f3.android.corea.ui.msginput;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evdazo.f3.ec690528.android.R;

public class FaceAdapter extends PagerAdapter {

    /**
     * Icons per row
     */
    private static final int COUNT_IN_ROW = 6;

    /**
     * Icons per page
     */
    private static final int COUNT_PER_PAGE = COUNT_IN_ROW * 3;

    /**
     * This must match the factor 3 in COUNT_PER_PAGE, because the loop stops filling a page once
     * this many rows are full.
     */
    private static final int ROW_IN_PAGE = 3;

    private Context mContext;

    private View.OnClickListener mOnItemClick;

    public FaceAdapter(Context context) {
        mContext = context;
    }

    public int getCount() {
        // Ceiling division means a partly filled last page still counts: with 40 icons, (40 + 17)
        // / 18 gives 3 pages.
        return (FaceIcon.IconList.size() + COUNT_PER_PAGE - 1) / COUNT_PER_PAGE;
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so checking identity is enough.
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {

        // This is the list index of the page's first icon; for example, page 2 starts at 36.
        int index = COUNT_PER_PAGE * position;

        TableLayout tableLayout = new TableLayout(mContext);
        tableLayout.setBackgroundColor(mContext.getResources().getColor(R.color.face_panel_bg));

        TableRow row = new TableRow(mContext);
        tableLayout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
        int rows = 1;
        for (int i = index; i < FaceIcon.IconList.size(); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setImageDrawable(mContext.getResources().getDrawable(FaceIcon.IconList.elementAt(i)));
            iv.setBackgroundResource(R.drawable.face_icon_selecter);
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            // The icon's list index is stored as both id and tag, so the shared listener can tell
            // which icon was tapped.
            iv.setId(i);
            iv.setTag(i);
            iv.setOnClickListener(mOnItemClick);
            TableRow.LayoutParams tl = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            // Equal weights spread the icons evenly across the width of the row.
            tl.weight = 1.0f;

            row.addView(iv, tl);

            // The test uses the absolute list index. It still lines up with row boundaries because
            // every page starts at a multiple of 18, which is a multiple of 6. On the last page
            // the loop ends at the end of the list instead, so with 40 icons page 2 holds a single
            // row with icons 36 to 39.
            if ((i + 1) % COUNT_IN_ROW == 0) {
                if (rows == ROW_IN_PAGE) {
                    break;
                }
                rows++;
                row = new TableRow(mContext);
                tableLayout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        container.addView(tableLayout);
        return tableLayout;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes the table that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    public void setOnItemClick(View.OnClickListener listener) {
        mOnItemClick = listener;
    }
}
