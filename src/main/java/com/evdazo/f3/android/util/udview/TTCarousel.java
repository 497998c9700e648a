/*
 * Wraps a carousel layout in a LinearLayout: it inflates framework_carousel, links the ViewFlow to
 * its circle indicator and caption TextView, and adds the inflated view as the only child. Callers
 * set the frame height with setViewFlowSize and reach the inner views through the getters.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec690528.android.R;

/**
 * 自定义轮播容器
 *
 */
public class TTCarousel extends LinearLayout {
    private FrameLayout fViewFlow; 
    private ViewFlow mViewFlow;
    private View mContentView;
    
    public TTCarousel(Context context) {
        super(context);
        init( context );
    }
    
    private void init( Context context ) {
        // Inflated without attaching, then added by addView, so the root's layout params are
        // resolved against this LinearLayout.
        mContentView = LayoutInflater.from( context )
                    .inflate( R.layout.framework_carousel, this, false );
        fViewFlow = (FrameLayout) mContentView.findViewById( R.id.newsviewflow );
        mViewFlow = (ViewFlow) mContentView.findViewById( R.id.viewflow );
        CircleFlowIndicator indic = (CircleFlowIndicator) mContentView
                    .findViewById( R.id.viewflowindic );

        mViewFlow.setFlowIndicator( indic );

        TextView texttip = (TextView) mContentView.findViewById( R.id.viewflowtext );
        mViewFlow.setText( texttip );
        
        addView( mContentView );
    }
    
    /**
     * Both getters look the view up again instead of returning the cached field.
     */
    public FrameLayout getFViewFlow() {
        return (FrameLayout) mContentView.findViewById( R.id.newsviewflow );
    }
    
    public ViewFlow getMViewFlow() {
        return (ViewFlow) mContentView.findViewById( R.id.viewflow );
    }
    
    /** 动态计算大小，根据传入参数分成几分并计算高度 */
    public void setViewFlowSize( int width, int par ) {
        // The height is integer division, so width 1080 with par 3 gives 360. A par of 0 throws
        // ArithmeticException. The cast needs the frame's parent in the layout to be a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fViewFlow
                    .getLayoutParams();
        params.height = width / par;
        fViewFlow.setLayoutParams( params );
    }
    
    /**设置轮播滑过回调函数**/
    public void setScollCallBack(final TTListView mListView) {
        // Each scroll callback from the ViewFlow sets the list's header-scrolling flag to true.
        mViewFlow.setScollCallBack(new ScrollCallBack() {
            
            @Override
            public void doScollCallBack() {
                mListView.setHeaderScolling(true) ;
            }
        });
    }
    
}
