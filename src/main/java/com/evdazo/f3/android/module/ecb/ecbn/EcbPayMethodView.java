/*
 * A pay-method picker that overlays the screen with a sliding content panel. The constructor
 * inflates the layout into this frame, treats a tap on the frame itself as a cancel, and applies
 * the cash-on-delivery flag, which starts hidden. Callers set the confirm and cancel listeners,
 * call show to slide the panel in, and read getPayMethod, whose result is the option's index in
 * PAY_METHOD_IDs. hide slides the panel out and sets the frame GONE only when that animation ends.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.evdazo.f3.ec690528.android.R;

public class EcbPayMethodView extends FrameLayout implements View.OnClickListener {
	public interface OnCancelListener {
		public void onCancel();
	}

	/**
	 * These values are indexes into PAY_METHOD_IDs. Index 0 is the Alipay button and index 1 is
	 * cash on delivery, so reordering that array changes what getPayMethod reports.
	 */
	public static final int PAY_METHOD_NO_METHOD = -1;
	public static final int PAY_METHOD_CASH_ON_DELIVERY = 1;
	public static final int PAY_METHOD_ALIPAY = 0;

	private View mContentView;
	private View mConfirmBtn;
	private RadioGroup mRadioGroup;
	private View mPayByCashOnDeliveryView;
	/**
	 * Starts false, so the cash-on-delivery option stays hidden until showCashOnDelivery is
	 * called.
	 */
	private boolean mIsShowCashOnDeliveryView = false;
	private int[] PAY_METHOD_IDs = { R.id.pay_alipay_rb, R.id.pay_cash_on_delivery_rb };
	private OnClickListener mOnConfirmClick;
	private OnCancelListener mOnCancelListener;

	public EcbPayMethodView(Context context) {
		this(context, null);
	}

	public EcbPayMethodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this frame as the root adds the layout as its child, so findViewById on
		// either this or view finds the same children.
		View view = LayoutInflater.from(context).inflate(R.layout.module_ecb_order_pay_dialog, this);
		// tapping outside the content closes the view as a cancel
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				hide();
				if (mOnCancelListener != null) {
					mOnCancelListener.onCancel();
				}
			}
		});
		mConfirmBtn = view.findViewById(R.id.confirm_btn);
		mContentView = findViewById(R.id.content_rl);
		mPayByCashOnDeliveryView = findViewById(R.id.pay_cash_on_delivery_rb);
		mRadioGroup = (RadioGroup) findViewById(R.id.pay_method_rg);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

			}
		});
		switchCashOnDeliveryViewState();

	}

	/**
	 * This only toggles the button's visibility and does not change the group's selection. If cash
	 * on delivery was checked before it was hidden, getPayMethod still reports 1.
	 */
	private void switchCashOnDeliveryViewState() {
		if (mIsShowCashOnDeliveryView) {
			mPayByCashOnDeliveryView.setVisibility(View.VISIBLE);
		} else {
			mPayByCashOnDeliveryView.setVisibility(View.GONE);
		}
	}

	public void showCashOnDelivery() {
		mIsShowCashOnDeliveryView = true;
		switchCashOnDeliveryViewState();
	}

	public void hideCashOnDelivery() {
		mIsShowCashOnDeliveryView = false;
		switchCashOnDeliveryViewState();
	}

	/**
	 * 
	 * @return index of the checked pay method, or -1 if none is checked
	 */
	public int getPayMethod() {
		// getCheckedRadioButtonId gives -1 when nothing is checked; that matches no entry and
		// falls through to PAY_METHOD_NO_METHOD. With the cash button checked, the loop returns i
		// = 1.
		int checkedButtonId = mRadioGroup.getCheckedRadioButtonId();
		for (int i = 0; i < PAY_METHOD_IDs.length; i++) {
			if (PAY_METHOD_IDs[i] == checkedButtonId) {
				return i;
			}
		}
		return PAY_METHOD_NO_METHOD;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		default:
			break;
		}
	}

	/**
	 * The listener is attached to the confirm button only, and the view does not hide itself on
	 * confirm, so the caller decides when to call hide.
	 */
	public void setOnConfirmClick(OnClickListener onConfirmClick) {
		mOnConfirmClick = onConfirmClick;
		mConfirmBtn.setOnClickListener(mOnConfirmClick);
	}

	public void show() {
		// Visibility is set before the animation starts so the slide-in can be seen.
		setVisibility(View.VISIBLE);
		mContentView.startAnimation(createTranslationInAnimation());
	}

	public void hide() {

		Animation animation = createTranslationOutAnimation();
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is set only here, after the slide-out finishes; setting it at once would
				// cut the animation off.
				setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mContentView.startAnimation(animation);
	}

	private Animation createTranslationInAnimation() {
		int type = TranslateAnimation.RELATIVE_TO_SELF;
		// RELATIVE_TO_SELF with fromY 1 and toY 0 means a 500 px tall panel starts 500 px below
		// its place and rises to its layout position over 300 ms.
		TranslateAnimation an = new TranslateAnimation(type, 0, type, 0, type, 1, type, 0);
		an.setDuration(300);
		return an;
	}

	private Animation createTranslationOutAnimation() {
		int type = TranslateAnimation.RELATIVE_TO_SELF;
		// This is the reverse move: from the layout position down by one full panel height.
		TranslateAnimation an = new TranslateAnimation(type, 0, type, 0, type, 0, type, 1);
		an.setDuration(300);
		// Fill-after keeps the panel at its off-screen end position until onAnimationEnd sets the
		// frame GONE, so it does not flash back first.
		an.setFillAfter(true);
		return an;
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		mOnCancelListener = onCancelListener;
	}
}
