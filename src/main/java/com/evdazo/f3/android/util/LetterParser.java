package com.evdazo.f3.android.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音，用于联系人排序。
 */
public class LetterParser {

	private static Transliterator transliterator;

	private static synchronized Transliterator getTransliterator() {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return transliterator;
	}

	/**
	 * 取拼音
	 * 
	 * @param cnStr 中文字符串
	 * @param fullSpell true:全拼(如 zhangsan)，false:首字母(如 zs)
	 */
	public static String getSpell(String cnStr, boolean fullSpell) {
		String latin = getTransliterator().transliterate(cnStr);
		StringBuilder sb = new StringBuilder();
		for (String word : latin.split("\\s+")) {
			if (word.length() == 0) {
				continue;
			}
			if (fullSpell) {
				sb.append(word);
			} else {
				sb.append(word.charAt(0));
			}
		}
		return sb.toString();
	}
}
