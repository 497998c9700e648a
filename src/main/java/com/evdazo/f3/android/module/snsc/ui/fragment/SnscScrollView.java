/*
 * Wraps ScrollView so every touch still reaches the normal scroll handling, while the value
 * returned to the parent depends on the drag direction since the last ACTION_DOWN and on whether
 * the content can still scroll that way. After inflation it looks up the child with id top_view.
 */
package com.evdazo.f3.android.module.snsc.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evdazo.f3.ec690528.android.R;

public class SnscScrollView extends ScrollView {


    float touchStartY = 0;
    private View topView;

    public SnscScrollView(Context context) {
        super(context);
    }

    public SnscScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnscScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.top_view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first for every event, so scrolling and child dispatch happen whatever this
        // method returns.
        super.dispatchTouchEvent(ev);
        float moveY = 0;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // MOVE and UP fall through to default, and other actions keep moveY at 0 and
                // return false. Example: down at 300 and move to 250 gives -50, which returns true
                // only if canScrollVertically(-1) holds.
                moveY = ev.getY() - touchStartY;
            default:
                if ((moveY < 0 && canScrollVertically(-1)) || (moveY > 0 && canScrollVertically(1))) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);

    }

}
