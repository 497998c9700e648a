package com.evdazo.f3.android.module.eca;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** My mall: the favourites and orders tabs with paging; an order opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class EcaFavoritesUITest {

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** My mall as the category screen's top-right button opens it, once its list shows that many rows. */
	private static Activity favourites(int rows) {
		Activity category = Screens.open(new Intent()
				.setClassName("com.evdazo.f3.ec690528.android", EcaCategoryUI.class.getName())
				.putExtra("module_type", 1));
		category.findViewById(R.id.btn_top_right).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(EcaFavoritesUI.class.getName(), intent.getComponent().getClassName());
		Activity ui = Screens.open(intent);
		Screens.waitFor(() -> titles(ui).size() == rows);
		return ui;
	}

	private static List<String> titles(Activity favourites) {
		return MallDriver.rowTitles((ListView) favourites.findViewById(R.id.favorites_lv));
	}

	@Test
	public void twoUsersLoggedInOneAfterTheOtherEachSeeTheirOwnFavourites() {
		List<Object> favs = StubServer.start().store.list("ecaFavorites");
		favs.add(row("ID", 2001, "Msisdn", "13800000000", "ModuleType", "1", "ProductID", "101", "AddTime", "2026-04-01 10:00"));
		favs.add(row("ID", 2002, "Msisdn", "13800001111", "ModuleType", "1", "ProductID", "112", "AddTime", "2026-04-01 10:00"));
		Screens.logIn("13800000000", "123456");
		assertEquals(Arrays.asList("青橙手机 A1"), titles(favourites(1)));
		Screens.logOut();
		Screens.logIn("13800001111", "123456");
		assertEquals(Arrays.asList("青橙手机 旗舰版"), titles(favourites(1)));
	}

	@Test
	public void favouritesPageInAndAnOrderOpensItsDetail() {
		StubServer server = StubServer.start();
		// eleven products the (anonymous) user collected earlier and one order placed
		List<Object> added = new ArrayList<Object>();
		for (int i = 1; i <= 11; i++) {
			added.add(row("ID", 1000 + i, "Msisdn", "", "ModuleType", "1", "ProductID", String.valueOf(100 + i),
					"AddTime", "2026-04-01 10:00"));
		}
		Map<String, Object> order = row("ID", 100000, "OrderID", "690528900001", "Msisdn", "", "ModuleType", "1",
				"ProductID", "301", "Count", 3, "Price", "387.00", "Mobile", "13900139000", "UserName", "李雷",
				"Address", "中山路 8 号", "ZipCode", "510100", "PayType", "1", "Status", "未支付",
				"OrderTime", "2026-04-02 11:00");
		server.store.list("ecaFavorites").addAll(added);
		server.store.list("ecaOrders").add(order);
		try {
			Activity ui = favourites(10);
			ListView list = (ListView) ui.findViewById(R.id.favorites_lv);
			assertEquals("青橙手机 D2", MallDriver.rowTitles(list).get(0));
			View more = ui.findViewById(R.id.list_footer_content);
			assertEquals(View.VISIBLE, more.getVisibility());
			more.performClick();
			Screens.waitFor(() -> MallDriver.rowTitles(list).size() == 11);
			assertEquals("青橙手机 A1", MallDriver.rowTitles(list).get(10));
			assertEquals(View.GONE, more.getVisibility());
			List<StubServer.Req> sent = server.received("/ecomA/GetFavorites");
			assertEquals("1002", sent.get(sent.size() - 1).param("SinceID"));

			MallDriver.row(list, 0).performClick();
			Intent product = Screens.nextStarted();
			assertEquals(EcaDetailUI.class.getName(), product.getComponent().getClassName());
			assertEquals("111", product.getStringExtra("productID"));
			assertEquals(1, product.getIntExtra("module_type", 0));

			ui.findViewById(R.id.favorites_orderlist).performClick();
			Screens.waitFor(() -> "纯棉衬衫".equals(MallDriver.rowTitles(list).isEmpty() ? "" : MallDriver.rowTitles(list).get(0)));
			MallDriver.row(list, 0).performClick();
			Intent detailIntent = Screens.nextStarted();
			assertEquals(EcaOrderDetailUI.class.getName(), detailIntent.getComponent().getClassName());
			assertEquals("690528900001", detailIntent.getStringExtra("orderID"));
			assertEquals(1, detailIntent.getIntExtra("module_type", 0));

			Activity detail = Screens.open(detailIntent);
			Screens.waitFor(() -> text(detail, R.id.orderdetail_username).length() > 0);
			assertEquals("李雷", text(detail, R.id.orderdetail_username));
			assertEquals("纯棉衬衫", text(detail, R.id.ordercondetail_name));
			assertEquals("3", text(detail, R.id.orderdetail_paynum));
			assertEquals("387.00", text(detail, R.id.ordercondetail_price));
			assertEquals("未支付", text(detail, R.id.orderdetail_result));
			assertEquals("支付宝WAP支付", text(detail, R.id.orderdetail_way));
		} finally {
			server.store.list("ecaFavorites").removeAll(added);
			server.store.list("ecaOrders").remove(order);
		}
	}
}
