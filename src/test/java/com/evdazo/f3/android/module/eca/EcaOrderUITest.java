package com.evdazo.f3.android.module.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Buying: the order form's checks, the order on the server, the confirmation and the pay page. */
@RunWith(RobolectricTestRunner.class)
public class EcaOrderUITest {

	/** The order form as the detail's buy button opens it. */
	static Activity orderForm(String productId) {
		Activity detail = EcaDetailUITest.openLoaded(productId);
		detail.findViewById(R.id.detail_cart_btn).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(EcaOrderUI.class.getName(), intent.getComponent().getClassName());
		return Screens.open(intent);
	}

	static void fill(Activity form, String name, String phone, String address, String zip, String count) {
		((EditText) form.findViewById(R.id.tv_orderProductName)).setText(name);
		((EditText) form.findViewById(R.id.order_phone)).setText(phone);
		((EditText) form.findViewById(R.id.order_address)).setText(address);
		((EditText) form.findViewById(R.id.order_post)).setText(zip);
		((EditText) form.findViewById(R.id.order_num)).setText(count);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void anOrderReachesTheServerAndItsPayPageLeavesItUnpaid() throws Exception {
		StubServer server = StubServer.start();
		Activity form = orderForm("112");
		assertEquals("青橙手机 旗舰版", text(form, R.id.order_info));
		assertEquals("2599", text(form, R.id.order_promotion));

		fill(form, "王小明", "13800138000", "天河路 1 号", "510000", "2");
		form.findViewById(R.id.order_pay).performClick();
		Intent confirmIntent = Screens.nextStarted();
		assertEquals(EcaOrderConfirmUI.class.getName(), confirmIntent.getComponent().getClassName());
		List<StubServer.Req> sent = server.received("/ecomA/AddOrder");
		StubServer.Req order = sent.get(sent.size() - 1);
		assertEquals("王小明", order.param("UserName"));
		assertEquals("13800138000", order.param("Mobile"));
		assertEquals("510000", order.param("ZipCode"));
		assertEquals("2", order.param("Count"));
		assertEquals("112", order.param("ProductID"));

		Activity confirm = Screens.open(confirmIntent);
		String orderId = text(confirm, R.id.orderconfirm_num);
		assertTrue(orderId.startsWith("690528"));
		assertEquals("青橙手机 旗舰版", text(confirm, R.id.orderconfirm_name));
		assertEquals("2", text(confirm, R.id.orderconfirm_paynum));
		assertEquals("天河路 1 号", text(confirm, R.id.orderconfirm_address));

		confirm.findViewById(R.id.order_submit_btn).performClick();
		Intent payIntent = Screens.nextStarted();
		assertEquals(EcaWebUI.class.getName(), payIntent.getComponent().getClassName());
		Activity pay = Screens.open(payIntent);
		WebView web = (WebView) pay.findViewById(R.id.eca_webview);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://module.service.example/ecomA/alipay/Trade?orderid=" + orderId, page);
		// what that page shows: the order, unpaid, and the way back to the mall
		String html;
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(html.contains(orderId));
		assertTrue(html.contains("未支付"));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://module.service.example/ecomA/alipay/clientback?orderid=" + orderId);
		Intent back = Screens.nextStarted();
		assertEquals(EcaCategoryUI.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void theFormRefusesAMissingAddressABadZipPhoneOrCount() {
		StubServer server = StubServer.start();
		Activity form = orderForm("101");
		int before = server.received("/ecomA/AddOrder").size();

		fill(form, "王小明", "13800138000", "", "510000", "1");
		form.findViewById(R.id.order_pay).performClick();
		assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());

		fill(form, "王小明", "13800138000", "天河路 1 号", "51000", "1");
		form.findViewById(R.id.order_pay).performClick();
		assertEquals("请输入邮政编码", ShadowToast.getTextOfLatestToast());

		fill(form, "王小明", "1380013800", "天河路 1 号", "510000", "1");
		form.findViewById(R.id.order_pay).performClick();
		assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());

		fill(form, "王小明", "13800138000", "天河路 1 号", "510000", "0");
		form.findViewById(R.id.order_pay).performClick();
		assertEquals("商品数量不能为0", ShadowToast.getTextOfLatestToast());

		assertEquals(before, server.received("/ecomA/AddOrder").size());
	}

	@Test
	public void aCountTooLargeForTheFormIsRefused() {
		StubServer server = StubServer.start();
		Activity form = orderForm("101");
		int before = server.received("/ecomA/AddOrder").size();

		fill(form, "王小明", "13800138000", "天河路 1 号", "510000", "99999999999");
		form.findViewById(R.id.order_pay).performClick();
		assertEquals("请输入正确的商品数量", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.received("/ecomA/AddOrder").size());
	}
}
