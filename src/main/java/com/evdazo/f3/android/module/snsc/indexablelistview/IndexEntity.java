package com.evdazo.f3.android.module.snsc.indexablelistview;

import com.evdazo.f3.android.util.LetterParser;

/**
 * 可按拼音索引的条目
 */
public class IndexEntity {

	/** 名称 */
	private String name;
	/** 名称的拼音(大写)，用于排序和索引 */
	private String firstSpell;

	public IndexEntity(String name) {
		this.name = name;
		if (name == null || name.length() == 0) {
			firstSpell = "#";
		} else {
			firstSpell = LetterParser.getSpell(name, true).toUpperCase();
		}
	}

	public String getName() {
		return name;
	}

	public String getFirstSpell() {
		return firstSpell;
	}

	/**
	 * 索引字母：拼音首字母，非字母时为#
	 */
	public String getIndexLetter() {
		char c = firstSpell.length() > 0 ? firstSpell.charAt(0) : '#';
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}
}
