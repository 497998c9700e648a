/*
 * Inflates a fixed layout of seven image views and three LinearLayout rows (head, middle, bottom)
 * into this FrameLayout and exposes each of them through getters. The list adapter creates one per
 * list row and calls resizeViews with the screen width to size the rows. It then fills, hides or
 * shows the slots. The fields are set once in init during construction, so each getter returns the
 * inflated view unless a setter has replaced it. resizeViews works on whatever head, middle and
 * btm hold at that moment.
 */
package com.evdazo.f3.android.module.shellh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.ec690528.android.R;

/**
 * 
 * @类描述：项视图
 */
public class HomeItemView extends FrameLayout {
	/**
	 * Same object as this view, because inflate with a non-null root attaches the layout to that
	 * root and returns the root.
	 */
	private View rootView;//项视图
	private ImageView image_one;//图片
	private ImageView image_two;
	private ImageView image_three;
	private ImageView image_four;
	private ImageView image_five;
	private ImageView image_six;
	private ImageView image_seven;
	private LayoutInflater inflater;

	private LinearLayout head;
	private LinearLayout middle;
	private LinearLayout btm;
	public LinearLayout getBtm() {
		return btm;
	}
	public void setBtm(LinearLayout btm) {
		this.btm = btm;
	}
	/**
	 * 设置图片框尺寸
	 * @param mContext
	 * @param screenWidth
	 */
	public void resizeViews(Context mContext,float screenWidth){
		// Head height is the screen width minus three 16dp gaps, divided by 3.7; e.g. a width of
		// 1080 with dip2px giving 48 yields (1080-144)/3.7 = 252.97, truncated to 252 px.
		ViewGroup.LayoutParams paramsHead=head.getLayoutParams();
		paramsHead.height=(int)((screenWidth-(DensityUtil.dip2px(mContext, 16f)*3))/3.7);
		// Only the head row also gets its width forced to the screen width; middle and bottom keep
		// the width from the layout.
		paramsHead.width=(int)screenWidth;
		head.setLayoutParams(paramsHead);
		
		ViewGroup.LayoutParams paramsMiddle=middle.getLayoutParams();
		// Middle and bottom copy the head height so all three rows stay equally tall; setting the
		// params again requests a new layout pass.
		paramsMiddle.height=paramsHead.height;
		middle.setLayoutParams(paramsMiddle);
		
		ViewGroup.LayoutParams paramsBottom=btm.getLayoutParams();
		paramsBottom.height=paramsHead.height;
		btm.setLayoutParams(paramsBottom);
	}
	public HomeItemView(Context context) {
		this(context,null);
	}
	public HomeItemView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	/**
	 * Both shorter constructors lead here, so init runs for every instance, whether it is built in
	 * code or from XML.
	 */
	public HomeItemView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context) {
		inflater=LayoutInflater.from(context);
		// Passing this as root attaches the layout's children to this FrameLayout, which also
		// gives the rows the layout params that resizeViews reads.
		rootView=inflater.inflate(R.layout.module_shellh_home_itemview, this);
		image_one=(ImageView)rootView.findViewById(R.id.img_headone);
		image_two=(ImageView)rootView.findViewById(R.id.img_headtwo);
		image_three=(ImageView)rootView.findViewById(R.id.img_headthree);
		image_four=(ImageView)rootView.findViewById(R.id.img_headfour);
		image_five=(ImageView)rootView.findViewById(R.id.img_headfive);
		image_six=(ImageView)rootView.findViewById(R.id.img_headsix);
		image_seven=(ImageView)rootView.findViewById(R.id.img_headseven);
		
		// The adapter hides these rows with GONE when a slot's fill fails, and resizeViews needs
		// them non-null.
		head=(LinearLayout)rootView.findViewById(R.id.head);
		middle=(LinearLayout)rootView.findViewById(R.id.middle);
		btm=(LinearLayout)rootView.findViewById(R.id.bottom);
	}
	public LayoutInflater getInflater() {
		return inflater;
	}
	public LinearLayout getMiddle() {
		return middle;
	}
	public void setMiddle(LinearLayout middle) {
		this.middle = middle;
	}
	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	public ImageView getImage_one() {
		return image_one;
	}
	public LinearLayout getHead() {
		return head;
	}
	public void setHead(LinearLayout head) {
		this.head = head;
	}
	public void setImage_one(ImageView image_one) {
		this.image_one = image_one;
	}

	public ImageView getImage_two() {
		return image_two;
	}
	public void setImage_two(ImageView image_two) {
		this.image_two = image_two;
	}

	public ImageView getImage_three() {
		return image_three;
	}
	public void setImage_three(ImageView image_three) {
		this.image_three = image_three;
	}
	public ImageView getImage_four() {
		return image_four;
	}
	public void setImage_four(ImageView image_four) {
		this.image_four = image_four;
	}
	public ImageView getImage_five() {
		return image_five;
	}
	public void setImage_five(ImageView image_five) {
		this.image_five = image_five;
	}
	public ImageView getImage_six() {
		return image_six;
	}
	public void setImage_six(ImageView image_six) {
		this.image_six = image_six;
	}
	public ImageView getImage_seven() {
		return image_seven;
	}
	public void setImage_seven(ImageView image_seven) {
		this.image_seven = image_seven;
	}
}
