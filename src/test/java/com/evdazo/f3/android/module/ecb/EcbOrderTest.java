package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew;
import com.evdazo.f3.android.module.ecb.ecbn.EcbOrderItemListUI;
import com.evdazo.f3.android.module.ecb.ecbn.ShoppingCardUINew;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Order confirm from the cart: address, items, money, submit; the pay sheet; cancelling an order. */
@RunWith(RobolectricTestRunner.class)
public class EcbOrderTest {

	/** An address the stand-in keeps for a user, as the address screen would have saved it. */
	static void address(String userId, int id, String name) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("id", id);
		a.put("userId", userId);
		a.put("userName", name);
		a.put("userMobile", "13912345678");
		a.put("city", "广东省深圳市南山区");
		a.put("cityId", "440305");
		a.put("address", "科技园1号");
		a.put("isDefault", 1);
		List<Object> list = new ArrayList<Object>();
		list.add(a);
		StubServer.start().store.map("ecbAddresses").put(userId, java.util.Collections.synchronizedList(list));
	}

	/** Logs in, fills the cart and checks out: the order confirm screen as the cart opens it. */
	static EcbOrderDetailNew confirmFromCart(String userId) {
		EcbUser.login(userId);
		EcbCartTest.cart(EcbUser.PHONE, new int[] {101, 1, 2}, new int[] {106, 0, 1});
		ShoppingCardUINew cart = EcbCartTest.openCart();
		EcbCartTest.rows(cart, 2);
		cart.findViewById(R.id.btn_sub_shop).performClick();
		EcbOrderDetailNew order = Screens.open(Screens.nextStarted());
		Screens.waitFor(() -> ((TextView) order.findViewById(R.id.order_money_tv)).getText().length() > 0);
		return order;
	}

	@Test
	public void confirmShowsAddressItemsAndMoneyThenSubmitsAndPaysOnDelivery() throws Exception {
		StubServer server = StubServer.start();
		address("u61", 61, "张三");
		EcbOrderDetailNew order = confirmFromCart("u61");
		assertEquals("张三", ((TextView) order.findViewById(R.id.receiverName)).getText().toString());
		assertEquals("广东省深圳市南山区科技园1号", ((TextView) order.findViewById(R.id.receiveAddress)).getText().toString());
		// 2 x 20.00 (size L) + 1 x 70.00, freight 10
		assertEquals("+￥110.0", ((TextView) order.findViewById(R.id.order_money_tv)).getText().toString());
		assertEquals("+￥10.0", ((TextView) order.findViewById(R.id.order_freight_tv)).getText().toString());
		assertEquals("+3", ((TextView) order.findViewById(R.id.totalCount)).getText().toString());

		order.findViewById(R.id.product_rl).performClick();
		EcbOrderItemListUI items = Screens.open(Screens.nextStarted());
		ListView list = (ListView) items.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains("纯棉T恤"));

		((TextView) order.findViewById(R.id.order_remark_et)).setText("工作日送货");
		order.findViewById(R.id.btn_sub_shop).performClick();
		View sheet = order.findViewById(R.id.pay_method_view);
		Screens.waitFor(() -> sheet.getVisibility() == View.VISIBLE);
		String body = URLDecoder.decode(EcbHomeTest.last(server, "/Ecomb/ashx/ConfirmOrder.ashx").body, "UTF-8");
		assertTrue(body, body.contains("\"addressId\":\"61\"") && body.contains("工作日送货")
				&& body.contains("{\"productId\":101,\"count\":2,\"propertyId\":1}"));

		assertTrue(((RadioButton) sheet.findViewById(R.id.pay_alipay_rb)).isChecked());
		((RadioButton) sheet.findViewById(R.id.pay_cash_on_delivery_rb)).setChecked(true);
		sheet.findViewById(R.id.confirm_btn).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(EcbMyOrderList.class.getName(), next.getComponent().getClassName());
		assertTrue(order.isFinishing());
		String orderId = EcbHomeTest.last(server, "/EComB/ashx/OrderPayOnDelivery.ashx").param("orderid");
		assertTrue(orderId.startsWith("EB"));
	}

	@Test
	public void alipayPageLeavesTheOrderUnpaidAndItCanBeCancelled() {
		StubServer server = StubServer.start();
		address("u62", 62, "李四");
		EcbOrderDetailNew order = confirmFromCart("u62");
		order.findViewById(R.id.btn_sub_shop).performClick();
		View sheet = order.findViewById(R.id.pay_method_view);
		Screens.waitFor(() -> sheet.getVisibility() == View.VISIBLE);
		((RadioButton) sheet.findViewById(R.id.pay_alipay_rb)).setChecked(true);
		sheet.findViewById(R.id.confirm_btn).performClick();

		Activity pay = Screens.finishForResult(order, web -> web.finish());
		assertEquals(WebViewUI.class, pay.getClass());
		String url = pay.getIntent().getStringExtra("url");
		assertTrue(url, url.startsWith("http://module.service.example/EComB/ashx/AlipayTrade.ashx?orderid=EB"));
		assertEquals("支付宝", pay.getIntent().getStringExtra("title"));
		// not paid: the order list comes next and the order is still waiting for payment
		assertEquals(EcbMyOrderList.class.getName(), Screens.nextStarted().getComponent().getClassName());
		String orderId = url.substring(url.indexOf('=') + 1);

		EcbOrderDetailNew detail = Screens.open(new Intent(order, EcbOrderDetailNew.class).putExtra("orderid_key", orderId)
				.putExtra("orderidstate_key", "0").putExtra("from_order_list", true));
		Screens.waitFor(() -> ((TextView) detail.findViewById(R.id.receiverName)).getText().length() > 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.quit_order_tv).getVisibility());
		detail.findViewById(R.id.quit_order_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
		assertEquals(EcbMyOrderList.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertEquals(orderId, EcbHomeTest.last(server, "/EComB/ashx/CancelMyOrders.ashx").param("orderid"));
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
	}
}
