package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** My orders: paged list with status, a row opens its read-only detail, the logistics page. */
@RunWith(RobolectricTestRunner.class)
public class EcbMyOrderTest {

	/** Orders the stand-in keeps for a user, oldest first, as ConfirmOrder would have stored them. */
	static void orders(String userId, int count) {
		List<Object> list = new ArrayList<Object>();
		int[] states = {0, 1, 3, 4};
		for (int i = 1; i <= count; i++) {
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("proName", "保温杯");
			line.put("proSpec", "");
			line.put("proPrice", 60.0);
			line.put("count", 2);
			line.put("jifenFlag", false);
			line.put("imgUrl", "http://res.vendor.example/ecb/p105.png");
			List<Object> lines = new ArrayList<Object>();
			lines.add(line);
			Map<String, Object> address = new LinkedHashMap<String, Object>();
			address.put("id", "1");
			address.put("userName", "孙八");
			address.put("userMobile", "13912345678");
			address.put("city", "北京市北京市海淀区");
			address.put("userAddress", "中关村1号");
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("orderId", "EB" + userId + "-" + i);
			o.put("userId", userId);
			o.put("status", states[(i - 1) % 4]);
			o.put("PayType", 2);
			o.put("Description", "");
			o.put("orderTime", "2026-12-0" + (i % 9 + 1) + " 10:00:00");
			o.put("orderMoney", 120.0);
			o.put("feright", 10.0);
			o.put("amount", 130.0);
			o.put("proInfo", lines);
			o.put("address", address);
			list.add(o);
		}
		StubServer.start().store.map("ecbOrders").put(userId, java.util.Collections.synchronizedList(list));
	}

	@Test
	public void ordersPageWithStatusAndARowOpensItsDetailAndLogistics() throws Exception {
		StubServer server = StubServer.start();
		orders("u81", 12);
		EcbUser.login("u81");
		HomeUI home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 1));
		home.findViewById(R.id.ll_ecb_order).performClick();
		EcbMyOrderList list = Screens.open(Screens.nextStarted());
		ListView rows = (ListView) list.findViewById(R.id.orderListView);
		Screens.waitFor(() -> rows.getAdapter().getCount() == 10 + 1);
		View newest = rows.getAdapter().getView(0, null, rows);
		List<String> texts = Screens.texts(newest);
		assertTrue(texts.toString(), texts.toString().contains("EBu81-12") && texts.contains("已完结") && texts.contains("共 2 件"));
		assertTrue(Screens.texts(rows.getAdapter().getView(3, null, rows)).contains("待付款"));
		assertEquals("u81", EcbHomeTest.last(server, "/EComB/ashx/GetMyOrder.ashx").param("userid"));

		// scrolling to the end loads page 2
		rows.setSelection(rows.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(rows)).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> rows.getAdapter().getCount() == 12 + 1);
		assertEquals("2", EcbHomeTest.last(server, "/EComB/ashx/GetMyOrder.ashx").param("pageindex"));

		// a shipped order: the list's tracking button and the detail's logistics button open the logistics page
		View shipped = rows.getAdapter().getView(1, null, rows);
		assertTrue(Screens.texts(shipped).contains("已发货"));
		shipped.findViewById(R.id.googsTrack).performClick();
		Intent track = Screens.nextStarted();
		assertEquals("http://module.service.example/EComB/WuLiu.html?ecid=690528&moduletype=1&orderid=EBu81-11",
				track.getStringExtra("url"));

		shipped.performClick();
		Intent open = Screens.nextStarted();
		assertEquals("3", open.getStringExtra("orderidstate_key"));
		EcbOrderDetailNew detail = Screens.open(open);
		Screens.waitFor(() -> ((TextView) detail.findViewById(R.id.receiverName)).getText().length() > 0);
		assertEquals("孙八", ((TextView) detail.findViewById(R.id.receiverName)).getText().toString());
		assertEquals("等待收货中", ((TextView) detail.findViewById(R.id.short_message)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.quit_order_tv).getVisibility());
		assertEquals("130.0", ((TextView) detail.findViewById(R.id.tv_sub_money)).getText().toString());
		Button logistics = (Button) detail.findViewById(R.id.btn_sub_shop);
		assertEquals(detail.getString(R.string.view_logistics), logistics.getText().toString());
		logistics.performClick();
		assertEquals(track.getStringExtra("url"), Screens.nextStarted().getStringExtra("url"));
	}
}
