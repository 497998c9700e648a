package com.evdazo.f3.android.module.ecc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.android.module.ecc.fragment.ReserveFragment;
import com.evdazo.f3.ec690528.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 4: the dish menu and its cart (FoodListUI, CartPopUp), opened by "order dishes" on the reservation form. */
@RunWith(RobolectricTestRunner.class)
public class EccFoodListTest {

	@Before
	public void setUp() {
		Ecc.server();
	}

	/** The menu as the reservation form opens it: a filled form, then "order dishes". */
	static FoodListUI openMenu(String userId) {
		Ecc.login(userId);
		ShopCenterUI centre = EccShopCenterTest.open("1", "老上海本帮菜", "黄浦区南京东路100号");
		View form = EccShopCenterTest.fragment(centre, ReserveFragment.class).getView();
		Screens.waitFor(() -> ((RadioGroup) form.findViewById(R.id.gender_rg)).getChildCount() == 2);
		EccShopCenterTest.fillForm(form, "王芳", "13700000004");
		form.findViewById(R.id.order_food_btn).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(FoodListUI.class.getName(), intent.getComponent().getClassName());
		return Screens.open(intent);
	}

	static void tap(ListView list, int row, int button) {
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> dishes(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((DishBean) list.getAdapter().getItem(i)).dishesName);
		}
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void addingAndRemovingDishesKeepsTheCartAndGoesOnToConfirm() {
		FoodListUI menu = openMenu("60001");
		assertEquals("60001", Ecc.last("/mealorderclient/meal_orderclient!validateReserveMeal").param("userId"));
		ListView names = (ListView) menu.findViewById(R.id.name_lv);
		ListView food = (ListView) menu.findViewById(R.id.food_lv);
		Screens.waitFor(() -> names.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("红烧肉", "油爆虾"), dishes(food));

		tap(food, 0, R.id.plus_btn);
		tap(food, 0, R.id.plus_btn);
		tap(food, 1, R.id.plus_btn);
		assertEquals("164.00", text(menu, R.id.total_money_tv));
		assertEquals("3", text(menu, R.id.cart_count_tv));
		tap(food, 0, R.id.minus_btn);
		assertEquals("116.00", text(menu, R.id.total_money_tv));

		// another category, and one more dish from it
		names.performItemClick(names.getAdapter().getView(1, null, names), 1, 1);
		assertEquals(Arrays.asList("小笼包"), dishes(food));
		tap(food, 0, R.id.plus_btn);
		ListView cart = (ListView) menu.findViewById(R.id.cart_list_lv);
		assertEquals(Arrays.asList("红烧肉", "油爆虾", "小笼包"), dishes(cart));
		tap(cart, 1, R.id.minus_btn);
		assertEquals(Arrays.asList("红烧肉", "小笼包"), dishes(cart));
		assertEquals("70.50", text(menu, R.id.total_money_tv));

		menu.findViewById(R.id.goto_pay_btn).performClick();
		Intent confirm = Screens.nextStarted();
		assertEquals(OrderConfirmUI.class.getName(), confirm.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<DishBean> sent = (List<DishBean>) confirm.getSerializableExtra("dish_list");
		assertEquals(2, sent.size());
		assertEquals(1, sent.get(1).count);
	}

	@Test
	public void clearingTheCartEmptiesItAndAnEmptyCartCannotGoOn() {
		FoodListUI menu = openMenu("60002");
		ListView food = (ListView) menu.findViewById(R.id.food_lv);
		Screens.waitFor(() -> food.getAdapter().getCount() == 2);
		tap(food, 1, R.id.plus_btn);
		assertEquals("68.00", text(menu, R.id.total_money_tv));

		menu.findViewById(R.id.clear_cart_tv).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.00", text(menu, R.id.total_money_tv));
		assertEquals(View.GONE, menu.findViewById(R.id.cart_count_tv).getVisibility());
		assertEquals(0, ((DishBean) food.getAdapter().getItem(1)).count);

		menu.findViewById(R.id.goto_pay_btn).performClick();
		assertEquals(menu.getString(R.string.pls_choose_dish_first), ShadowToast.getTextOfLatestToast());
	}
}
