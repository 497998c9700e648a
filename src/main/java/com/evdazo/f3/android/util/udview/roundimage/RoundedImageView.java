package com.evdazo.f3.android.util.udview.roundimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片按 CENTER_CROP 铺满控件，四个角(见 {@link Corner})按各自半径裁成圆角；
 * mCircle 为 true 时裁成居中的圆形。
 */
public class RoundedImageView extends ImageView {

	/** 默认圆角半径(dp) */
	private static final float DEFAULT_RADIUS_DP = 6f;

	/** 下标为 Corner.TOP_LEFT … Corner.BOTTOM_LEFT */
	private final float[] mCornerRadii = new float[4];
	protected boolean mCircle = false;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final Path mPath = new Path();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float radius = DEFAULT_RADIUS_DP * getResources().getDisplayMetrics().density;
		mCornerRadii[Corner.TOP_LEFT] = radius;
		mCornerRadii[Corner.TOP_RIGHT] = radius;
		mCornerRadii[Corner.BOTTOM_RIGHT] = radius;
		mCornerRadii[Corner.BOTTOM_LEFT] = radius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		if (mRect.width() <= 0 || mRect.height() <= 0) {
			return;
		}
		if (mCircle) {
			// 取居中的正方形
			float inset = (mRect.width() - mRect.height()) / 2f;
			if (inset > 0) {
				mRect.inset(inset, 0);
			} else {
				mRect.inset(0, -inset);
			}
		}
		// CENTER_CROP
		float scale = Math.max(mRect.width() / bitmap.getWidth(), mRect.height() / bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(mRect.left + (mRect.width() - bitmap.getWidth() * scale) / 2f,
				mRect.top + (mRect.height() - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);

		if (mCircle) {
			canvas.drawCircle(mRect.centerX(), mRect.centerY(), mRect.width() / 2f, mBitmapPaint);
		} else {
			float[] radii = {
					mCornerRadii[Corner.TOP_LEFT], mCornerRadii[Corner.TOP_LEFT],
					mCornerRadii[Corner.TOP_RIGHT], mCornerRadii[Corner.TOP_RIGHT],
					mCornerRadii[Corner.BOTTOM_RIGHT], mCornerRadii[Corner.BOTTOM_RIGHT],
					mCornerRadii[Corner.BOTTOM_LEFT], mCornerRadii[Corner.BOTTOM_LEFT] };
			mPath.reset();
			mPath.addRoundRect(mRect, radii, Path.Direction.CW);
			canvas.drawPath(mPath, mBitmapPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
