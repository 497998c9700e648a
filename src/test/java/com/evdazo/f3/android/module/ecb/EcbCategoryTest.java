package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Categories from the shop home, a category's products, an empty category. */
@RunWith(RobolectricTestRunner.class)
public class EcbCategoryTest {

	@Test
	public void categoriesOpenTheirProductsAndAnEmptyCategorySaysSo() {
		StubServer.start();
		HomeUI home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 1));
		home.findViewById(R.id.ll_ecb_category).performClick();
		GoodsCategory categories = Screens.open(Screens.nextStarted());
		ListView list = (ListView) categories.findViewById(R.id.category_lv);
		Screens.waitFor(() -> list.getChildCount() == 3);
		assertEquals("服饰鞋包", Screens.texts(list.getChildAt(0)).get(0));

		// a category with sub-categories opens one of them
		View row = list.getChildAt(0);
		row.findViewById(R.id.hide_content).setVisibility(View.VISIBLE);
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) row.findViewById(R.id.item_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent sub = Screens.nextStarted();
		assertEquals("21", sub.getStringExtra("category_key"));
		assertEquals("上衣", sub.getStringExtra("name_key"));

		// a leaf opens its products, six a page
		list.performItemClick(list.getChildAt(1), 1, 1);
		CategoryDetailUI detail = Screens.open(Screens.nextStarted());
		ListView products = (ListView) detail.findViewById(R.id.lv_shop_category_detail);
		Screens.waitFor(() -> products.getAdapter().getCount() == 3 + 1);
		assertEquals("12", EcbHomeTest.last(StubServer.start(), "/EComB/ashx/Search.ashx").param("categoryid"));
		assertTrue(Screens.texts(products.getAdapter().getView(0, null, products)).contains("台灯"));
		products.getAdapter().getView(2, null, products).findViewById(R.id.container1).performClick();
		assertEquals(112, Screens.nextStarted().getIntExtra("productid", 0));

		// an empty category
		list.performItemClick(list.getChildAt(2), 2, 2);
		CategoryDetailUI empty = Screens.open(Screens.nextStarted());
		Screens.waitFor(() -> empty.findViewById(R.id.tv_no_content).getVisibility() == View.VISIBLE);
		assertTrue(Screens.texts(empty.findViewById(R.id.tv_no_content)).contains("暂无商品"));

		// a category without an id says so and closes
		CategoryDetailUI none = Screens.open(new Intent(categories, CategoryDetailUI.class).putExtra("name_key", "x"));
		assertEquals("该分类下暂无商品", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}
}
