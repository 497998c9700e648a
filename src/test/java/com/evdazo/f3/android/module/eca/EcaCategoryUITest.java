package com.evdazo.f3.android.module.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The mall's categories (module eca, id 7 on the home page). */
@RunWith(RobolectricTestRunner.class)
public class EcaCategoryUITest {

	@Test
	public void categoriesFromTheServerOpenTheirGridOrTheirProducts() {
		Intent link = MallDriver.linkFromHome("7", "1", "商城");
		Activity ui = Screens.open(link);
		ListView list = (ListView) ui.findViewById(R.id.category_lv);
		Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 2
				&& ui.findViewById(R.id.rl_ecaviewflow).getVisibility() == View.VISIBLE);

		assertEquals(Arrays.asList("数码", "服饰"), MallDriver.rowTitles(list));
		assertEquals("1", StubServer.start().received("/ecomA/GetCarousel").get(0).param("ModuleType"));

		// a category without sub-categories opens its products
		MallDriver.holder(MallDriver.findText(list, "服饰"), R.id.module_eca_category_item_ll).performClick();
		Intent products = Screens.nextStarted();
		assertEquals(EcaProductUI.class.getName(), products.getComponent().getClassName());
		assertEquals("2", products.getStringExtra("categoryId"));
		assertEquals(1, products.getIntExtra("module_type", 0));

		// one with sub-categories opens their grid, whose items open their products
		MallDriver.holder(MallDriver.findText(list, "数码"), R.id.module_eca_category_item_ll).performClick();
		Screens.waitFor(() -> {
			GridView grid = (GridView) list.findViewById(R.id.gridview);
			return grid != null && grid.isShown() && MallDriver.findText(grid, "电脑") != null;
		});
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		MallDriver.holder(MallDriver.findText(grid, "手机"), R.id.module_eca_ll_pic).performClick();
		assertEquals("11", Screens.nextStarted().getStringExtra("categoryId"));
	}

	@Test
	public void categoriesSeenOnceStayWhenTheServerFails() {
		Intent intent = new Intent().setClassName("com.evdazo.f3.ec690528.android", EcaCategoryUI.class.getName())
				.putExtra("module_type", 1);
		StubServer.start();
		Activity first = Screens.open(intent);
		ListView firstList = (ListView) first.findViewById(R.id.category_lv);
		Screens.waitFor(() -> MallDriver.rowTitles(firstList).size() == 2);

		Map<String, Object> mall = StubServer.start().store.map("ecaMall");
		Object kept = mall.remove("1");
		try {
			int asked = StubServer.start().received("/ecomA/GetCategory").size();
			Activity again = Screens.open(intent);
			ListView list = (ListView) again.findViewById(R.id.category_lv);
			Screens.waitFor(() -> StubServer.start().received("/ecomA/GetCategory").size() > asked);
			Screens.waitFor(() -> !MallDriver.rowTitles(list).isEmpty());
			assertEquals(Arrays.asList("数码", "服饰"), MallDriver.rowTitles(list));
			assertTrue(again.findViewById(R.id.rl_ecaviewflow).getVisibility() == View.VISIBLE);
		} finally {
			mall.put("1", kept);
		}
	}

	@Test
	public void itsSearchBarSearchesAllCategories() {
		StubServer server = StubServer.start();
		Activity ui = Screens.open(new Intent()
				.setClassName("com.evdazo.f3.ec690528.android", EcaCategoryUI.class.getName()).putExtra("module_type", 1));
		ui.findViewById(R.id.edittext_bg_relative).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(EcaSearchUI.class.getName(), intent.getComponent().getClassName());

		Activity search = Screens.open(intent);
		ListView list = (ListView) search.findViewById(R.id.category_lv);
		((EditText) search.findViewById(R.id.SearchEditText)).setText("围巾");
		search.findViewById(R.id.SearchButton).performClick();
		Screens.waitFor(() -> MallDriver.rowTitles(list).equals(Arrays.asList("羊毛围巾")));
		List<StubServer.Req> sent = server.received("/ecomA/GetProductList");
		assertEquals("0", sent.get(sent.size() - 1).param("CategoryID"));
	}
}
