package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shop home: banners and products from the server, paging, a tap opens the product. */
@RunWith(RobolectricTestRunner.class)
public class EcbHomeTest {

	@Test
	public void homeShowsBannersAndPagedProductsAndATapOpensTheProduct() {
		StubServer server = StubServer.start();
		HomeUI home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeUI.class)
				.putExtra("module_type", 1).putExtra("title", ""));
		ListView list = (ListView) home.findViewById(R.id.lv_shop_home);
		ListAdapter rows = list.getAdapter();
		Screens.waitFor(() -> rows.getCount() == 1 + 5 + 1);

		assertEquals("商城", ((android.widget.TextView) home.findViewById(R.id.content_tv_title)).getText().toString());
		assertEquals("1", server.received("/EComB/ashx/GetBannerList.ashx").get(0).param("moduletype"));
		// the first banner draws the server's picture (the stand-in's 64 px placeholder), not the default image
		Screens.picture((ImageView) rows.getView(0, null, list).findViewById(R.id.bg_imageView), 64);
		assertFalse(server.received("/ecb/b1.png").isEmpty());
		View row = rows.getView(1, null, list);
		assertTrue(Screens.texts(row).contains("纯棉T恤"));
		assertTrue(Screens.texts(row).contains("牛仔裤"));

		// the footer loads page 2 (2 more products) and then says there is no more
		home.findViewById(R.id.list_footer_content).performClick();
		Screens.waitFor(() -> rows.getCount() == 1 + 6 + 1);
		assertEquals("2", last(server, "/EComB/ashx/GetProductList.ashx").param("pageindex"));
		assertTrue(Screens.texts(home.findViewById(R.id.list_footer_content)).contains("没有更多了"));

		rows.getView(1, null, list).findViewById(R.id.container1).performClick();
		Intent show = Screens.nextStarted();
		assertEquals(ShoppingSHowUI.class.getName(), show.getComponent().getClassName());
		assertEquals(102, show.getIntExtra("productid", 0));
	}

	@Test
	public void theShopTabOfTheHomeShowsTheShopAndOpensAProduct() {
		android.app.Activity shell = Screens.startApp();
		((android.view.ViewGroup) shell.findViewById(R.id.home_bottom_layout)).getChildAt(1).performClick();
		Screens.waitFor(() -> Screens.current(shell) instanceof HomeUI);
		HomeUI home = (HomeUI) Screens.current(shell);
		ListView list = (ListView) home.findViewById(R.id.lv_shop_home);
		Screens.waitFor(() -> list.getAdapter().getCount() == 1 + 5 + 1);
		list.getAdapter().getView(1, null, list).findViewById(R.id.container).performClick();
		Intent show = Screens.nextStarted();
		assertEquals(ShoppingSHowUI.class.getName(), show.getComponent().getClassName());
		assertEquals(101, show.getIntExtra("productid", 0));
	}

	static StubServer.Req last(StubServer server, String path) {
		java.util.List<StubServer.Req> l = server.received(path);
		return l.get(l.size() - 1);
	}
}
