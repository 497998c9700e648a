package com.evdazo.f3.android.util.udview.addresspicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区三级联动选择器：顶部一栏“取消”“确定”，下面三个滚轮。
 * 选中项变化时回调 OnSelectingListener；编号为行政区划代码。
 */
public class CityPicker extends LinearLayout {

	public interface OnSelectingListener {
		void selected(boolean selected);
	}

	/**
	 * 内置地区数据，每行一个市：省代码,省名,市代码,市名,区代码:区名,…
	 */
	private static final String[] REGION_DATA = {
			"110000,北京市,110100,北京市,110101:东城区,110102:西城区,110105:朝阳区,110108:海淀区",
			"310000,上海市,310100,上海市,310101:黄浦区,310104:徐汇区,310115:浦东新区",
			"440000,广东省,440100,广州市,440104:越秀区,440106:天河区,440111:白云区",
			"440000,广东省,440300,深圳市,440303:罗湖区,440304:福田区,440305:南山区",
			"330000,浙江省,330100,杭州市,330102:上城区,330106:西湖区",
			"330000,浙江省,330200,宁波市,330203:海曙区,330205:江北区",
			"320000,江苏省,320100,南京市,320102:玄武区,320106:鼓楼区",
			"320000,江苏省,320500,苏州市,320506:吴中区,320508:姑苏区",
			"510000,四川省,510100,成都市,510104:锦江区,510105:青羊区,510107:武侯区" };

	/** 一个地区：代码、名称和下级 */
	private static class Region {
		final String id;
		final String name;
		final List<Region> children = new ArrayList<Region>();

		Region(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private static final List<Region> PROVINCES = new ArrayList<Region>();

	static {
		for (String line : REGION_DATA) {
			String[] parts = line.split(",");
			Region province = null;
			for (Region p : PROVINCES) {
				if (p.id.equals(parts[0])) {
					province = p;
				}
			}
			if (province == null) {
				province = new Region(parts[0], parts[1]);
				PROVINCES.add(province);
			}
			Region city = new Region(parts[2], parts[3]);
			province.children.add(city);
			for (int i = 4; i < parts.length; i++) {
				String[] area = parts[i].split(":");
				city.children.add(new Region(area[0], area[1]));
			}
		}
	}

	private final NumberPicker mProvincePicker;
	private final NumberPicker mCityPicker;
	private final NumberPicker mAreaPicker;
	private final TextView mCancelTv;
	private final TextView mCommitTv;
	private OnSelectingListener mOnSelectingListener;

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		mCancelTv = createBarText(context, "取消", padding);
		bar.addView(mCancelTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mCommitTv = createBarText(context, "确定", padding);
		mCommitTv.setGravity(Gravity.RIGHT);
		bar.addView(mCommitTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(HORIZONTAL);
		mProvincePicker = createPicker(context, wheels);
		mCityPicker = createPicker(context, wheels);
		mAreaPicker = createPicker(context, wheels);
		addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setValues(mProvincePicker, PROVINCES);
		setValues(mCityPicker, currentProvince().children);
		setValues(mAreaPicker, currentCity().children);

		mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setValues(mCityPicker, currentProvince().children);
				setValues(mAreaPicker, currentCity().children);
				notifySelected();
			}
		});
		mCityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setValues(mAreaPicker, currentCity().children);
				notifySelected();
			}
		});
		mAreaPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifySelected();
			}
		});
	}

	private TextView createBarText(Context context, String text, int padding) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}

	private NumberPicker createPicker(Context context, LinearLayout parent) {
		NumberPicker picker = new NumberPicker(context);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private static void setValues(NumberPicker picker, List<Region> regions) {
		String[] names = new String[regions.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = regions.get(i).name;
		}
		// 先清掉旧的显示值，再改范围
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	private Region currentProvince() {
		return PROVINCES.get(mProvincePicker.getValue());
	}

	private Region currentCity() {
		return currentProvince().children.get(mCityPicker.getValue());
	}

	private Region currentArea() {
		return currentCity().children.get(mAreaPicker.getValue());
	}

	private void notifySelected() {
		if (mOnSelectingListener != null) {
			mOnSelectingListener.selected(true);
		}
	}

	public void setOnSelectingListener(OnSelectingListener listener) {
		mOnSelectingListener = listener;
	}

	public String getProvinceId() {
		return currentProvince().id;
	}

	public String getCityId() {
		return currentCity().id;
	}

	public String getAreaId() {
		return currentArea().id;
	}

	/** 选中的省市区名称，如“广东省 广州市 天河区” */
	public String getCity_string() {
		return currentProvince().name + " " + currentCity().name + " " + currentArea().name;
	}

	public TextView getCommitAddressTextView() {
		return mCommitTv;
	}

	public TextView getCancelAddressTextView() {
		return mCancelTv;
	}
}
