/*
 * Puts a full-size error panel with a reload button onto a given RelativeLayout. The constructor
 * inflates the layout, wires the button to the caller's CallBack and adds the panel in hidden
 * state. After that, showLoadingView and hideLoadingView toggle the visibility of the inflated
 * view. The panel consumes every touch, so views beneath it cannot be tapped while it is visible.
 */
package com.evdazo.f3.android.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evdazo.f3.ec690528.android.R;

/**
 * @ClassName: ErrorLoading
 * @Description: 服务器加载失败，请求刷新
 */
public class ErrorLoading {

    private CallBack callBack;
    private Activity activity;
    private Button refreshBtn;
    private View loadingView;
    private RelativeLayout rootView;

    public ErrorLoading(RelativeLayout rootView, Activity activity, CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.rootView = rootView;
        // Must run after the fields are assigned, because inflation reads activity and addView
        // reads rootView.
        initNoWiFiLayout();
    }

    private void initNoWiFiLayout() {
        loadingView = LayoutInflater.from(activity).inflate(R.layout.framework_error_loading, null, false);
        refreshBtn = (Button) loadingView.findViewById(R.id.reload);
        final View loadingLayout = loadingView.findViewById(R.id.error_loading);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback is allowed. In that case the button does nothing.
                if (callBack != null) {
                    callBack.callBack();
                }
            }
        });
        
        // 拦截触摸事件，避免传递到下层视图
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        
        // Hidden before it is attached, so the panel stays invisible until showLoadingView is
        // called.
        hideLoadingView();
        // Both dimensions fill the parent, so the panel covers the whole root layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); // 按布局的方式摆放视图
        rootView.addView(loadingLayout, layoutParams); // 显示至整个界面最顶层
    }

    public interface CallBack {

        public void callBack();
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

}
