package com.evdazo.f3.android.module.ecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the order confirm and pay (OrderConfirmUI), opened from the menu's cart. */
@RunWith(RobolectricTestRunner.class)
public class EccOrderConfirmTest {

	private static final String SAVE_MEAL = "/mealorderclient/meal_orderclient!saveOrderSeatMeal";

	@Before
	public void setUp() {
		Ecc.server();
	}

	/** The confirm page as the cart opens it: two 红烧肉 and one 小笼包. */
	static OrderConfirmUI openConfirm(String userId) {
		FoodListUI menu = EccFoodListTest.openMenu(userId);
		ListView food = (ListView) menu.findViewById(R.id.food_lv);
		Screens.waitFor(() -> food.getAdapter().getCount() == 2);
		EccFoodListTest.tap(food, 0, R.id.plus_btn);
		EccFoodListTest.tap(food, 0, R.id.plus_btn);
		ListView names = (ListView) menu.findViewById(R.id.name_lv);
		names.performItemClick(names.getAdapter().getView(1, null, names), 1, 1);
		EccFoodListTest.tap(food, 0, R.id.plus_btn);
		menu.findViewById(R.id.goto_pay_btn).performClick();
		return Screens.open(Screens.nextStarted());
	}

	@Test
	public void submittingSavesTheOrderAndThePayPageLeavesItUnpaid() {
		OrderConfirmUI confirm = openConfirm("70001");
		assertEquals("老上海本帮菜", ((TextView) confirm.findViewById(R.id.shop_name_tv)).getText().toString());
		assertEquals("黄浦区南京东路100号", ((TextView) confirm.findViewById(R.id.shop_address_tv)).getText().toString());
		assertEquals("118.50", ((TextView) confirm.findViewById(R.id.total_money_tv)).getText().toString());
		// the member card's pay config is asked for this user and total
		Screens.waitFor(() -> Ecc.count("/app/mc_purchase_use!getPayConfig") > 0);

		confirm.findViewById(R.id.order_submit_btn).performClick();
		Intent pay = Screens.nextStarted();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		StubServer.Req sent = Ecc.last(SAVE_MEAL);
		assertEquals("d1,d3", sent.param("dishesIds"));
		assertEquals("c1,c2", sent.param("cateIds"));
		assertEquals("2,1", sent.param("dishesCounts"));
		assertEquals("王芳", sent.param("contactName"));
		assertEquals("下单成功，请支付", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.getStringExtra("url").startsWith("http://api.example/mealorderclient/meal_orderclient!alipayOrder.action?orderCode=EC"));

		// the pay page never reports success: leaving it goes to the orders, where the order waits unpaid
		Activity page = Screens.open(pay);
		page.finish();
		shadowOf(confirm).receiveResult(pay, shadowOf(page).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		assertEquals(OrderCenterUI.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void payingWithTheBalanceAsksThePasswordAndSendsItEncrypted() {
		OrderConfirmUI confirm = openConfirm("70002");
		((CheckBox) confirm.findViewById(R.id.balance_switchBtn)).setChecked(true);
		confirm.findViewById(R.id.order_submit_btn).performClick();
		Dialog pwd = ShadowDialog.getLatestDialog();
		assertTrue(pwd.isShowing());
		((TextView) pwd.findViewById(R.id.pwd_et)).setText("246810");
		pwd.findViewById(R.id.confirm_btn).performClick();
		assertFalse(pwd.isShowing());
		Screens.waitFor(() -> Ecc.count("/mealorderclient/meal_orderclient!saveOrderSeatMealMulPay") > 0);
		Screens.waitFor(() -> "余额支付暂不可用，请使用其他方式支付".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.Req sent = Ecc.last("/mealorderclient/meal_orderclient!saveOrderSeatMealMulPay");
		assertFalse(sent.body.contains("246810"));
		assertFalse(sent.body.contains("王芳"));
		// declined: no pay page, the page stays
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void aCardMembersDiscountAndBalanceShowAndTheDiscountLowersTheTotal() {
		// u1001 holds the member card (discount 9折) and a balance from the member card's records
		OrderConfirmUI confirm = openConfirm("u1001");
		Screens.waitFor(() -> confirm.findViewById(R.id.reservea_order_mc_rl).getVisibility() == View.VISIBLE);
		assertEquals("会员折扣：9折", ((TextView) confirm.findViewById(R.id.order_mc_tv)).getText().toString());
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.balance_rl).getVisibility());
		assertTrue(((TextView) confirm.findViewById(R.id.order_balance_tv)).getText().toString().startsWith("可用余额￥"));
		assertEquals("106.65", ((TextView) confirm.findViewById(R.id.total_money_tv)).getText().toString());
	}
}
