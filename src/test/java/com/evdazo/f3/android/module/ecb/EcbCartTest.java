package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew;
import com.evdazo.f3.android.module.ecb.ecbn.ShoppingCardUINew;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The cart: lines, selection, counts within stock, total, delete in edit mode, checkout. */
@RunWith(RobolectricTestRunner.class)
public class EcbCartTest {

	/** Puts lines in the stand-in's cart of a msisdn. */
	static void cart(String msisdn, int[]... lines) {
		List<Object> cart = new ArrayList<Object>();
		for (int[] l : lines) {
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("productid", l[0]);
			line.put("propertyid", l[1]);
			line.put("gocarnumber", l[2]);
			cart.add(line);
		}
		StubServer.start().store.map("ecbCarts").put(msisdn, java.util.Collections.synchronizedList(cart));
	}

	static ShoppingCardUINew openCart() {
		HomeUI home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 1));
		home.findViewById(R.id.ll_ecb_shoppingcard).performClick();
		ShoppingCardUINew cart = Screens.open(Screens.nextStarted());
		return cart;
	}

	static ListView rows(ShoppingCardUINew cart, int count) {
		ListView list = (ListView) cart.findViewById(R.id.category_lv);
		Screens.waitFor(() -> list.getChildCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		return list;
	}

	static View row(ListView list, int i) {
		return list.getChildAt(list.getHeaderViewsCount() + i);
	}

	@Test
	public void cartSelectsCountsWithinStockAndChecksOut() {
		cart(EcbUser.PHONE, new int[] {101, 1, 1}, new int[] {104, 0, 2});
		EcbUser.login();
		ShoppingCardUINew cart = openCart();
		ListView list = rows(cart, 2);
		assertTrue(Screens.texts(row(list, 0)).contains("纯棉T恤"));
		assertTrue(Screens.texts(row(list, 1)).contains("双肩包"));

		((CheckBox) cart.findViewById(R.id.check_all)).setChecked(true);
		Screens.waitFor(() -> true);
		assertEquals("120.00", ((TextView) cart.findViewById(R.id.tv_sub_money)).getText().toString());
		assertEquals("结算(2)", ((Button) cart.findViewById(R.id.btn_sub_shop)).getText().toString());

		// size L has 5 in stock
		for (int i = 0; i < 5; i++) {
			row(list, 0).findViewById(R.id.btn_add).performClick();
			Screens.waitFor(() -> true);
		}
		assertEquals("该商品库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("200.00", ((TextView) cart.findViewById(R.id.tv_sub_money)).getText().toString());

		((CheckBox) row(list, 1).findViewById(R.id.cb_shopcard)).setChecked(false);
		Screens.waitFor(() -> true);
		assertEquals("100.00", ((TextView) cart.findViewById(R.id.tv_sub_money)).getText().toString());
		assertFalse(((CheckBox) cart.findViewById(R.id.check_all)).isChecked());

		cart.findViewById(R.id.btn_sub_shop).performClick();
		Intent order = Screens.nextStarted();
		assertEquals(EcbOrderDetailNew.class.getName(), order.getComponent().getClassName());
		assertEquals("0", order.getStringExtra("orderid_key"));
		ArrayList<?> data = (ArrayList<?>) order.getSerializableExtra("data");
		assertEquals(1, data.size());
		assertEquals(101, ((ShopBean) data.get(0)).getProductid());
		assertEquals(5, ((ShopBean) data.get(0)).getGoCarNumber());
	}

	@Test
	public void twoUsersLoggedInOneAfterTheOtherEachSeeTheirOwnCart() {
		cart("13800000000", new int[] {101, 1, 1});
		cart("13800001111", new int[] {105, 0, 1});
		Screens.logIn("13800000000", "123456");
		assertTrue(Screens.texts(row(rows(openCart(), 1), 0)).contains("纯棉T恤"));
		Screens.logOut();
		Screens.logIn("13800001111", "123456");
		assertTrue(Screens.texts(row(rows(openCart(), 1), 0)).contains("保温杯"));
	}

	@Test
	public void editModeDeletesTheSelectedLines() {
		StubServer server = StubServer.start();
		cart(EcbUser.PHONE, new int[] {101, 2, 1}, new int[] {105, 0, 1});
		EcbUser.login();
		ShoppingCardUINew cart = openCart();
		ListView list = rows(cart, 2);
		cart.findViewById(R.id.finnish_edit).performClick();
		Screens.waitFor(() -> true);
		assertEquals("删除", ((Button) cart.findViewById(R.id.btn_sub_shop)).getText().toString());
		((CheckBox) cart.findViewById(R.id.check_all)).setChecked(true);
		((CheckBox) cart.findViewById(R.id.check_all)).setChecked(false);
		Screens.waitFor(() -> true);
		cart.findViewById(R.id.btn_sub_shop).performClick();
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请选择要删除的商品"));
		assertTrue(server.received("/EComB/ashx/ShoppingCarDelete.ashx").isEmpty());

		((CheckBox) row(list, 0).findViewById(R.id.cb_shopcard)).setChecked(true);
		cart.findViewById(R.id.btn_sub_shop).performClick();
		rows(cart, 1);
		StubServer.Req delete = EcbHomeTest.last(server, "/EComB/ashx/ShoppingCarDelete.ashx");
		assertEquals("101", delete.param("productid"));
		assertEquals("2", delete.param("propertyid"));
		assertTrue(Screens.texts(row(list, 0)).contains("保温杯"));
		assertFalse(new PreferencesManager(cart).getShopCount("shop_car_count").contains("1012="));
	}

	@Test
	public void theCountDialogKeepsTheCountWithinStock() {
		cart(EcbUser.PHONE, new int[] {101, 2, 1});
		EcbUser.login();
		ShoppingCardUINew cart = openCart();
		ListView list = rows(cart, 1);
		row(list, 0).findViewById(R.id.et_shop_count).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		TextView number = (TextView) dialog.findViewById(R.id.et_goods_num);
		assertEquals("1", number.getText().toString());
		// size XL has 3 in stock
		number.setText("9");
		assertEquals("3", number.getText().toString());
		assertEquals("该商品库存不足", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.btn_sub).performClick();
		dialog.findViewById(R.id.btn_ok).performClick();
		Screens.waitFor(() -> !dialog.isShowing());
		assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.et_shop_count)).getText().toString());
		assertEquals("44.00", ((TextView) cart.findViewById(R.id.tv_sub_money)).getText().toString());
	}
}
