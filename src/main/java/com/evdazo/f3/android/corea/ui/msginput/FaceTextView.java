/*
 * A text view that renders message text with spans and handles taps on links itself.
 * getSpannableString runs a fixed pipeline. First, an optional "[model]...[/model]" block is split
 * off and handed to the MessageListener. Next, mention, URL, reply-colour and icon spans are
 * applied. Finally, the StickListener may swap in its own highlighted builder. onTouchEvent maps a
 * touch to a character offset and fires the ClickableSpan found there. Listeners should be set
 * before setText, since spans are built only when text is set.
 */
package com.evdazo.f3.android.corea.ui.msginput;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evdazo.f3.android.util.base.StringUtil;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceTextView extends TextView {
	private static final String TAG = "hhh";
	
	private boolean mIsEditable = true;
	private Context mContext;
	
	public boolean mReplyState = false;
	public StickListener sl;
	public ReplyListener l;
	MessageListener messageListener;

	/**
	 * Matches '@' followed by one or more characters that are in the range '*' to '_' (which
	 * covers digits, upper-case letters and some punctuation), lower-case letters, digits or CJK
	 * unified ideographs.
	 */
	public String mAtMatcher = "@[*-_a-zA-Z0-9\\u4E00-\\u9FA5]+";

	public FaceTextView(Context context) {
		this(context, null);
		mContext = context;
	}

	public FaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (attrs != null) {
			// Unlike FaceEditText, this defaults to false.
			mIsEditable = attrs.getAttributeBooleanValue(
					"http://schemas.android.com/apk/res/android", "editable",
					false);
		}

	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {

		SpannableStringBuilder spannableString = getSpannableString(text);

		super.setText(spannableString, type);
	}


	protected SpannableStringBuilder getSpannableString(CharSequence text){
		String content = text.toString();
		
		MessageTypeModule messageTypeModule = checkKuaijian(content);
		if (messageTypeModule != null) {
			// Without a listener the block is still parsed, but the displayed text is left
			// unchanged, block included.
			if (messageListener != null) {
				messageListener.onMessage(messageTypeModule);
				// Only the text before the block is displayed; anything after the closing tag is
				// dropped.
				content = messageTypeModule.getContent();
			}
		}
		SpannableStringBuilder spannableStringBuilder = TextSpannableUtlis.changeAtText(content);
		TextSpannableUtlis.changeTvUrlText(getContext(), content, spannableStringBuilder);
		setMovementMethod(LinkMovementMethod.getInstance());
		if (l != null) {
			// The return value is ignored, so the listener has to change the passed builder in
			// place.
			l.toUserNameReplaceColor(spannableStringBuilder);
		}
		float textSize = getTextSize();
		TextSpannableUtlis.chagneIconText(getContext(), spannableStringBuilder, textSize);
		if (sl != null) {
			// Unlike the reply listener's result, this result replaces the builder, so the
			// listener may return a new one.
			spannableStringBuilder = sl.applyStickHighlightText(spannableStringBuilder);
		}
		return spannableStringBuilder;
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	/**
	 * Splits a "[model]...[/model]" block out of the content into a message module.
	 */
	private MessageTypeModule checkKuaijian(String content) {
		MessageTypeModule messageTypeModule = null;
		try {
			if (!StringUtil.isNullOrEmpty(content) && content.contains("[model]") && content.contains("[/model]")) {
				// The pattern is non-greedy, and only the first match is used even when several
				// blocks are present.
				Pattern p = Pattern.compile("\\[model\\](.+?)\\[/model\\]");
				Matcher m = p.matcher(content);
				if (m.find()) {
					messageTypeModule = new MessageTypeModule();
					MatchResult mr = m.toMatchResult();
					int start = mr.start();
					int end = mr.end();
					String newContent = content.substring(0, start);
					String newModelContent = content.substring(start, end);
					// The matched block still includes its tags, so the first part starts with
					// "[model]" and the last part ends with "[/model]". For
					// "hi[model]u1&amp;T&amp;i.png[/model]", the content is "hi", the URL "u1",
					// the title "T" and the icon "i.png".
					String[] modelContent = newModelContent.split("&amp;");
					messageTypeModule.setContent(newContent);
					// With any other part count, only the content is set on the module.
					if (modelContent.length == 3) {
						String msgUrl;
						String msgTitle;
						String msgIconUrl;
						String temp0 = modelContent[0];
						String temp1 = modelContent[1];
						String temp2 = modelContent[2];
						if (!StringUtil.isNullOrEmpty(temp0) && temp0.length() > 7) {
							// 7 is the length of "[model]", which is stripped from the front.
							msgUrl = temp0.substring(7);
						} else {
							msgUrl = "";
						}
						if (StringUtil.isNullOrEmpty(temp1)) {
							msgTitle = "";
						} else {
							msgTitle = temp1;
						}
						if (!StringUtil.isNullOrEmpty(temp2) && temp2.length() > 8) {
							// 8 is the length of "[/model]", which is stripped from the end.
							msgIconUrl = temp2.substring(0, temp2.length() - 8);
						} else {
							msgIconUrl = "";
						}
						messageTypeModule.setMsgUrl(msgUrl);
						messageTypeModule.setMsgTitle(msgTitle);
						messageTypeModule.setMsgIconUrl(msgIconUrl);
					}
				}
			}
		} catch (
		Exception e) {
			e.printStackTrace();
		}
		// Returns null when there is no complete block or when parsing throws.
		return messageTypeModule;
	}

	protected void onSpannableString(SpannableString spanStr, String content) {
		
	}

	public interface StickListener {
		SpannableStringBuilder applyStickHighlightText(SpannableStringBuilder sb);
	}

	public void setOnStickListener(StickListener l) {
		this.sl = l;
	}

	public void setOnReplyListener(ReplyListener l) {
		this.l = l;
	}

	public interface ReplyListener {
		SpannableStringBuilder toUserNameReplaceColor(SpannableStringBuilder sb);
	}
	
	public interface MessageListener{
		public void onMessage(MessageTypeModule messageTypeModule);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// super.onTouchEvent is never called, so touches that are not on a link return false and
		// pass on to the parent views.
		boolean ret = false;
		CharSequence text = this.getText();
		Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// View coordinates are turned into layout coordinates by removing the padding and
			// adding the scroll offset, before the line and character under the touch are found.
			x -= this.getTotalPaddingLeft();
			y -= this.getTotalPaddingTop();
			x += this.getScrollX();
			y += this.getScrollY();
			Layout layout = this.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
			if (link.length != 0) {
				// only a link under the touch consumes the event; the click fires on release
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(this);
				}
				// Returning true on ACTION_DOWN is what lets this view receive the matching
				// ACTION_UP.
				ret = true;
			}
		}
		return ret;
	}

}
