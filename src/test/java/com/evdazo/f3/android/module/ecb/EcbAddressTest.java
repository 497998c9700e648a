package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.ecb.ecbn.EcbAddressEditUINew;
import com.evdazo.f3.android.module.ecb.ecbn.EcbAddressListUI;
import com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Addresses: add with the region picker and the form's checks, edit, delete, pick one for the order. */
@RunWith(RobolectricTestRunner.class)
public class EcbAddressTest {

	private static final String FREIGHT = "/EComB/ashx/GetFreightTemplate.ashx";

	private static String message() {
		return Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
	}

	static List<NumberPicker> pickers(View v, List<NumberPicker> out) {
		if (v instanceof NumberPicker) {
			out.add((NumberPicker) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				pickers(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Turns a wheel as a finger would (the value changes and the listener hears it). */
	static void turn(NumberPicker picker, int value) throws Exception {
		Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(picker, value, true);
	}

	@Test
	public void theOrderWithoutAnAddressOpensTheFormWhichChecksAndSavesIt() throws Exception {
		StubServer server = StubServer.start();
		EcbOrderDetailNew order = EcbOrderTest.confirmFromCart("u71");
		Intent add = Screens.nextStarted();
		assertEquals(EcbAddressEditUINew.class.getName(), add.getComponent().getClassName());
		EcbAddressEditUINew form = Screens.open(add);
		assertEquals(View.GONE, form.findViewById(R.id.delete_btn).getVisibility());

		form.findViewById(R.id.bottom_btn).performClick();
		assertTrue(message().contains("手机号格式不正确"));
		((TextView) form.findViewById(R.id.telNum)).setText("13712345678");
		((TextView) form.findViewById(R.id.address)).setText("天河路88号");
		form.findViewById(R.id.bottom_btn).performClick();
		assertTrue(message().contains("请选择所在地区"));

		// region picker: 广东省 广州市 天河区
		form.findViewById(R.id.address_select).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		List<NumberPicker> wheels = pickers(picker.getWindow().getDecorView(), new ArrayList<NumberPicker>());
		turn(wheels.get(0), 2);
		turn(wheels.get(2), 1);
		clickText(picker.getWindow().getDecorView(), "确定");
		assertEquals("广东省 广州市 天河区", ((TextView) form.findViewById(R.id.address_select)).getText().toString());
		form.findViewById(R.id.bottom_btn).performClick();
		assertTrue(message().contains("请填写完整的收货信息"));
		((TextView) form.findViewById(R.id.name)).setText("王五");

		form.findViewById(R.id.bottom_btn).performClick();
		Screens.waitFor(form::isFinishing);
		int freightAsked = server.received(FREIGHT).size();
		shadowOf(order).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		StubServer.Req saved = EcbHomeTest.last(server, "/Ecomb/ashx/UserShippingAddress.ashx");
		assertEquals("add", saved.param("action"));
		assertEquals("440100", saved.param("cityId"));
		assertEquals("u71", saved.param("userId"));
		// the order asks again and now shows the new address
		Screens.waitFor(() -> "王五".contentEquals(((TextView) order.findViewById(R.id.receiverName)).getText()));
		assertEquals("广东省 广州市 天河区天河路88号", ((TextView) order.findViewById(R.id.receiveAddress)).getText().toString());
		// once the freight answer (no order yet) is in too, the freight shown is the one the order is charged
		Screens.waitFor(() -> server.received(FREIGHT).size() > freightAsked);
		long settled = System.currentTimeMillis() + 500;
		Screens.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals("+￥10.0", ((TextView) order.findViewById(R.id.order_freight_tv)).getText().toString());
		order.findViewById(R.id.btn_sub_shop).performClick();
		Screens.waitFor(() -> order.findViewById(R.id.pay_method_view).getVisibility() == View.VISIBLE);
		Map<?, ?> charged = (Map<?, ?>) ((List<?>) server.store.map("ecbOrders").get("u71")).get(0);
		assertEquals(10.0, ((Number) charged.get("feright")).doubleValue(), 0);
	}

	private static void clickText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}

	@Test
	public void theListEditsDeletesAndPicksAnAddressForTheOrder() {
		StubServer server = StubServer.start();
		EcbOrderTest.address("u72", 72, "赵六");
		java.util.Map<String, Object> second = new java.util.LinkedHashMap<String, Object>(
				(java.util.Map<String, Object>) ((List<?>) server.store.map("ecbAddresses").get("u72")).get(0));
		second.put("id", 73);
		second.put("userName", "钱七");
		second.put("isDefault", 0);
		((List<Object>) server.store.map("ecbAddresses").get("u72")).add(second);
		EcbOrderDetailNew order = EcbOrderTest.confirmFromCart("u72");
		order.findViewById(R.id.addressLayoutView).performClick();
		Intent listIntent = Screens.nextStarted();
		assertTrue(listIntent.getBooleanExtra("selectAddress", false));
		EcbAddressListUI list = Screens.open(listIntent);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		Screens.waitFor(() -> rows.getChildCount() == 2);
		assertTrue(Screens.texts(rows.getChildAt(0)).toString(), Screens.texts(rows.getChildAt(0)).contains("收货人：赵六"));
		assertTrue(Screens.texts(rows.getChildAt(0)).toString().contains("[默认]收货地址：广东省深圳市南山区科技园1号"));
		assertTrue(Screens.texts(rows.getChildAt(1)).toString().contains("收货地址：广东省深圳市南山区科技园1号"));

		// edit: the form comes filled, the change is sent and the list reloads
		rows.getChildAt(0).findViewById(R.id.edit_address_iv).performClick();
		Screens.finishForResult(list, form -> {
			assertEquals("赵六", ((TextView) form.findViewById(R.id.name)).getText().toString());
			assertEquals(View.VISIBLE, form.findViewById(R.id.delete_btn).getVisibility());
			((TextView) form.findViewById(R.id.name)).setText("赵小六");
			form.findViewById(R.id.bottom_btn).performClick();
		});
		assertEquals("edit", EcbHomeTest.last(server, "/Ecomb/ashx/UserShippingAddress.ashx").param("action"));
		Screens.waitFor(() -> rows.getChildCount() == 2 && Screens.texts(rows.getChildAt(0)).contains("收货人：赵小六"));

		// a long press deletes after a confirmation
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("73", EcbHomeTest.last(server, "/Ecomb/ashx/AddressDelete.ashx").param("id"));

		// picking the row hands it to the order
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue(list.isFinishing());
		shadowOf(order).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("赵小六", ((TextView) order.findViewById(R.id.receiverName)).getText().toString());
	}
}
