package com.evdazo.f3.android.module.ecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.module.ecc.bean.OrderDetailDishBean;
import com.evdazo.f3.android.module.ecc.bean.OrderInfoBean;
import com.evdazo.f3.android.module.ecc.fragment.OrderListFragment;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 6: my orders (OrderCenterUI, OrderListFragment) with the order detail (OrderDetailUI) and the evaluation (AddEvaluationUI). */
@RunWith(RobolectricTestRunner.class)
public class EccOrdersTest {

	@Before
	public void setUp() {
		Ecc.server();
	}

	/** My orders as the home's user icon opens them for a logged-in user. */
	static OrderCenterUI openOrders(String userId) {
		Ecc.login(userId);
		HomeUINew home = org.robolectric.Robolectric.buildActivity(HomeUINew.class).setup().get();
		home.findViewById(R.id.user_center_iv).performClick();
		return Screens.open(Screens.nextStarted());
	}

	static ListView list(OrderCenterUI centre, int tab) {
		List<Fragment> lists = new ArrayList<Fragment>();
		for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
			if (f instanceof OrderListFragment) {
				lists.add(f);
			}
		}
		return ((OrderListFragment) lists.get(tab)).getListView().getRefreshableView();
	}

	static List<String> codes(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof OrderInfoBean.Order) {
				out.add(((OrderInfoBean.Order) list.getAdapter().getItem(i)).id);
			}
		}
		return out;
	}

	static View row(ListView list, String id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof OrderInfoBean.Order && ((OrderInfoBean.Order) o).id.equals(id)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + id);
	}

	static List<String> dishNames(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof OrderDetailDishBean.Dish) {
				out.add(((OrderDetailDishBean.Dish) list.getAdapter().getItem(i)).dishesName);
			}
		}
		return out;
	}

	@Test
	public void ordersShowUnusedAndUsedTabsWithTheButtonsOfTheirState() {
		OrderCenterUI centre = openOrders("30001");
		assertEquals("订单列表", ((TextView) centre.findViewById(R.id.content_tv_title)).getText().toString());
		ListView unused = list(centre, 0);
		Screens.waitFor(() -> codes(unused).size() == 2);
		assertEquals(Arrays.asList("o-meal-1", "o-seat-1"), codes(unused));
		View meal = row(unused, "o-meal-1");
		assertEquals(View.VISIBLE, meal.findViewById(R.id.goto_pay_btn).getVisibility());
		assertEquals(View.VISIBLE, meal.findViewById(R.id.cancel_order_btn).getVisibility());
		assertEquals("¥70.50", ((TextView) meal.findViewById(R.id.order_money_tv)).getText().toString());
		View seat = row(unused, "o-seat-1");
		assertEquals(View.GONE, seat.findViewById(R.id.goto_pay_btn).getVisibility());
		assertEquals(View.INVISIBLE, seat.findViewById(R.id.order_money_tv).getVisibility());

		((RadioGroup) centre.findViewById(R.id.radio_group)).check(R.id.order_shop_rb);
		ListView used = list(centre, 1);
		Screens.waitFor(() -> codes(used).size() == 1);
		assertEquals(View.VISIBLE, row(used, "o-used-1").findViewById(R.id.goto_evaluate_btn).getVisibility());
		assertEquals("2", Ecc.last("/mealorderclient/meal_orderclient!listOrder").param("orderStatus"));

		// pay: checked, then the pay page of the order (which leaves it unpaid)
		row(unused, "o-meal-1").findViewById(R.id.goto_pay_btn).performClick();
		Intent pay = Screens.nextStarted();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("url").endsWith("orderCode=EC20261201110002"));
		assertEquals("o-meal-1", Ecc.last("/mealorderclient/meal_orderclient!validateGotoPay").param("orderId"));

		// detail: the order, its dishes and its pay button
		row(unused, "o-meal-1").findViewById(R.id.info_rl).performClick();
		Intent detailIntent = Screens.nextStarted();
		assertEquals("o-meal-1", detailIntent.getStringExtra("order_id"));
		OrderDetailUI detail = Screens.open(detailIntent);
		ListView dishes = ((PullToRefreshListView) detail.findViewById(R.id.dish_lv)).getRefreshableView();
		Screens.waitFor(() -> dishNames(dishes).size() == 2 && dishes.getHeaderViewsCount() > 0);
		assertEquals("EC20261201110002", ((TextView) dishes.findViewById(R.id.order_code_tv)).getText().toString());
		assertEquals("包间", ((TextView) dishes.findViewById(R.id.reservea_sit_type_tv)).getText().toString());
		assertEquals(Arrays.asList("红烧肉", "小笼包"), dishNames(dishes));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.goto_pay_btn).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.cancel_order_btn).getVisibility());
	}

	@Test
	public void cancellingAReservationAsksFirstThenTakesItOffTheList() {
		OrderCenterUI centre = openOrders("30001");
		ListView unused = list(centre, 0);
		Screens.waitFor(() -> codes(unused).contains("o-seat-1"));
		row(unused, "o-seat-1").findViewById(R.id.cancel_order_btn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您是否确定要取消该订单?", ((TextView) ask.findViewById(R.id.content_tv)).getText().toString());
		ask.findViewById(R.id.give_up_tv).performClick();
		Screens.waitFor(() -> !codes(unused).contains("o-seat-1"));
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		StubServer.Req sent = Ecc.last("/mealorderclient/meal_orderclient!cancelOrder");
		assertEquals("o-seat-1", sent.param("id"));
		assertEquals("30001", sent.param("userId"));

		// gone on the server too
		OrderCenterUI again = openOrders("30001");
		ListView fresh = list(again, 0);
		Screens.waitFor(() -> codes(fresh).size() == 1);
	}

	@Test
	public void aReservationsDetailHidesTheMoneyAndCancelsIt() {
		Ecc.login("30003");
		OrderDetailUI detail = Screens.open(OrderDetailUI.createIntent(RuntimeEnvironment.getApplication(), "o-seat-2"));
		ListView header = ((PullToRefreshListView) detail.findViewById(R.id.dish_lv)).getRefreshableView();
		Screens.waitFor(() -> header.getHeaderViewsCount() > 0
				&& "EC20261201100004".equals(((TextView) header.findViewById(R.id.order_code_tv)).getText().toString()));
		assertEquals(View.GONE, header.findViewById(R.id.order_money_tv).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.order_food_ll).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.goto_pay_btn).getVisibility());

		detail.findViewById(R.id.cancel_order_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.give_up_tv).performClick();
		Screens.waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("o-seat-2", Ecc.last("/mealorderclient/meal_orderclient!cancelOrder").param("id"));
	}

	@Test
	public void evaluatingAUsedOrderSendsRatingTextAndPictureAndRefreshesTheList() throws Exception {
		OrderCenterUI centre = openOrders("30002");
		((RadioGroup) centre.findViewById(R.id.radio_group)).check(R.id.order_shop_rb);
		ListView used = list(centre, 1);
		Screens.waitFor(() -> codes(used).contains("o-used-2"));
		row(used, "o-used-2").findViewById(R.id.goto_evaluate_btn).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals("2", intent.getStringExtra("shop_id"));
		AddEvaluationUI evaluate = Screens.open(intent);

		// nothing written: not sent
		evaluate.findViewById(R.id.btn_top_right).performClick();
		assertEquals(evaluate.getString(R.string.module_ecc_pls_input_evaluation), ShadowToast.getTextOfLatestToast());

		((RatingBar) evaluate.findViewById(R.id.evaluate_rb)).setRating(4);
		((TextView) evaluate.findViewById(R.id.evaluate_et)).setText("鱼很新鲜");
		assertEquals("4/80", ((TextView) evaluate.findViewById(R.id.evaluate_text_count_tv)).getText().toString());
		evaluate.findViewById(R.id.anonymous_rl).performClick();

		// a picture from the gallery, cropped by the crop activity
		evaluate.findViewById(R.id.add_img_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo).performClick();
		Intent pick = Screens.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(evaluate).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idle();
		Intent crop = Screens.nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(out)) {
			o.write(new byte[] {1, 2, 3, 4});
		}
		shadowOf(evaluate).receiveResult(crop, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout images = (LinearLayout) evaluate.findViewById(R.id.evaluate_img_ll);
		assertEquals(2, images.getChildCount()); // the picture, then the add button

		evaluate.findViewById(R.id.btn_top_right).performClick();
		Screens.waitFor(evaluate::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		StubServer.Req sent = Ecc.last("/mealevaluateclient/meal_evaluateclient!evaluate");
		assertTrue(java.util.regex.Pattern.compile("name=\"evaluateStar\".*?\r\n\r\n4\r\n", java.util.regex.Pattern.DOTALL)
				.matcher(sent.body).find());
		assertTrue(sent.body.contains("name=\"file0\"; filename=\"file0\""));
		assertTrue(sent.body.contains("鱼很新鲜"));

		// back in the list: reloaded, evaluated
		shadowOf(centre).receiveResult(intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		Screens.waitFor(() -> codes(used).contains("o-used-2")
				&& row(used, "o-used-2").findViewById(R.id.evaluation_state_tv).getVisibility() == View.VISIBLE);
		// and the shop shows the comment, anonymous
		ShopCenterUI shop = EccShopCenterTest.open("2", "外婆家", "黄浦区南京东路110号");
		ListView comments = ((PullToRefreshListView) EccShopCenterTest.fragment(shop,
				com.evdazo.f3.android.module.ecc.fragment.ShopInfoFragment.class).getView()
				.findViewById(R.id.ecc_comment_pullToRefreshListView)).getRefreshableView();
		Screens.waitFor(() -> comments.getAdapter().getCount() > comments.getHeaderViewsCount());
		View c = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
		assertEquals("匿名用户", ((TextView) c.findViewById(R.id.comment_userName_tv)).getText().toString());
		assertEquals("鱼很新鲜", ((TextView) c.findViewById(R.id.ecc_comment_text_tv)).getText().toString());
	}

	@Test
	public void aNewReservationOffersNoEvaluation() {
		Screens.logIn("13800001111", "123456");
		ShopCenterUI shop = EccShopCenterTest.open("1", "老上海本帮菜", "黄浦区南京东路100号");
		View form = EccShopCenterTest.fragment(shop,
				com.evdazo.f3.android.module.ecc.fragment.ReserveFragment.class).getView();
		Screens.waitFor(() -> ((RadioGroup) form.findViewById(R.id.gender_rg)).getChildCount() == 2);
		EccShopCenterTest.fillForm(form, "李丽", "13800002222");
		form.findViewById(R.id.order_sit_btn).performClick();
		OrderCenterUI centre = Screens.open(Screens.nextStarted());
		ListView unused = list(centre, 0);
		Screens.waitFor(() -> codes(unused).size() == 1);
		View row = row(unused, codes(unused).get(0));
		assertEquals(View.VISIBLE, row.findViewById(R.id.cancel_order_btn).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.goto_evaluate_btn).getVisibility());
	}
}
