package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.ecb.ecbn.ShoppingCardUINew;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The product page: price, pictures, stock, specs, cart and buy, web details, consultations, picking for a post. */
@RunWith(RobolectricTestRunner.class)
public class EcbProductTest {

	static ShoppingSHowUI openProduct(int productId, int tagType) {
		StubServer server = StubServer.start();
		int before = server.received("/EComB/ashx/GetAttribute.ashx").size();
		Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 1));
		ShoppingSHowUI show = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingSHowUI.class)
				.putExtra("productid", productId).putExtra("tag_type", tagType));
		Screens.waitFor(() -> ((TextView) show.findViewById(R.id.tv_shop_show_des)).getText().length() > 0
				&& server.received("/EComB/ashx/GetAttribute.ashx").size() > before);
		Screens.waitFor(() -> true);
		return show;
	}

	@Test
	public void productPageShowsPriceAndOpensItsWebDetails() {
		ShoppingSHowUI show = openProduct(101, 1);
		List<String> texts = Screens.texts(show.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("纯棉T恤", "20.0", "原价：￥40.00", "6折优惠", "运费：￥10")));
		assertEquals(View.VISIBLE, show.findViewById(R.id.btn_jfhg).getVisibility());
		assertEquals("101", EcbHomeTest.last(StubServer.start(), "/EComB/ashx/GetBannerList.ashx").param("productid"));

		show.findViewById(R.id.rl_shopshow_detail).performClick();
		ShoppingDetailUI detail = Screens.open(Screens.nextStarted());
		Screens.waitFor(() -> shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl() != null);
		assertEquals("http://module.service.example/EComB/Detail.html?productid=101",
				shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());

		// a product with only HTML details shows that HTML
		ShoppingDetailUI htmlOnly = Screens.open(new Intent(detail, ShoppingDetailUI.class).putExtra("productid", 102));
		android.webkit.WebView web = (android.webkit.WebView) htmlOnly.findViewById(R.id.webView);
		Screens.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("弹力牛仔"));
	}

	@Test
	public void addingToTheCartNeedsLoginStockAndTheChosenSpec() {
		StubServer server = StubServer.start();
		ShoppingSHowUI show = openProduct(101, 1);
		show.findViewById(R.id.ll_shopshow_gotocard).performClick();
		assertEquals(LoginUI.class.getName(), Screens.nextStarted().getComponent().getClassName());

		EcbUser.login();
		show.findViewById(R.id.ll_shopshow_gotocard).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View popView = pop.getContentView();
		popView.findViewById(R.id.ll_shopshow_pop_gotocard).performClick();
		assertEquals(show.getString(R.string.select_specs_tip), ShadowToast.getTextOfLatestToast());

		// "L" of [L, XL] is the one sent
		android.view.ViewGroup specs = (android.view.ViewGroup) popView.findViewById(R.id.spec_param_rg);
		((RadioButton) specs.getChildAt(0)).setChecked(true);
		popView.findViewById(R.id.add_count_tv).performClick();
		popView.findViewById(R.id.ll_shopshow_pop_gotocard).performClick();
		Screens.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.Req add = EcbHomeTest.last(server, "/EComB/ashx/AddProToCar.ashx");
		assertEquals("101", add.param("productid"));
		assertEquals("1", add.param("propertyid"));
		assertTrue(new com.evdazo.f3.android.util.PreferencesManager(show).getShopCount("shop_car_count").contains("1011=2"));

		// no stock: refused without a request
		int adds = server.received("/EComB/ashx/AddProToCar.ashx").size();
		ShoppingSHowUI none = openProduct(112, 1);
		none.findViewById(R.id.ll_shopshow_gotocard).performClick();
		assertEquals("库存不足，不能加入购物车", ShadowToast.getTextOfLatestToast());
		none.findViewById(R.id.ll_shopshow_buynow).performClick();
		assertEquals("库存不足，不能购买", ShadowToast.getTextOfLatestToast());
		assertEquals(adds, server.received("/EComB/ashx/AddProToCar.ashx").size());

		// buy now without specs adds at once and opens the cart
		ShoppingSHowUI plain = openProduct(102, 1);
		plain.findViewById(R.id.ll_shopshow_buynow).performClick();
		Intent cart = Screens.nextStarted();
		assertEquals(ShoppingCardUINew.class.getName(), cart.getComponent().getClassName());
		assertEquals("添加成功", cart.getStringExtra("msg"));
		assertEquals("", EcbHomeTest.last(server, "/EComB/ashx/AddProToCar.ashx").param("propertyid"));
	}

	@Test
	public void consultationsListAndAskAnEmptyQuestionIsRefused() {
		StubServer server = StubServer.start();
		EcbUser.login();
		ShoppingSHowUI show = openProduct(101, 1);
		show.findViewById(R.id.rl_shopshow_online).performClick();
		ShoppingCounslingUI ask = Screens.open(Screens.nextStarted());
		ListView list = (ListView) ask.findViewById(R.id.lv_shopcounsling);
		Screens.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(Screens.texts(first).toString(), Screens.texts(first).toString().contains("会缩水吗？"));

		ask.findViewById(R.id.btn_shop_counsling).performClick();
		assertEquals("请先输入您的问题", ShadowToast.getTextOfLatestToast());

		((TextView) ask.findViewById(R.id.et_shopcounsling)).setText("有白色吗？");
		ask.findViewById(R.id.btn_shop_counsling).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		StubServer.Req sent = EcbHomeTest.last(server, "/EComB/ashx/Consultation.ashx");
		assertEquals("add", sent.param("action"));
		assertEquals("有白色吗？", sent.param("content"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(ask::isFinishing);
	}

	@Test
	public void aQuestionTheServerRefusesIsNotReportedAsSent() {
		StubServer server = StubServer.start();
		Screens.logIn("13800000000", "123456");
		ShoppingSHowUI show = openProduct(101, 1);
		show.findViewById(R.id.rl_shopshow_online).performClick();
		ShoppingCounslingUI ask = Screens.open(Screens.nextStarted());
		// only blanks: the app sends it, the server refuses it
		((TextView) ask.findViewById(R.id.et_shopcounsling)).setText("   ");
		ask.findViewById(R.id.btn_shop_counsling).performClick();
		Screens.waitFor(() -> "问题提交失败，请重新提交".equals(ShadowToast.getTextOfLatestToast())
				|| ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("add", EcbHomeTest.last(server, "/EComB/ashx/Consultation.ashx").param("action"));
		assertEquals("问题提交失败，请重新提交", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ask.isFinishing());
	}

	@Test
	public void thePhoneRowOfAProductWhoseDetailsDidNotLoadDoesNothing() {
		StubServer server = StubServer.start();
		Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 1));
		// no product 199: its details never load
		ShoppingSHowUI show = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingSHowUI.class)
				.putExtra("productid", 199).putExtra("tag_type", 1));
		Screens.waitFor(() -> server.received("/EComB/ashx/GetProductByID.ashx").size() > 0);
		Screens.waitFor(() -> true);
		show.findViewById(R.id.rl_shopshow_tel).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertFalse(show.isFinishing());
	}

	@Test
	public void pickingGoodsForACirclePostSendsTheGoodsBroadcast() {
		// the circle post opens the shop in pick mode; a product found through search stays in that mode
		StubServer.start();
		Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 1).putExtra("tag_type", 0));
		GoodsCategory categories = Screens.open(Screens.nextStarted());
		categories.findViewById(R.id.rl_search).performClick();
		ShoppingSearchUI search = Screens.open(Screens.nextStarted());
		ListView list = (ListView) search.findViewById(R.id.lv_shop_search);
		((TextView) search.findViewById(R.id.searchtext)).setText("运动鞋");
		Screens.waitFor(() -> list.getAdapter().getCount() == 1 + 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.container).performClick();
		Intent picked = Screens.nextStarted();
		assertEquals(0, picked.getIntExtra("tag_type", 1));
		assertEquals(103, picked.getIntExtra("productid", 0));

		ShoppingSHowUI show = openProduct(103, 0);
		assertEquals(View.GONE, show.findViewById(R.id.shopping_into_bottom_rl).getVisibility());
		show.findViewById(R.id.shopping_into_bottom_r2).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent goods = sent.get(sent.size() - 1);
		assertEquals("com.evdazo.f3.snsc.sendtopic.getgoodsinfo", goods.getAction());
		assertEquals(103, goods.getIntExtra("productid", 0));
		assertEquals("运动鞋", goods.getStringExtra("productName"));
		assertEquals("40.0", goods.getStringExtra("salesPrice"));
		assertTrue(show.isFinishing());
	}
}
