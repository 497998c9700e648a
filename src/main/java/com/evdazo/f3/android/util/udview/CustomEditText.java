/*
 * An EditText that stores emoticons and pictures as inline text tags, [/fac=name] and [/img=path],
 * and shows each tag as an image. insertIcon and insertPictrure build a tag, and insertTag splices
 * it in at the cursor. handlerTextContent then rescans the whole text and replaces it with a
 * SpannableString that carries an ImageSpan over each recognised tag. The same rescan runs in
 * initContent and after each delete key release, so a tag broken by deletion loses its image.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.EditText;

import com.evdazo.f3.android.corea.manager.FaceIcon;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.ImageUtils;

public class CustomEditText extends EditText implements OnKeyListener {

	/**
	 * @param context
	 */
	public CustomEditText(Context context) {
		super(context);
		this.setOnKeyListener(this);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnKeyListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 插入表情
	 * 
	 * @param resId
	 */
	public void insertIcon(int resId) {

		if (resId > -1) {
			// getResourceName returns package:type/entry, and only the part after the slash is
			// kept; a drawable named smile yields [/fac=smile].
			String iconName = getResources().getResourceName(resId);
			if (iconName.indexOf("/") > 0) {
				iconName = iconName.substring(iconName.indexOf("/") + 1,
						iconName.length());
			}
			String tag = "[/fac=" + iconName + "]";
			insertTag(tag);
		}

	}

	/**
	 * 插入图片
	 * 
	 * @param picPath
	 */
	public void insertPictrure(String picPath) {

		if (picPath != null && !"".equals(picPath)) {
			String tag = "[/img=" + picPath + "]";
			insertTag(tag);
		}

	}

	private void insertTag(String tagStrVal) {
		int sIndex = getSelectionStart();
		String content = getText().toString();
		// Rebuilds plain text from the current content, which drops any existing spans until the
		// rescan restores them.
		content = content.substring(0, sIndex) + tagStrVal
				+ content.substring(sIndex);
		SpannableString spanStr = new SpannableString(content);
		handlerTextContent(spanStr);
		// setText in the rescan resets the cursor, so it is placed after the inserted tag here.
		setSelection(tagStrVal.length() + sIndex);
	}

	/**
	 * 处理字符串，将[/tag]标签显示为对应的图片
	 * 
	 * @param spanStr
	 */
	private void handlerTextContent(SpannableString spanStr) {
		String content = spanStr.toString();
		Drawable drawable = null;
		try {
			// Splitting on [/ makes every piece after the first start inside a tag. ret rebuilds
			// the original text piece by piece, so its length gives the offset of the current tag
			// in spanStr.
			String[] tempList = content.split("\\[\\/");
			String ret = "";
			for (int i = 0; i < tempList.length; i++) {
				if (i > 0 && tempList[i].indexOf("]") >= 0) {
					drawable = null;

					String tagText = tempList[i].substring(0,
							tempList[i].indexOf("]"));

					// Drops the four-character prefix, such as img= or fac=; tag text shorter than
					// four characters gives an empty value.
					String tagValue = tagText.length() >= 4 ? tagText
							.substring(4, tagText.length()) : "";

					String afterTagContent = tempList[i].substring(tempList[i]
							.indexOf("]") + 1);

					if (tagText.indexOf("img=") > -1) {
						// 根据图片路径加载图片，给图片设置一个长,宽

						Bitmap bm = ImageUtils.zoomImage(tagValue, 100, 100);
						drawable = new BitmapDrawable(bm);

					} else if (tagText.indexOf("fac=") > -1) {
						// Emoticon names are looked up in FaceIcon.iconMap to get a drawable
						// resource id.
						drawable = getResources().getDrawable(
								FaceIcon.iconMap.get(tagValue));
					}

					if (drawable != null) {

						setDrawableSpan(spanStr, tagValue, drawable, ret);
					}
					ret += "[/" + tagText + "]" + afterTagContent;

				} else {
					ret += (i > 0 ? "[/" : "") + tempList[i];
				}
			}
			setText(spanStr);

		} catch (Resources.NotFoundException e) {
			// A missing drawable resource is logged, and setText is skipped, so the text keeps its
			// old spans.
			LogManager.logEx(e);
		}

	}

	private void setDrawableSpan(SpannableString spanStr, String tagValue,
			Drawable drawable, String ret) {
		// The image uses the drawable's own size. The span covers tagValue plus 7 characters; for
		// example, [/fac=smile] is 5 + 7 = 12 characters starting at ret.length().
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		// 设置图片
		ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
		// 7 为标签 "[/xxx=" 与 "]" 的总长度
		spanStr.setSpan(span, ret.length(), ret.length() + tagValue.length()
				+ 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	public void initContent() {
		SpannableString spanStr = new SpannableString(getText().toString());
		handlerTextContent(spanStr);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int,
	 * android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Acting on key release lets the deletion happen first; returning false leaves normal key
		// handling in place.
		if (event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_DEL) {
			int sIndex = getSelectionStart();
			SpannableString spanStr = new SpannableString(getText().toString());
			this.handlerTextContent(spanStr);
			this.setSelection(sIndex);
		}

		return false;
	}
}
