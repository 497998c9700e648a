package com.evdazo.f3.android.module.ecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.ecc.bean.ShopCommentDataBean;
import com.evdazo.f3.android.module.ecc.fragment.ReserveFragment;
import com.evdazo.f3.android.module.ecc.fragment.ShopInfoFragment;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Job 3: the shop centre (ShopCenterUI) with its reservation form and its shop info with comments. */
@RunWith(RobolectricTestRunner.class)
public class EccShopCenterTest {

	private static final String SAVE_SEAT = "/mealorderclient/meal_orderclient!saveOrderSeat";
	private static final String VALIDATE_MEAL = "/mealorderclient/meal_orderclient!validateReserveMeal";
	private static final String DETAIL = "/mealshopclient/meal_shopclient!detail";
	private static final String LIST_COMMENT = "/mealshopclient/meal_shopclient!listComment";

	@Before
	public void setUp() {
		Ecc.server();
	}

	/** The shop centre with the extras a home row's showShopCenterUI puts. */
	static ShopCenterUI open(String id, String name, String address) {
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), ShopCenterUI.class)
				.putExtra("shop_name", name).putExtra("shop_id", id).putExtra("shop_address", address));
	}

	static <T extends Fragment> T fragment(ShopCenterUI centre, Class<T> type) {
		for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type);
	}

	/** Picks the first time the picker offers, one person, and fills in the contact. */
	static void fillForm(View form, String name, String phone) {
		form.findViewById(R.id.reservea_order_time_rl).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.reservea_order_people_count_rl).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) form.findViewById(R.id.name_et)).setText(name);
		((TextView) form.findViewById(R.id.phone_et)).setText(phone);
	}

	@Test
	public void reservingASeatSavesItAndOpensTheOrderList() {
		Ecc.login("50001");
		ShopCenterUI centre = open("1", "老上海本帮菜", "黄浦区南京东路100号");
		assertEquals("老上海本帮菜", ((TextView) centre.findViewById(R.id.content_tv_title)).getText().toString());
		View form = fragment(centre, ReserveFragment.class).getView();
		RadioGroup gender = (RadioGroup) form.findViewById(R.id.gender_rg);
		Screens.waitFor(() -> gender.getChildCount() == 2);
		assertEquals("先生", ((TextView) gender.getChildAt(0)).getText().toString());
		((RadioGroup) form.findViewById(R.id.sit_type_rg)).check(((RadioGroup) form.findViewById(R.id.sit_type_rg)).getChildAt(1).getId());

		fillForm(form, "韩梅梅", "13900000002");
		assertEquals("1人", ((TextView) form.findViewById(R.id.reservea_order_people_count_tv)).getText().toString());
		form.findViewById(R.id.order_sit_btn).performClick();
		Intent orders = Screens.nextStarted();
		assertEquals(OrderCenterUI.class.getName(), orders.getComponent().getClassName());
		assertTrue(centre.isFinishing());
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		StubServer.Req sent = Ecc.last(SAVE_SEAT);
		assertEquals("韩梅梅", sent.param("contactName"));
		assertEquals("1", sent.param("shopId"));
		assertEquals("1", sent.param("tableType"));
		assertEquals("1", sent.param("bespeakPersonCount"));
		assertEquals(((TextView) form.findViewById(R.id.reservea_order_time_tv)).getText().toString(), sent.param("bespeakTime"));

		// the next form of this user starts with the contact of the last reservation
		ShopCenterUI next = open("2", "外婆家", "黄浦区南京东路110号");
		View form2 = fragment(next, ReserveFragment.class).getView();
		Screens.waitFor(() -> "韩梅梅".equals(((TextView) form2.findViewById(R.id.name_et)).getText().toString()));
		RadioGroup table = (RadioGroup) form2.findViewById(R.id.sit_type_rg);
		assertEquals(table.getChildAt(1).getId(), table.getCheckedRadioButtonId());
	}

	@Test
	public void theFormIsCheckedBeforeAnythingIsSentAndAGuestLogsInFirst() {
		ShopCenterUI centre = open("1", "老上海本帮菜", "黄浦区南京东路100号");
		View form = fragment(centre, ReserveFragment.class).getView();
		Screens.waitFor(() -> ((RadioGroup) form.findViewById(R.id.gender_rg)).getChildCount() == 2);
		int sent = Ecc.count(SAVE_SEAT);

		form.findViewById(R.id.order_sit_btn).performClick();
		assertEquals(centre.getString(R.string.pls_select_time_first), ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.reservea_order_time_tv)).setText("2020-01-01 12:00");
		form.findViewById(R.id.order_sit_btn).performClick();
		assertEquals("请提前预约", ShadowToast.getTextOfLatestToast());
		fillForm(form, "", "");
		form.findViewById(R.id.order_sit_btn).performClick();
		assertEquals(centre.getString(R.string.pls_input_name_first), ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.name_et)).setText("李雷");
		((TextView) form.findViewById(R.id.phone_et)).setText("12345");
		form.findViewById(R.id.order_sit_btn).performClick();
		assertEquals(centre.getString(R.string.pls_input_phone_first), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, Ecc.count(SAVE_SEAT));

		// a guest: login first, then the seat is saved
		((TextView) form.findViewById(R.id.phone_et)).setText("13800000003");
		form.findViewById(R.id.order_sit_btn).performClick();
		Intent login = Screens.nextStarted();
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
		Ecc.login("50002");
		shadowOf(centre).receiveResult(login, Activity.RESULT_OK, null);
		Screens.waitFor(() -> Ecc.count(SAVE_SEAT) == sent + 1);
		assertEquals("50002", Ecc.last(SAVE_SEAT).param("userId"));
	}

	private static List<String> comments(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof ShopCommentDataBean) {
				out.add(((ShopCommentDataBean) list.getAdapter().getItem(i)).evaluateDesc);
			}
		}
		return out;
	}

	@Test
	public void shopInfoTabShowsTheShopAndPagesItsComments() {
		ShopCenterUI centre = open("3", "小南国", "黄浦区南京东路120号");
		((RadioGroup) centre.findViewById(R.id.radio_group)).check(R.id.order_shop_rb);
		assertEquals(1, ((ViewPager) centre.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.indicator_2).getVisibility());
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.indicator_1).getVisibility());

		ShopInfoFragment info = fragment(centre, ShopInfoFragment.class);
		ListView list = ((PullToRefreshListView) info.getView().findViewById(R.id.ecc_comment_pullToRefreshListView)).getRefreshableView();
		Screens.waitFor(() -> comments(list).size() == 10);
		assertEquals("总体满意", comments(list).get(0));
		Screens.waitFor(() -> "021-63210003".equals(((TextView) list.findViewById(R.id.phone_tv)).getText().toString()));
		assertEquals("10:00-14:00,17:00-21:00", ((TextView) list.findViewById(R.id.server_time_tv)).getText().toString());
		assertEquals("4.0", ((TextView) list.findViewById(R.id.shop_star_tv)).getText().toString());
		assertEquals(View.GONE, info.getView().findViewById(R.id.empty_hint_tv).getVisibility());

		info.onPullUpToRefresh();
		Screens.waitFor(() -> comments(list).size() == 11);
		assertEquals("2", Ecc.last("/mealshopclient/meal_shopclient!listComment").param("curPage"));

		// a shop nobody commented on says so
		ShopCenterUI other = open("2", "外婆家", "黄浦区南京东路110号");
		View hint = fragment(other, ShopInfoFragment.class).getView().findViewById(R.id.empty_hint_tv);
		Screens.waitFor(() -> hint.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedPullForMoreCommentsEndsTheRefresh() throws Exception {
		ShopInfoFragment info = fragment(open("3", "小南国", "黄浦区南京东路120号"), ShopInfoFragment.class);
		PullToRefreshListView pull = (PullToRefreshListView) info.getView().findViewById(R.id.ecc_comment_pullToRefreshListView);
		Screens.waitFor(() -> comments(pull.getRefreshableView()).size() == 10);
		StubServer.Route real = Ecc.swap(LIST_COMMENT, req -> null); // the server answers 404
		try {
			pull.setRefreshing();
			info.onPullUpToRefresh();
			Screens.waitFor(() -> !pull.isRefreshing());
		} finally {
			Ecc.swap(LIST_COMMENT, real);
		}
	}

	@Test
	public void leavingBeforeTheShopDetailFailsDoesNotCrash() throws Exception {
		CountDownLatch left = new CountDownLatch(1);
		StubServer.Route real = Ecc.swap(DETAIL, req -> {
			left.await();
			return null; // 404 once the user has left
		});
		try {
			int sent = Ecc.count(DETAIL);
			ActivityController<ShopCenterUI> centre = Robolectric.buildActivity(ShopCenterUI.class,
					new Intent(RuntimeEnvironment.getApplication(), ShopCenterUI.class).putExtra("shop_name", "小南国").putExtra("shop_id", "3")).setup();
			Field f = ShopInfoFragment.class.getDeclaredField("mLoadingDialog");
			f.setAccessible(true);
			Dialog loading = (Dialog) f.get(fragment(centre.get(), ShopInfoFragment.class));
			Screens.waitFor(() -> Ecc.count(DETAIL) == sent + 1 && loading.isShowing());
			centre.pause().stop().destroy();
			left.countDown();
			Screens.waitFor(() -> !loading.isShowing());
		} finally {
			left.countDown();
			Ecc.swap(DETAIL, real);
		}
	}

	@Test
	public void aGuestWhoLogsInToOrderDishesHasTheReservationCheckedFirst() {
		ShopCenterUI centre = open("1", "老上海本帮菜", "黄浦区南京东路100号");
		View form = fragment(centre, ReserveFragment.class).getView();
		Screens.waitFor(() -> ((RadioGroup) form.findViewById(R.id.gender_rg)).getChildCount() == 2);
		fillForm(form, "王芳", "13700000004");
		int checked = Ecc.count(VALIDATE_MEAL);
		form.findViewById(R.id.order_food_btn).performClick();
		Screens.finishForResult(centre, login -> {
			((TextView) login.findViewById(R.id.nameEdt)).setText("13800001111");
			((TextView) login.findViewById(R.id.psdEdt)).setText("123456");
			login.findViewById(R.id.loginBtn).performClick();
		});
		Screens.waitFor(() -> Ecc.count(VALIDATE_MEAL) == checked + 1);
		assertEquals("u1001", Ecc.last(VALIDATE_MEAL).param("userId"));
		assertEquals(FoodListUI.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}
}
