package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.ec690528.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The circle contact screen: nothing opens it and it takes no extras; its list has no source of rows yet. */
@RunWith(RobolectricTestRunner.class)
public class SnsContactTest {

	@Test
	public void opensWithAnEmptyContactList() {
		SnsContactActivity contacts = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SnsContactActivity.class));
		ListView list = (ListView) contacts.findViewById(R.id.lv_contact);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, list.getChildCount());
	}
}
