/*
 * Turns bracketed tags in a SpannableString whose text starts with "face" and maps to a drawable
 * in FaceIcon.iconMap into ImageSpans of that bitmap; the characters are never changed, only spans
 * are added. changeStr2Face splits on "[" and rebuilds the preceding text in ret, so ret.length()
 * is each tag's start offset for setDrawableSpan.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 处理表情
 */

public class FaceUtil {

	Context mContext;

	public FaceUtil(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 将字符串富文本化
	 * 
	 * @param spanStr
	 */
	public void changeStr2Face(SpannableString spanStr) {
		String tempStr = spanStr.toString();
		if (tempStr != null) {
			String[] tempList = tempStr.split("\\[");
			String ret = "";
			for (int i = 0; i < tempList.length; i++) {
				if (i > 0 && tempList[i].indexOf("]") >= 0) {// 存在表情
					String tagText = tempList[i].substring(0, tempList[i].indexOf("]"));
					String tagValue = "[" + tagText + "]";
					String afterTagContent = tempList[i].substring(tempList[i].indexOf("]") + 1);
					if (tagText.length() > 0 && tagText != null) {
						if (tagText.startsWith("face")) {
							Integer picResID = FaceIcon.iconMap.get(tagText);
							if (picResID != null && picResID > 0) {
								// 从本地资源解码表情图片
								Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), picResID);
								if (bitmap != null) {
									// For "a[face1]b" with face1 mapped, the split gives "a" and
									// "face1]b"; ret is "a", so the span covers offsets 1 to 8,
									// then ret becomes "a[face1]b".
									setDrawableSpan(spanStr, tagValue, bitmap, ret);
								}
							}
						}
					}
					ret += tagValue + afterTagContent;
				} else {
					// Pieces with no "]" get their "[" back so ret stays aligned with the original
					// text.
					ret += (i > 0 ? "[" : "") + tempList[i];
				}
			}
		}
	}

	private void setDrawableSpan(SpannableString spanStr, String tagValue, Bitmap bitmap, String ret) {
		ImageSpan span = new ImageSpan(mContext, bitmap);
		spanStr.setSpan(span, ret.length(), ret.length() + tagValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
