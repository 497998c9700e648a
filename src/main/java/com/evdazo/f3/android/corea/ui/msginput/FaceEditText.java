/*
 * A message input that turns face icons into bracketed text tags and shows its text with spans.
 * insertIcon converts an icon resource id into a "[name]" tag and splices it in at the cursor
 * through setText. setText is overridden, so every text change, including these inserts, is
 * rebuilt with URL and icon spans by TextSpannableUtlis. A callback can also be registered to hear
 * about each press on the field.
 */
package com.evdazo.f3.android.corea.ui.msginput;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.util.EasyToast;

public class FaceEditText extends EditText {

	EditTextOnClick editTextOnClick;

	/**
	 * Read from android:editable, and true when the attribute is absent or the view is built
	 * without attributes.
	 */
	private boolean mIsEditable = true;

	public FaceEditText(Context context) {
		this(context, null);
	}

	public FaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			mIsEditable = attrs.getAttributeBooleanValue(
					"http://schemas.android.com/apk/res/android", "editable",
					true);
		}
	}

	public void insertIcon(int facId) {
		// 1500 is the default cap on the total text length.
		insertIcon(facId, 1500);
	}

	public void insertIcon(int facId, int maxLength) {
		if (facId > -1) {
			// getResourceName returns "package:type/entry", and everything after the first slash
			// is kept, so an entry named smile becomes the tag "[smile]".
			String facName = getResources().getResourceName(facId);
			if (facName.indexOf("/") > 0) {
				facName = facName.substring(facName.indexOf("/") + 1,
						facName.length());
			}
			String facTag = "[" + facName + "]";
			insertTag(facTag, maxLength);
		}
	}

	private void insertTag(String tagText, int maxLength) {
		int sIndex = this.getSelectionStart();
		// A selection start of -1 is treated as the beginning of the text.
		if (sIndex == -1) {
			// no selection: insert at the beginning
			sIndex = 0;
		}
		// The cap covers the existing text plus the tag. For example, 1495 characters plus
		// "[smile]" (7) makes 1502, which is over 1500, so only a toast is shown and nothing is
		// inserted.
		if (tagText.length() + getText().length() > maxLength) {
			EasyToast.showShort("\u8f93\u5165\u5185\u5bb9\u6700\u5927\u4e3a" + maxLength + "\u5b57");
		} else {
			try {
				String content = getText().toString();
				content = content.substring(0, sIndex) + tagText
						+ content.substring(sIndex);
				// Going through setText re-runs the override below, so the new tag is rendered as
				// an icon span; the cursor is then placed just after the tag.
				setText(content);
				setSelection(tagText.length() + sIndex);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows URLs, @ mentions and face tags in the text as spans.
	 */
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		String content = text.toString();
		// This applies only to non-editable views holding more than one character: text that ends
		// in ']' gets a trailing space added before the spans are built.
		if (!mIsEditable && !TextUtils.isEmpty(content) && content.length() > 1) {
			if (content.charAt(content.length() - 1) == ']') {
				content += " ";
			}
		}

		SpannableStringBuilder spannableStringBuilder = TextSpannableUtlis.changeEtUrlText(getContext(), content);
		// LinkMovementMethod makes the URL spans respond to taps.
		setMovementMethod(LinkMovementMethod.getInstance());
		new SpannableString(TextSpannableUtlis.changeAtText(spannableStringBuilder));
		float textSize = getTextSize();
		// Icon images are sized from the view's current text size.
		TextSpannableUtlis.chagneIconText(getContext(), spannableStringBuilder, textSize);
		super.setText(spannableStringBuilder, type);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		// The callback fires on each press, before EditText's own handling, which still runs
		// afterwards, so focus and the cursor behave as usual.
		case MotionEvent.ACTION_DOWN:
			if (editTextOnClick != null) {
				editTextOnClick.onClick();
			} 
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	public interface EditTextOnClick {
		public void onClick();
	}
	
	public void setEditTextOnClick(EditTextOnClick editTextOnClick) {
		this.editTextOnClick = editTextOnClick;
	}
	
	@Override
	public void append(CharSequence text, int start, int end) {
		super.append(text, start, end);
	}
	

}
