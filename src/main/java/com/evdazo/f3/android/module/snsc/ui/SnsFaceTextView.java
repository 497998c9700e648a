/*
 * Colours a reply or comment line before the FaceTextView base class does its own span work. The
 * nickname before the first colon gets one colour and the text from the colon onward gets another.
 * When the word "回复" appears before that colon, the text is split into four colour spans instead
 * of two: replier name, reply word, target nickname and comment. Text with no colon is passed
 * straight to the base class.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.evdazo.f3.android.corea.ui.msginput.FaceTextView;
import com.evdazo.f3.ec690528.android.R;

/**
 * @name: 表情翻译
 */
public class SnsFaceTextView extends FaceTextView {

    public SnsFaceTextView(Context context) {
        this(context, null);
    }

    public SnsFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSpannableString(SpannableString spanStr, String content) {
        // An empty string or one without a colon gets no colour spans here.
        if (content.length() > 0 && content.contains(":")) {
            String key = "回复";
            // Only the first "回复" and the first colon count, so a later colon inside the comment
            // text does not change the split.
            int indexDiff = content.indexOf(key);
            int index = content.indexOf(":");

            ForegroundColorSpan spanName = new ForegroundColorSpan(getResources().getColor(R.color.sns_nick_name_color));//昵称的颜色
            ForegroundColorSpan spanComment = new ForegroundColorSpan(getResources().getColor(R.color.global_dark_gray));//内容的颜色

            // 当有回复两个字的时候
            if (indexDiff > 0 && indexDiff < index) {
                // 前面昵称
                ForegroundColorSpan spanName2 = new ForegroundColorSpan(Color.parseColor("#cd9a74"));//昵称的颜色
                // Worked example "Ann回复Bob:hi": indexDiff is 3 and index is 8, so this span covers
                // 0–3 ("Ann"). When "回复" is at position 0 the indexDiff > 0 test fails and the
                // else branch runs instead.
                spanStr.setSpan(spanName2, 0, indexDiff, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Target nickname, from just after "回复" up to the colon: 5–8 ("Bob") in the
                // example.
                spanStr.setSpan(spanName, (key.length() + indexDiff), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // "回复" 两个字
                ForegroundColorSpan spanName3 = new ForegroundColorSpan(Color.parseColor("#9f9f9f"));
                // The reply word itself: 3–5 in the example.
                spanStr.setSpan(spanName3, indexDiff, (key.length() + indexDiff), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // The colon and everything after it use the comment colour: 8–11 (":hi") in the
                // example.
                spanStr.setSpan(spanComment, index, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // No qualifying "回复": the text before the colon is the nickname, and the colon
                // onward is the comment.
                spanStr.setSpan(spanName, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(spanComment, index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Always runs, so the base class still handles the text after the colour spans are set.
        super.onSpannableString(spanStr, content);
    }
}
