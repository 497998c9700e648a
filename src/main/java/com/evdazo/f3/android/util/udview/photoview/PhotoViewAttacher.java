package com.evdazo.f3.android.util.udview.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import com.evdazo.f3.android.util.udview.photoview.gestures.GestureDetector;
import com.evdazo.f3.android.util.udview.photoview.gestures.OnGestureListener;

/**
 * 给 ImageView 加上双指缩放、拖动、双击放大/还原和单击回调。
 * 图片先按 FIT_CENTER 放进控件(基础矩阵)，用户的缩放和拖动叠加在其上。
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    static final float MIN_SCALE = 1.0f;
    static final float MID_SCALE = 2.0f;
    static final float MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setOnTouchListener(this);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);

        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);

        mTapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mViewTapListener != null) {
                            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // 双击：未放大则以点击处放大到中间比例，否则还原
                        if (getScale() < MID_SCALE) {
                            float scale = MID_SCALE / getScale();
                            mSuppMatrix.postScale(scale, scale, e.getX(), e.getY());
                        } else {
                            mSuppMatrix.reset();
                        }
                        checkAndDisplayMatrix();
                        return true;
                    }
                });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /** 图片或控件大小变化后重新计算基础矩阵，并清掉用户的缩放 */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 把图片限制在控件内：比控件小的方向居中，比控件大的方向不露出空白。
     *
     * @return 水平方向是否已贴边(不能再向该方向拖动)
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return true;
        }
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        float dx = 0, dy = 0;
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        boolean atEdge = false;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
            atEdge = true;
        } else if (rect.left >= 0) {
            dx = -rect.left;
            atEdge = true;
        } else if (rect.right <= viewWidth) {
            dx = viewWidth - rect.right;
            atEdge = true;
        }
        mSuppMatrix.postTranslate(dx, dy);
        return atEdge;
    }

    private boolean checkAndDisplayMatrix() {
        boolean atEdge = checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
        return atEdge;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // 先不让父控件(ViewPager)拦截，拖到图片边缘时再放开
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (getScale() < MIN_SCALE) {
                mSuppMatrix.reset();
                checkAndDisplayMatrix();
            }
            break;
        }
        mTapDetector.onTouchEvent(ev);
        mScaleDragDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        boolean atEdge = checkAndDisplayMatrix();
        ViewParent parent = mImageView.getParent();
        if (parent != null && atEdge && !mScaleDragDetector.isScaling()) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // 不做惯性滑动
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * 把触摸事件翻译成拖动和缩放
     */
    private static class ScaleDragDetector implements GestureDetector {

        private final ScaleGestureDetector mDetector;
        private final float mTouchSlop;
        private OnGestureListener mListener;
        private float mLastTouchX, mLastTouchY;
        private boolean mIsDragging;

        ScaleDragDetector(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            mListener.onScale(detector.getScaleFactor(), detector.getFocusX(),
                                    detector.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public boolean isScaling() {
            return mDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mDetector.onTouchEvent(ev);
            // 多指时取各手指的平均位置
            float x = 0, y = 0;
            int count = ev.getPointerCount();
            int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            int used = 0;
            for (int i = 0; i < count; i++) {
                if (i == skip) {
                    continue;
                }
                x += ev.getX(i);
                y += ev.getY(i);
                used++;
            }
            if (used > 0) {
                x /= used;
                y /= used;
            }
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsDragging = false;
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                if (!mIsDragging) {
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    if (!mDetector.isInProgress()) {
                        mListener.onDrag(dx, dy);
                    }
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
            }
            return true;
        }
    }
}
