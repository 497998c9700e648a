package com.evdazo.f3.android.module.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** A category's products with refresh and more, and the product search. */
@RunWith(RobolectricTestRunner.class)
public class EcaProductUITest {

	/** The intent the category screen puts for a category without sub-categories. */
	static Intent products(String categoryId) {
		return new Intent().setClassName("com.evdazo.f3.ec690528.android", EcaProductUI.class.getName())
				.putExtra("categoryId", categoryId).putExtra("module_type", 1).putExtra(UI.ACTIVITYLEVEL, 2);
	}

	@Test
	public void productsPageInWithMoreAndRefreshAndOpenTheirDetail() {
		StubServer server = StubServer.start();
		Activity ui = Screens.open(products("11"));
		PullToRefreshListView pull = (PullToRefreshListView) ui.findViewById(R.id.eca_productist_lv);
		ListView list = pull.getRefreshableView();
		Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 10);
		assertEquals("青橙手机 旗舰版", MallDriver.rowTitles(list).get(0));
		assertEquals("青橙手机 A3", MallDriver.rowTitles(list).get(9));

		View more = list.findViewById(R.id.footer_ll_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 12);
		assertEquals(Arrays.asList("青橙手机 A2", "青橙手机 A1"), MallDriver.rowTitles(list).subList(10, 12));
		List<StubServer.Req> sent = server.received("/ecomA/GetProductList");
		StubServer.Req last = sent.get(sent.size() - 1);
		assertEquals("103", last.param("SinceID"));
		assertEquals("Asc", last.param("OrderType"));
		assertEquals(View.GONE, more.getVisibility());

		// pull to refresh asks for the first page again
		pull.getOnRefreshListener().onRefresh();
		Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 10);
		sent = server.received("/ecomA/GetProductList");
		assertEquals("0", sent.get(sent.size() - 1).param("SinceID"));

		MallDriver.row(list, 0).performClick();
		Intent detail = Screens.nextStarted();
		assertEquals(EcaDetailUI.class.getName(), detail.getComponent().getClassName());
		assertEquals("112", detail.getStringExtra("productID"));
		assertEquals(1, detail.getIntExtra("module_type", 0));
	}

	@Test
	public void searchRefusesAnEmptyKeywordAndFindsByName() {
		StubServer server = StubServer.start();
		Activity products = Screens.open(products("11"));
		products.findViewById(R.id.edittext_bg_relative).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(EcaSearchUI.class.getName(), intent.getComponent().getClassName());
		assertEquals("11", intent.getStringExtra("categoryID"));
		Activity ui = Screens.open(intent);
		ListView list = (ListView) ui.findViewById(R.id.category_lv);

		ui.findViewById(R.id.SearchButton).performClick();
		assertEquals("请输入商品关键字", ShadowToast.getTextOfLatestToast());

		((EditText) ui.findViewById(R.id.SearchEditText)).setText("旗舰");
		ui.findViewById(R.id.SearchButton).performClick();
		Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 1);
		assertEquals("青橙手机 旗舰版", MallDriver.rowTitles(list).get(0));
		StubServer.Req search = null;
		for (StubServer.Req r : server.received("/ecomA/GetProductList")) {
			if (!r.param("ProductName").isEmpty()) {
				search = r;
			}
		}
		assertEquals("旗舰", search.param("ProductName"));
		assertEquals("11", search.param("CategoryID"));
		assertEquals("AddTime", search.param("OrderField"));

		((EditText) ui.findViewById(R.id.SearchEditText)).setText("平板");
		ui.findViewById(R.id.SearchButton).performClick();
		Screens.waitFor(() -> ui.findViewById(R.id.eca_search_none).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aSearchThatFindsNothingClearsTheEarlierResults() {
		StubServer.start();
		Screens.open(products("11")).findViewById(R.id.edittext_bg_relative).performClick();
		Activity ui = Screens.open(Screens.nextStarted());
		ListView list = (ListView) ui.findViewById(R.id.category_lv);
		((EditText) ui.findViewById(R.id.SearchEditText)).setText("旗舰");
		ui.findViewById(R.id.SearchButton).performClick();
		Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 1);

		((EditText) ui.findViewById(R.id.SearchEditText)).setText("平板");
		ui.findViewById(R.id.SearchButton).performClick();
		Screens.waitFor(() -> ui.findViewById(R.id.eca_search_none).getVisibility() == View.VISIBLE);
		assertEquals(0, MallDriver.rowTitles(list).size());
	}
}
