/*
 * Supplies FaceTextView with text that starts with a sticky-marker image. The listener keeps a
 * Context to load the drawable and size it in dp, and applyStickHighlightText returns a new
 * builder holding the image span followed by the given text.
 */
package com.evdazo.f3.android.module.snsc.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evdazo.f3.android.corea.ui.msginput.FaceTextView;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.ec690528.android.R;

public class SnscStickListener implements FaceTextView.StickListener {
    Context context;

    public SnscStickListener(Context context) {
        this.context = context;
    }

    @Override
    public SpannableStringBuilder applyStickHighlightText(SpannableStringBuilder str) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder("  ");//占位符
        Drawable drawable = context.getResources().getDrawable(R.drawable.module_snsc_stick);
        // Bounds are 36dp wide (12dp times 3) by 17dp high, each scaled with Util.dp2px.
        drawable.setBounds(0, 0, Util.dp2px(context, 12) * 3, Util.dp2px(context, 17));
        spanStr.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 用ImageSpan替换掉第一个空格
        // The caller's text follows the two placeholder characters, so it starts at index 2, and
        // the second space stays as a gap between the image and the text.
        spanStr.append(str);
        return spanStr;
    }
}
