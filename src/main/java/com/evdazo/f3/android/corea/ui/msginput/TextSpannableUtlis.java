/*
 * Turns tagged message text into Android spans: [pmu]…[/pmu] link tags become a placeholder image
 * or a tappable title that opens CustomWebView, @-mentions get a color, and [faceNNN] tags become
 * inline pictures. Each method scans with a regex, keeps the match offsets, then attaches spans to
 * a SpannableStringBuilder. Link tags are handled from the last match to the first, so replacing
 * one never shifts the offsets still waiting. changeAtText and chagneIconText change and return
 * the builder they are given.
 */
package com.evdazo.f3.android.corea.ui.msginput;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.evdazo.f3.android.corea.entity.TextHtmlModule;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSpannableUtlis {
	
	//change about html url path text
	public static SpannableStringBuilder changeEtUrlText(final Context context,String text){
		String temp = text;
		
		Pattern p = Pattern.compile("\\[pmu\\](.+?)\\[/pmu\\]");

		Matcher m = p.matcher(temp);
		
		List<TextHtmlModule> matchers = new ArrayList<TextHtmlModule>();
		while (m.find()) {
			MatchResult mr = m.toMatchResult();
			TextHtmlModule textHtmlModule = new TextHtmlModule();
			textHtmlModule.start=mr.start();
			textHtmlModule.end=mr.end();
			// Skips the 5-character "[pmu]" and the 6-character "[/pmu]". For "[pmu]u&amp;T[/pmu]"
			// the inner text "u&amp;T" splits into url "u" and title "T". Any split count other
			// than two, such as a tag with no "&amp;", keeps the first part as the url and uses
			// the fixed default title.
			String s= temp.substring(mr.start() + 5, mr.end() - 6);
			String[] split = s.split("&amp;");
			textHtmlModule.url=split[0];
			textHtmlModule.htmlTitle=split.length==2?split[1]:"网页链接";
			
			matchers.add(textHtmlModule);
		}
		SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(temp);
		if (matchers.size() > 0) {
			// Going backwards matches the replacing loop below, though this method only adds spans
			// and changes no offsets.
			for (int leng = matchers.size() - 1; leng >= 0; leng--) {
				final TextHtmlModule matchResult = matchers.get(leng);
				spannableStringBuilder2.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
							@Override
							public Drawable getDrawable() {
								Drawable drawable = App.CONTEXT.getResources().getDrawable(R.drawable.icon_link);
								// Width is five times the 14.5dp unit and height is 20.8dp, giving
								// a wide icon that stands for the whole tag.
								drawable.setBounds(0, 0, Util.dp2px(context, 14.5f)*5, Util.dp2px(context, 20.8f));
								return drawable;
							} }, matchResult.start, matchResult.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableStringBuilder2;
	}
	
	//change about html title text
	public static SpannableStringBuilder changeTvUrlText(final Context context,String text,SpannableStringBuilder spannableStringBuilder2){
		String temp = text;
		Pattern p = Pattern.compile("\\[pmu\\](.+?)\\[/pmu\\]");

		Matcher m = p.matcher(spannableStringBuilder2);
		
		List<TextHtmlModule> matchers = new ArrayList<TextHtmlModule>();
		while (m.find()) {
			MatchResult mr = m.toMatchResult();
			TextHtmlModule textHtmlModule = new TextHtmlModule();
			textHtmlModule.start=mr.start();
			textHtmlModule.end=mr.end();
			String s= temp.substring(mr.start() + 5, mr.end() - 6);
			String[] split = s.split("&amp;");
			textHtmlModule.url=split[0];
			textHtmlModule.htmlTitle=split.length==2?split[1]:"网页链接";
			
			matchers.add(textHtmlModule);
		}if (matchers.size() > 0) {
			for (int leng = matchers.size() - 1; leng >= 0; leng--) {
				final TextHtmlModule matchResult = matchers.get(leng);
				// The leading space gives the icon a character to sit on. For title "T" the
				// replacement is " T", and the clickable span covers start..start+2.
				spannableStringBuilder2.replace(matchResult.start, matchResult.end," "+matchResult.htmlTitle);
				spannableStringBuilder2.setSpan(new ClickableSpan() {   
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// The link shows in at_color with no underline.
						ds.setUnderlineText(false);
				        ds.setColor(context.getResources().getColor(R.color.at_color));  
					}
		             
		            @Override  
		            public void onClick(View widget) {
	            		// The tag's url goes to CustomWebView as the "url" extra. The given
	            		// context starts the activity.
	            		Intent intent = new Intent(context, CustomWebView.class);
	                	intent.putExtra("url", matchResult.url);
	                	context.startActivity(intent);
		            }
		        }, matchResult.start, matchResult.start+matchResult.htmlTitle.length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				spannableStringBuilder2.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
							@Override
							public Drawable getDrawable() {
								Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),R.drawable.icon_text_url, null);
								int imgHeight=Util.dp2px(context, 17.0f);
								// A 17dp square icon placed over the single leading space.
								drawable.setBounds(0, 0, imgHeight, imgHeight);
								return drawable;
							} }, matchResult.start, matchResult.start+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableStringBuilder2;
	}
	
	public static SpannableStringBuilder changeAtText(String str){
		SpannableStringBuilder textSpan = new SpannableStringBuilder(str);
		return changeAtText(textSpan);
	}
	public static SpannableStringBuilder changeAtText(SpannableStringBuilder textSpan){
		// Matches "@" followed by one or more of '*', '-', '_', ASCII letters, digits or CJK
		// ideographs in U+4E00..U+9FA5. The mention ends at the first other character, such as a
		// space.
		String regContent = "@[*\\-_a-zA-Z0-9\\u4E00-\\u9FA5]+";
		Pattern p = Pattern.compile(regContent);

		Matcher m = p.matcher(textSpan);
		
		while (m.find()) {
			MatchResult mr = m.toMatchResult();
			// The color comes from App.CONTEXT, not from a context passed in, so this overload
			// needs no Context argument.
			textSpan.setSpan(new ForegroundColorSpan(App.CONTEXT.getResources()
					.getColor(R.color.at_color)), mr.start(), mr.end(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		return textSpan;
	}
	public static SpannableStringBuilder chagneIconText(Context context,SpannableStringBuilder text,float textSize)
	{
		// Matches only "[face" followed by exactly three digits and "]". The whole tag is used as
		// the key into FaceIcon.iconMap.
		Pattern p = Pattern.compile("\\[face\\d{3,3}\\]");
		Matcher matcher = p.matcher(text);
		while(matcher.find()){
			MatchResult matchResult = matcher.toMatchResult();
			CharSequence subSequence = text.subSequence(matchResult.start(), matchResult.end());
			Integer id = FaceIcon.iconMap.get(subSequence.toString());
			Drawable d= null;
			// Any exception while loading is printed and leaves d null, including a tag with no
			// map entry, where unboxing the null id throws. Such a tag stays as plain text.
			try {
				d = context.getResources().getDrawable(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(d!=null){
				setDrawableSpan(text, matcher.start(), d, matcher.end(), textSize);
			}
		}
		return text;
	}
	
	 public static void setDrawableSpan(SpannableStringBuilder spanStr,int start,Drawable drawable,int end,float textSize){
		 // The picture is scaled to the text size. For textSize 40, size is 48, and the bounds
		 // 4,4..48,48 give a 44-pixel square.
		 int size = (int)(textSize*1.2);
         drawable.setBounds(4, 4, size, size);  //设置图片宽高
	    ImageSpan span = new ImageSpan(drawable,DynamicDrawableSpan.ALIGN_BASELINE);
	    spanStr.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	  }
}
