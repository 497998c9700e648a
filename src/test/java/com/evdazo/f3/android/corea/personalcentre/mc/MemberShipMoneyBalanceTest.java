package com.evdazo.f3.android.corea.personalcentre.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The balance and its history, opened from the personal centre's balance button. */
@RunWith(RobolectricTestRunner.class)
public class MemberShipMoneyBalanceTest {

	/** The stand-in's answer to a balance payment: it cannot read the encrypted body, so it declines. */
	private static final String DECLINED = "余额支付暂不可用，订单未支付";

	private static MemberShipMoneyBalanceUI openBalance(String userId, String phone) {
		CentreUI centre = McUser.openCentre(userId, phone);
		centre.findViewById(R.id.recharge_btn_rl).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(MemberShipMoneyBalanceUI.class.getName(), intent.getComponent().getClassName());
		return Screens.open(intent);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void enterPayPassword(String pwd) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof McInputPayPwdDialog);
		((EditText) dialog.findViewById(R.id.pwd_et)).setText(pwd);
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void balanceShowsTotalsAndTheRechargeAndConsumeHistories() {
		MemberShipMoneyBalanceUI balance = openBalance("u1001", "13800001111");
		Screens.waitFor(() -> text(balance, R.id.total_recharge_tv).equals("200.00") && McUser.rows(balance).size() == 2);
		assertEquals("63.50", text(balance, R.id.total_consume_tv));
		assertEquals("136.50", text(balance, R.id.mime_balance_tv));
		assertTrue(McUser.rows(balance).get(0).containsAll(java.util.Arrays.asList("订单号：CZ20261120001", "￥100.00", "11月")));

		balance.findViewById(R.id.consume_btn_rl).performClick();
		Screens.waitFor(() -> McUser.rows(balance).size() == 2 && McUser.rows(balance).get(0).contains("-36.50"));
		assertTrue(McUser.rows(balance).get(0).contains("待确认支付"));
		assertTrue(McUser.rows(balance).get(1).contains("交易成功"));
		assertEquals("consume", McUser.last("/app/mc_recharge!listRechargeRecord").param("type"));
		assertEquals("m1001", McUser.last("/app/mc_recharge!listRechargeRecord").param("memberId"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		MemberShipMoneyBalanceUI balance = openBalance("u1002", "13800002222");
		Screens.waitFor(() -> McUser.rows(balance).size() == 10);

		ListView list = (ListView) balance.findViewById(R.id.listView);
		McUser.scrollToEnd(list);
		Screens.waitFor(() -> McUser.rows(balance).size() == 11);
		assertEquals("2", McUser.last("/app/mc_recharge!listRechargeRecord").param("curPage"));
		assertTrue(McUser.rows(balance).get(10).contains("订单号：CZ20260911001"));
	}

	@Test
	public void aRowOpensItsDetailWhereTheBalancePaymentIsDeclinedAndTheOrderStaysUnconfirmed() {
		MemberShipMoneyBalanceUI balance = openBalance("u1001", "13800001111");
		Screens.waitFor(() -> McUser.rows(balance).size() == 2);
		balance.findViewById(R.id.consume_btn_rl).performClick();
		Screens.waitFor(() -> McUser.rows(balance).size() == 2 && McUser.rows(balance).get(0).contains("待确认支付"));

		ListView list = (ListView) balance.findViewById(R.id.listView);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity detail = Screens.finishForResult(balance, screen -> {
			assertEquals("消费明细", text(screen, R.id.content_tv_title));
			Screens.waitFor(() -> text(screen, R.id.order_status_tv).equals("待确认支付"));
			assertEquals("-36.50", text(screen, R.id.order_money_tv));
			assertEquals("商品：咖啡两杯", text(screen, R.id.order_product_tv));
			assertEquals(View.VISIBLE, screen.findViewById(R.id.btns_rl).getVisibility());

			screen.findViewById(R.id.confirm_btn).performClick();
			enterPayPassword("135790");
			// the payment service declines: its answer is shown and the order stays to be confirmed
			Screens.waitFor(() -> DECLINED.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("待确认支付", text(screen, R.id.order_status_tv));
			assertEquals(View.VISIBLE, screen.findViewById(R.id.btns_rl).getVisibility());
			screen.finish();
		});
		assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
		assertEquals("o1", detail.getIntent().getStringExtra("order_id"));
		assertEquals(1, detail.getIntent().getIntExtra("order_type", 0));
		assertTrue(McUser.rows(balance).get(0).contains("待确认支付"));
		// the pay request is the encrypted body, not the password in clear
		String body = McUser.last("/app/mc_recharge!payOfflineConsumeOrder").body;
		assertFalse(body.contains("135790") || body.contains("memberId"));
	}

	@Test
	public void theConfirmButtonOfARowAsksThePayPasswordAndADeclineLeavesTheRowUnconfirmed() {
		MemberShipMoneyBalanceUI balance = openBalance("u1001", "13800001111");
		Screens.waitFor(() -> McUser.rows(balance).size() == 2);
		balance.findViewById(R.id.consume_btn_rl).performClick();
		Screens.waitFor(() -> McUser.rows(balance).size() == 2 && McUser.rows(balance).get(0).contains("待确认支付"));
		int sent = StubServer.start().received("/app/mc_recharge!payOfflineConsumeOrder").size();

		ListView list = (ListView) balance.findViewById(R.id.listView);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.confirm_btn).performClick();
		// closing the dialog sends nothing
		ShadowDialog.getLatestDialog().findViewById(R.id.close_ib).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sent, StubServer.start().received("/app/mc_recharge!payOfflineConsumeOrder").size());

		row.findViewById(R.id.confirm_btn).performClick();
		enterPayPassword("135790");
		Screens.waitFor(() -> DECLINED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sent + 1, StubServer.start().received("/app/mc_recharge!payOfflineConsumeOrder").size());
		assertTrue(McUser.rows(balance).get(0).contains("待确认支付"));
	}

	@Test
	public void theCentreTellsOfAnUnconfirmedOrderAndOpensItsDetail() {
		CentreUI centre = McUser.openCentre("u1001", "13800001111");
		View notify = centre.findViewById(R.id.notify_have_order);
		Screens.waitFor(() -> notify.getVisibility() == View.VISIBLE);

		notify.performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(MCBalanceDetailUI.class.getName(), intent.getComponent().getClassName());
		assertEquals("o1", intent.getStringExtra("order_id"));
		assertEquals("m1001", intent.getStringExtra("member_id"));
		MCBalanceDetailUI detail = Screens.open(intent);
		Screens.waitFor(() -> text(detail, R.id.order_status_tv).equals("待确认支付"));
	}

	@Test
	public void aTabWithoutRecordsShowsTheNoDataHint() {
		MemberShipMoneyBalanceUI balance = openBalance("u1002", "13800002222");
		View noData = balance.findViewById(R.id.no_data_ll);
		Screens.waitFor(() -> McUser.rows(balance).size() == 10);
		assertEquals(View.GONE, noData.getVisibility());

		// the member has only recharged: the consume tab has no record
		balance.findViewById(R.id.consume_btn_rl).performClick();
		Screens.waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("consume", McUser.last("/app/mc_recharge!listRechargeRecord").param("type"));
		assertEquals(0, McUser.rows(balance).size());
	}
}
