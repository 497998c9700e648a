/*
 * GridView that measures itself to the full height of its rows, so a complete grid can sit inside
 * another scrolling view, and that clears the images of recycled cells. Every constructor installs
 * the same recycler listener.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec690528.android.R;

public class MyGridView extends GridView{

	 public MyGridView(final Context context,AttributeSet attrs)
	 {
	     super(context, attrs);
	     setRecyclerListener();
	     
	 }
	 public MyGridView(final Context context,AttributeSet attrs,int defStyle)
	 {
	     super(context, attrs, defStyle);
	     setRecyclerListener();
	 }
	 
	 public MyGridView(Context context) {
         super(context);
         setRecyclerListener();
     }

	 /**
	  * When a cell moves to the scrap heap, its content_title_img image is set to null, so the
	  * recycled cell no longer holds the old bitmap. Cells without that view are left alone, and
	  * any error is logged.
	  */
	 private void setRecyclerListener() {
	     this.setRecyclerListener(new AbsListView.RecyclerListener() {

                @Override
                public void onMovedToScrapHeap(View view) {
                    try {
                        LogManager.d("onMovedToScrapHeap");
                        ImageView imageView=(ImageView)view.findViewById(R.id.content_title_img);
                        if(imageView!=null)imageView.setImageBitmap(null);
                    } catch (Exception e) {
                        LogManager.logEx(e);
                    }
                }
            });
    }
    @Override
	 public void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	 { 
	     // AT_MOST with the largest size a MeasureSpec can carry (its two top bits hold the mode)
	     // lets the grid take all the height its rows need instead of scrolling.
	     int expandSpec =View. MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                            MeasureSpec.AT_MOST); 
	     super.onMeasure(widthMeasureSpec, expandSpec);
	 }

}
