package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.ecb.bean.EcbAddressListBean;
import com.evdazo.f3.android.module.ecb.ecbn.EcbAddressEditUI;
import com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The older screens nothing opens yet, started the way their extras say, each doing its own step. */
@RunWith(RobolectricTestRunner.class)
public class EcbOlderScreensTest {

	private static Intent intent(Class<?> c) {
		Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 1));
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	@Test
	public void selectScreenAddsTheChosenSpecToTheCart() {
		StubServer server = StubServer.start();
		EcbUser.login("u91");
		ShoppingSelectUI select = Screens.open(intent(ShoppingSelectUI.class).putExtra("productid", 101).putExtra("code", 0));
		GridView grid = (GridView) select.findViewById(R.id.gv_shop_select_color);
		Screens.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertTrue(Screens.texts(grid.getAdapter().getView(1, null, grid)).contains("XL"));
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		select.findViewById(R.id.btn_shop_select).performClick();
		Screens.waitFor(select::isFinishing);
		assertEquals("2", EcbHomeTest.last(server, "/EComB/ashx/AddProToCar.ashx").param("propertyid"));
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("添加成功", shadowOf(select).getResultIntent().getStringExtra("msg"));
	}

	@Test
	public void oldCartSubmitsAnOrderAndOpensIt() {
		StubServer server = StubServer.start();
		EcbUser.login("u92");
		EcbCartTest.cart(EcbUser.PHONE, new int[] {107, 0, 3});
		ShoppingCardUI cart = Screens.open(intent(ShoppingCardUI.class));
		ListView list = (ListView) cart.findViewById(R.id.category_lv);
		Screens.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		cart.findViewById(R.id.btn_sub_shop).performClick();
		Intent order = Screens.nextStarted();
		assertEquals(EcbOrderDetailNew.class.getName(), order.getComponent().getClassName());
		String orderId = order.getStringExtra("orderid_key");
		StubServer.Req submit = EcbHomeTest.last(server, "/EComB/ashx/ShoppingCarSubmit.ashx");
		assertTrue(submit.body, submit.body.contains("\"userid\":\"u92\""));

		// the order it opens is the one stored: 3 x 80.00 plus 10 freight
		EcbOrderDetailNew detail = Screens.open(order);
		Screens.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_sub_money)).getText().length() > 0);
		assertEquals("250.0", ((TextView) detail.findViewById(R.id.tv_sub_money)).getText().toString());
		assertTrue(orderId.startsWith("EB"));
	}

	/** The older cart of the logged-in 13800000000 holding 3 of product 107 (80.00 each, 10 freight), its line shown. */
	private static ListView oldCartWithOneLine(ShoppingCardUI cart) {
		ListView list = (ListView) cart.findViewById(R.id.category_lv);
		Screens.waitFor(() -> list.getChildCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		return list;
	}

	@Test
	public void oldCartTotalHasTheFreight() {
		StubServer.start();
		Screens.logIn("13800000000", "123456");
		EcbCartTest.cart("13800000000", new int[] {107, 0, 3});
		ShoppingCardUI cart = Screens.open(intent(ShoppingCardUI.class));
		oldCartWithOneLine(cart);
		assertEquals("￥250.0", ((TextView) cart.findViewById(R.id.tv_sub_money)).getText().toString());
	}

	@Test
	public void oldCartShownAgainKeepsItsTotal() {
		StubServer.start();
		Screens.logIn("13800000000", "123456");
		EcbCartTest.cart("13800000000", new int[] {107, 0, 3});
		ActivityController<ShoppingCardUI> shown = Robolectric.buildActivity(ShoppingCardUI.class, intent(ShoppingCardUI.class)).setup();
		ShoppingCardUI cart = shown.get();
		ListView list = oldCartWithOneLine(cart);
		TextView total = (TextView) cart.findViewById(R.id.tv_sub_money);
		String first = total.getText().toString();

		// the user leaves the cart and comes back to it: its lines are cleared and loaded again
		shown.pause().stop();
		shown.restart().start().resume();
		Screens.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		assertEquals(first, total.getText().toString());
	}

	@Test
	public void oldCartCountClearedThenRaisedBecomesOne() {
		StubServer.start();
		Screens.logIn("13800000000", "123456");
		EcbCartTest.cart("13800000000", new int[] {107, 0, 3});
		ShoppingCardUI cart = Screens.open(intent(ShoppingCardUI.class));
		ListView list = oldCartWithOneLine(cart);
		View row = list.getChildAt(list.getHeaderViewsCount());
		TextView count = (TextView) row.findViewById(R.id.et_shop_count);
		count.setText("");
		row.findViewById(R.id.btn_add).performClick();
		assertEquals("1", count.getText().toString());
	}

	@Test
	public void payResultShowsTheOutcomeAndThePointsOnlyOfAPaidOrder() {
		StubServer server = StubServer.start();
		EcbMyOrderTest.orders("u93", 4);
		// EBu93-4 is finished, so paid
		PayResultUI ok = Screens.open(intent(PayResultUI.class).putExtra("payresult", 0).putExtra("orderId", "EBu93-4"));
		TextView points = (TextView) ok.findViewById(R.id.tv_pay_result_jifen);
		Screens.waitFor(() -> points.getText().toString().contains("130"));
		assertEquals("您本次消费金额： ￥130.00元，累加积分：130分", points.getText().toString());
		assertEquals(ok.getString(R.string.module_ecb_pay_success), ((TextView) ok.findViewById(R.id.tv_pay_result)).getText().toString());
		ok.findViewById(R.id.btn_pay_result).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());

		// EBu93-1 still waits for its payment: no points are granted and none are shown
		int asked = server.received("/EComB/ashx/JiFenPay.ashx").size();
		PayResultUI unpaid = Screens.open(intent(PayResultUI.class).putExtra("payresult", 0).putExtra("orderId", "EBu93-1"));
		TextView none = (TextView) unpaid.findViewById(R.id.tv_pay_result_jifen);
		Screens.waitFor(() -> none.getVisibility() == View.GONE);
		assertEquals(asked + 1, server.received("/EComB/ashx/JiFenPay.ashx").size());
		assertEquals("EBu93-1", EcbHomeTest.last(server, "/EComB/ashx/JiFenPay.ashx").param("orderid"));

		PayResultUI failed = Screens.open(intent(PayResultUI.class).putExtra("payresult", 1).putExtra("orderId", "EBu93-1"));
		assertEquals(failed.getString(R.string.module_ecb_pay_failed), ((TextView) failed.findViewById(R.id.tv_pay_result)).getText().toString());
		assertEquals(View.GONE, failed.findViewById(R.id.tv_pay_result_jifen).getVisibility());
	}

	/** The older address form filled in, its area picked on the wheels (浙江省 杭州市 西湖区), the post code as given. */
	private static EcbAddAddress oldAddressForm(String postCode) throws Exception {
		EcbAddAddress add = Screens.open(intent(EcbAddAddress.class));
		((TextView) add.findViewById(R.id.name)).setText("周九");
		((TextView) add.findViewById(R.id.telNum)).setText("13612345678");
		((TextView) add.findViewById(R.id.address)).setText("西湖路1号");
		((TextView) add.findViewById(R.id.postCode)).setText(postCode);
		add.findViewById(R.id.address_select).performClick();
		List<NumberPicker> wheels = EcbAddressTest.pickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<NumberPicker>());
		EcbAddressTest.turn(wheels.get(0), 3);
		EcbAddressTest.turn(wheels.get(2), 1);
		Screens.waitFor(() -> ((TextView) add.findViewById(R.id.address_select)).length() > 0);
		return add;
	}

	@Test
	public void oldAddressFormsCheckAndSave() throws Exception {
		StubServer server = StubServer.start();
		EcbUser.login("u94");
		EcbAddAddress add = oldAddressForm("3100");
		add.findViewById(R.id.addAddress).performClick();
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(add.getString(R.string.module_ecb_postnum_wrong)));
		((TextView) add.findViewById(R.id.postCode)).setText("310000");
		add.findViewById(R.id.addAddress).performClick();
		Screens.waitFor(add::isFinishing);
		StubServer.Req saved = EcbHomeTest.last(server, "/EComB/ashx/AddAddress.ashx");
		assertEquals("add", saved.param("action"));
		assertEquals("310000", saved.param("postcode"));
		assertEquals("浙江省 杭州市 西湖区西湖路1号", shadowOf(add).getResultIntent().getStringExtra("address"));

		// the older edit form sends the change of a kept address
		EcbOrderTest.address("u94", 94, "周九");
		Map<?, ?> kept = (Map<?, ?>) ((List<?>) server.store.map("ecbAddresses").get("u94")).get(0);
		EcbAddressListBean bean = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(kept), EcbAddressListBean.class);
		EcbAddressEditUI<?> edit = Screens.open(intent(EcbAddressEditUI.class).putExtra("data", bean));
		assertEquals("周九", ((TextView) edit.findViewById(R.id.name)).getText().toString());
		((TextView) edit.findViewById(R.id.name)).setText("周小九");
		edit.findViewById(R.id.bottom_btn).performClick();
		Screens.waitFor(edit::isFinishing);
		assertEquals("edit", EcbHomeTest.last(server, "/Ecomb/ashx/UserShippingAddress.ashx").param("action"));
		assertEquals("周小九", kept.get("userName"));
	}

	@Test
	public void oldOrderScreenShowsTheAddressTheOldFormSavedAndSubmitsCashOnDelivery() throws Exception {
		StubServer server = StubServer.start();
		Screens.logIn("13800000000", "123456");
		EcbMyOrderTest.orders("u1", 1);
		EcbAddAddress add = oldAddressForm("310000");
		add.findViewById(R.id.addAddress).performClick();
		Screens.waitFor(add::isFinishing);

		EcbOrderDetail order = Screens.open(intent(EcbOrderDetail.class).putExtra("orderid_key", "EBu1-1"));
		ListView goods = (ListView) order.findViewById(R.id.goodsDetailListView);
		Screens.waitFor(() -> goods.getAdapter().getCount() == 1
				&& ((TextView) order.findViewById(R.id.receiveAddress)).getText().toString().contains("西湖路1号"));
		assertEquals("周九 (13612345678)", ((TextView) order.findViewById(R.id.receiverName)).getText().toString());
		assertTrue(Screens.texts(goods.getAdapter().getView(0, null, goods)).contains("保温杯"));

		order.findViewById(R.id.ll_check_hdfk).performClick();
		order.findViewById(R.id.btn_sub_shop).performClick();
		Intent result = Screens.nextStarted();
		assertEquals(PayResultUI.class.getName(), result.getComponent().getClassName());
		assertEquals(0, result.getIntExtra("payresult", 1));
		assertTrue(EcbHomeTest.last(server, "/EComB/ashx/OrderSubmitAndVIP.ashx").param("key").length() > 0);
		assertEquals("2", EcbHomeTest.last(server, "/EComB/ashx/OrderSubmit.ashx").param("paytype"));
		Map<?, ?> stored = (Map<?, ?>) ((List<?>) server.store.map("ecbOrders").get("u1")).get(0);
		assertEquals(1, ((Number) stored.get("status")).intValue());
	}
}
