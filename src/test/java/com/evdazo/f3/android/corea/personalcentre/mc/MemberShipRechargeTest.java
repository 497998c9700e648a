package com.evdazo.f3.android.corea.personalcentre.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Recharge, opened from the balance (personal centre's balance button): pick an amount, order, the pay page. */
@RunWith(RobolectricTestRunner.class)
public class MemberShipRechargeTest {

	private static MemberShipRechargeUI openRecharge() {
		CentreUI centre = McUser.openCentre("u1001", "13800001111");
		centre.findViewById(R.id.recharge_btn_rl).performClick();
		MemberShipMoneyBalanceUI balance = Screens.open(Screens.nextStarted());
		balance.findViewById(R.id.goto_recharge_btn).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(MemberShipRechargeUI.class.getName(), intent.getComponent().getClassName());
		assertEquals("m1001", intent.getStringExtra("member_id"));
		MemberShipRechargeUI recharge = Screens.open(intent);
		Screens.waitFor(() -> text(recharge).equals("充值50元"));
		return recharge;
	}

	private static String text(MemberShipRechargeUI recharge) {
		return ((TextView) recharge.findViewById(R.id.recharge_point_tv)).getText().toString();
	}

	/** Picks the second amount and submits the order. */
	private static void pickAndSubmit(MemberShipRechargeUI recharge) {
		recharge.findViewById(R.id.recharge_point_tv).performClick();
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		choices.getListView().performItemClick(null, 1, 1);
		assertEquals("充值100元，赠送10积分", text(recharge));
		recharge.findViewById(R.id.goto_recharge_btn).performClick();
	}

	/** The pay page opened for the order just submitted. */
	private static String payUrl(Activity pay) {
		assertEquals(PayActivity.class.getName(), pay.getClass().getName());
		StubServer.Req order = McUser.last("/app/mc_recharge!submitRechargeOrder");
		assertEquals("r100", order.param("rechargePointSetId"));
		assertEquals("m1001", order.param("memberId"));
		String url = pay.getIntent().getStringExtra("url");
		assertEquals(url, shadowOf((WebView) pay.findViewById(R.id.tt_view_webview)).getLastLoadedUrl());
		return url;
	}

	@Test
	public void rechargeOpensThePayPageAndAnUnpaidOrderSaysSo() {
		MemberShipRechargeUI recharge = openRecharge();
		pickAndSubmit(recharge);
		Activity page = Screens.finishForResult(recharge, pay -> {
			assertTrue(payUrl(pay).startsWith("http://mc-api.example/app/mc_recharge!alipayOrder?client=android&ecid=690528&orderId=o"));
			// the pay page answers unpaid: the user goes back
			pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		});
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(recharge.isFinishing());
	}

	@Test
	public void aPaidAnswerOfThePayPageOpensTheRechargeDetail() {
		MemberShipRechargeUI recharge = openRecharge();
		pickAndSubmit(recharge);
		Activity page = Screens.finishForResult(recharge, pay -> {
			payUrl(pay);
			Object bridge = shadowOf((WebView) pay.findViewById(R.id.tt_view_webview)).getJavascriptInterface("native");
			try {
				// stands for the billing service's paid answer
				bridge.getClass().getMethod("success").invoke(bridge);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		String url = page.getIntent().getStringExtra("url");
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(recharge.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
		Intent detail = Screens.nextStarted();
		assertEquals(MCBalanceDetailUI.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("order_type", 0));
		assertEquals(url.substring(url.indexOf("orderId=") + 8), detail.getStringExtra("order_id"));
	}
}
