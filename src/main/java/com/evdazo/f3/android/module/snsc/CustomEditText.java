/*
 * `EditText` that shows face icons inline. A face is stored in the text as a tag such as
 * `[smile]`, and each tag found in `FaceIcon.iconMap` is drawn as an `ImageSpan`. After inserting
 * a face, after `initContent` and after each delete-key release, the whole text is re-parsed and
 * set again, which resets the spans.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evdazo.f3.android.util.LogManager;

/**
 * 实现带表情的EditText
 */
public class CustomEditText extends EditText implements View.OnKeyListener {

	public CustomEditText(Context context) {
		super(context);
		this.setOnKeyListener(this);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnKeyListener(this);
	}

	/**
	 * 绘图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 测量视图
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 插入表情
	 * 
	 * @param facId
	 */
	public void insertIcon(int facId) {
		// Only the entry part of the resource name is kept. For example, `pkg:drawable/smile`
		// becomes `[smile]`.
		if (facId > -1) {
			String facName = getResources().getResourceName(facId);
			if (facName.indexOf("/") > 0) {
				facName = facName.substring(facName.indexOf("/") + 1, facName
						.length());
			}
			// 封装表情标签
			String facTag = "[" + facName + "]";
			insertTag(facTag);
		}
	}

	/**
	 * 插入标签
	 * 
	 * @param tagText
	 */
	private void insertTag(String tagText) {
		// The tag goes in at the cursor, and afterwards the cursor moves to just after it. Setting
		// the text again resets the cursor, so it must be restored last.
		int sIndex = this.getSelectionStart();
		String content = this.getText().toString();
		// 生成新的文本内容
		content = content.substring(0, sIndex) + tagText
				+ content.substring(sIndex);
		SpannableString spanStr = new SpannableString(content);
		// 解析表情内容
		handlerTextContent(spanStr);

		// 设置光标跟随
		setSelection(tagText.length() + sIndex);
	}

	/**
	 * 处理表情内容，设置图片信息
	 * 
	 * @param spanStr
	 *            内容对象
	 */
	private void handlerTextContent(SpannableString spanStr) {
		// Splits the text on `[`. For each later piece that has a `]`, the text before the first
		// `]` is the tag. `ret` rebuilds the text covered so far, so its length is the tag's start
		// offset. For `hi[smile]yo` the pieces are `hi` and `smile]yo`; when the second piece is
		// handled `ret` is `hi`, so the span covers 2 to 9. Pieces with no `]` are added back with
		// their `[` and get no image.
		String s = spanStr.toString();
		try {
			String[] tempList = s.split("\\[");
			String tagValue = "";
			String afterTagContent = "";
			String ret = "";
			for (int i = 0; i < tempList.length; i++) {
				if (i > 0 && tempList[i].indexOf("]") >= 0) {
					tagValue = tempList[i].substring(0, tempList[i]
							.indexOf("]"));
					// 提取标签结束后的内容
					afterTagContent = tempList[i].substring(tempList[i]
							.indexOf("]") + 1);
					// 根据标签内容动态加载drawable resource
					if (tagValue.length() > 0) {
						if (tagValue != null) {
							Integer iconId = FaceIcon.iconMap.get(tagValue);
							// 未知标签不显示图片
							if (iconId != null) {
								Drawable drawable = getResources().getDrawable(
										iconId.intValue());
								// 设置图片内容
								if (drawable != null) {
									setDrawableSpan(spanStr, tagValue, drawable,
											ret);
								}
							}
						}
					}
					ret = ret + "[" + tagValue + "]" + afterTagContent;
				} else {
					ret += (i > 0 ? "[" : "") + tempList[i];
				}
			}
			// Replacing the text moves the cursor, so callers set the selection again afterwards.
			this.setText(spanStr);
		} catch (Resources.NotFoundException ex) {
			LogManager.e(this.getClass(), ex.toString());
		}
	}

	/**
	 * 处理drawble span
	 * 
	 * @param spanStr
	 * @param tagValue
	 * @param drawable
	 * @param ret
	 */
	private void setDrawableSpan(SpannableString spanStr, String tagValue,
			Drawable drawable, String ret) {
		drawable
				.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
						.getIntrinsicHeight());
		// 设置图片内容
		ImageSpan is = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// 设置扩充内容标签
		spanStr.setSpan(is, ret.length(), ret.length() + tagValue.length() + 2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 初始化内容
	 */
	public void initContent() {
		// Re-parses text that was set from outside, so existing tags show as images.
		SpannableString spanStr = new SpannableString(this.getText()
				.toString());
		// 解析表情内容
		handlerTextContent(spanStr);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// By the time the delete key is released the character is already gone, so the text is
		// re-parsed. A broken tag loses its image and the cursor goes back where it was. Returning
		// false lets normal key handling go on.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
			int sIndex = this.getSelectionStart();
			SpannableString spanStr = new SpannableString(this.getText().toString());
			handlerTextContent(spanStr);
			this.setSelection(sIndex);
		}
		return false;
	}
}
