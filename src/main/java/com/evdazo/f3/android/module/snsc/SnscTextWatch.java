/*
 * Keeps the start and end offsets of selected @-mentions in the shared
 * NowContackList.mNowSelectContact list in step with edits to a text field. Before a deletion it
 * removes the mention containing the edit point and shifts later mentions back. Before an
 * insertion it shifts mentions at or after the edit point forward. Typing '@' as the last
 * character asks the listener to open the contact list. Text captured in these callbacks is passed
 * to the listener once in afterTextChanged and then cleared.
 */
package com.evdazo.f3.android.module.snsc;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.evdazo.f3.android.module.snsc.atlist.ContactEntity;
import com.evdazo.f3.android.module.snsc.indexablelistview.NowContackList;

import java.util.Iterator;

public class SnscTextWatch implements TextWatcher {
	String tempText;
	/**
	 * While true, insertions no longer shift stored mention offsets.
	 */
	public Boolean state = false;
	AfterTextListener listener;
	public Boolean mAtList = false;

	public interface AfterTextListener {
		public void onAfterText(String charSequence,boolean at);
		public void openAtList();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// local flag shadows the field: stops after the first removed contact
		boolean state = true;
		// Example: with a mention at 4..9, deleting one character at 6 drops "@name " from the
		// captured text and moves every mention starting after 4 back by 5.
		if (count > 0 && start > 0) {// 删除操作
			
			for (Iterator<ContactEntity> iterator = NowContackList.mNowSelectContact.iterator(); iterator.hasNext() && state; ) {
				ContactEntity temp = iterator.next();
				if (temp.start <= start && start <= temp.end) {
					tempText = s.toString();
					String atText = "@"+temp.getName()+" ";
					// String.replace removes every occurrence of this mention text, not only the
					// one being edited.
					tempText = tempText.replace(atText, "");
					int l = temp.end-temp.start;
					for (ContactEntity tempa : NowContackList.mNowSelectContact) {
						if (tempa.start > temp.start) {
							tempa.start -= l;
							tempa.end -= l;
						}
					}
					iterator.remove();
					state = false;
				} else if (temp.start > start) {
					// A mention past the deletion point that is reached before the matched one
					// moves back by the number of deleted characters.
					temp.start -= count;
					temp.end -= count;
				}
			}

		} else if (count == 0 && after > 0) {// 添加
			if (!this.state) {
				for (ContactEntity temp : NowContackList.mNowSelectContact) {
					if (temp.start >= start) {
						temp.start += after;
						temp.end += after;
					} else if (temp.start <= start && start<temp.end) {
						tempText = s.toString();
					}
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("hhh", "onTextChanged: "+s);
		String temp = s.toString();
		if (temp.length() != 0 && temp.charAt(temp.length() - 1) == '@') {
			if (listener != null) {
				listener.openAtList();
				tempText = s.toString();
				// mAtList stays true after this and goes along with every later onAfterText call.
				mAtList = true;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (tempText != null) {
			if (listener != null) {
				// The captured text is delivered once and then cleared; with no listener set, it
				// stays until a listener is present.
				listener.onAfterText(tempText,mAtList);
				tempText = null;
			}
		}
	}

	public void setAfterTextListener(AfterTextListener listener) {
		this.listener = listener;
	}
}
