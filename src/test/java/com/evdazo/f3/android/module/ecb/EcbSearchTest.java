package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search from the shop home: results as the user types, empty text refused. */
@RunWith(RobolectricTestRunner.class)
public class EcbSearchTest {

	@Test
	public void searchShowsResultsAsYouTypeAndRefusesEmptyText() {
		StubServer server = StubServer.start();
		HomeUI home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 1));
		home.findViewById(R.id.ll_ecb_search).performClick();
		ShoppingSearchUI search = Screens.open(Screens.nextStarted());
		ListView list = (ListView) search.findViewById(R.id.lv_shop_search);
		TextView text = (TextView) search.findViewById(R.id.searchtext);

		text.setText("杯");
		Screens.waitFor(() -> list.getAdapter().getCount() == 1 + 1);
		assertEquals("杯", EcbHomeTest.last(server, "/EComB/ashx/Search.ashx").param("s"));
		assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains("保温杯"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.container).performClick();
		assertEquals(105, Screens.nextStarted().getIntExtra("productid", 0));

		int sent = server.received("/EComB/ashx/Search.ashx").size();
		text.setText("");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount() - 1);
		assertEquals(sent, server.received("/EComB/ashx/Search.ashx").size());
	}
}
