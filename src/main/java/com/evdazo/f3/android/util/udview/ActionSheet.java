package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从底部弹出的选项列表(仿 iOS)：若干选项按钮加一个取消按钮，盖在当前界面上，背景半透明。
 * 用 {@link #createBuilder(Context, FragmentManager)} 创建并 show()。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	private static final String TAG = "actionSheet";
	private static final int CANCEL_BUTTON_ID = 100;
	private static final int BG_VIEW_ID = 10;

	private ActionSheetListener mListener;
	private View mView;
	private ViewGroup mGroup;
	private boolean mDismissed = false;
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	private void show(FragmentManager manager, String tag) {
		mDismissed = false;
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/** 出栈即移除本 Fragment；返回键也走这里 */
	private void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		getFragmentManager().popBackStack();
	}

	private void setActionSheetListener(ActionSheetListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = createView();
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		mGroup.addView(mView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		mGroup.removeView(mView);
		super.onDestroyView();
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private View createView() {
		Context context = getActivity();
		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		View bg = new View(context);
		bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		bg.setId(BG_VIEW_ID);
		bg.setOnClickListener(this);
		parent.addView(bg, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(10);
		panel.setPadding(padding, padding, padding, padding);
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		panelParams.gravity = Gravity.BOTTOM;
		parent.addView(panel, panelParams);

		String[] titles = getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				TextView button = createButton(context, titles[i], Color.rgb(0x00, 0x7a, 0xff));
				button.setId(CANCEL_BUTTON_ID + i + 1);
				button.setOnClickListener(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, dp(45));
				if (i > 0) {
					params.topMargin = dp(1);
				}
				panel.addView(button, params);
			}
		}
		TextView cancel = createButton(context, getArguments().getString(ARG_CANCEL_BUTTON_TITLE),
				Color.rgb(0xff, 0x3b, 0x30));
		cancel.setId(CANCEL_BUTTON_ID);
		cancel.setOnClickListener(this);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(45));
		cancelParams.topMargin = dp(10);
		panel.addView(cancel, cancelParams);
		return parent;
	}

	private TextView createButton(Context context, String title, int textColor) {
		TextView button = new TextView(context);
		button.setText(title);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		button.setBackgroundDrawable(bg);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == BG_VIEW_ID && !getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
			return;
		}
		if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
			isCancel = false;
			if (mListener != null) {
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
		}
		dismiss();
	}

	public static class Builder {

		private Context mContext;
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private String mTag = TAG;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle bundle = new Bundle();
			bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext,
					ActionSheet.class.getName(), bundle);
			actionSheet.setActionSheetListener(mListener);
			actionSheet.show(mFragmentManager, mTag);
			return actionSheet;
		}
	}
}
