package com.evdazo.f3.android.module.ecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.service.GpsService;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.DBCacheManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/** Job 1: the shop home (HomeUINew, module 9; HomeUI alike). */
@RunWith(RobolectricTestRunner.class)
public class EccHomeTest {

	private static final String LIST_SHOP = "/mealshopclient/meal_shopclient!listShop";

	@Before
	public void setUp() {
		Ecc.server();
	}

	private static ListView shops(Activity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.ecc_pullToRefreshListView)).getRefreshableView();
	}

	@Test
	public void homeShowsBannersAndShopsThenSortsThemByTheFixAndPages() throws Exception {
		Activity page = Screens.current(Screens.startApp());
		Object bridge = shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.ll_webview_container)).getChildAt(0))
				.getJavascriptInterface("JSBridge");
		Method gotoModule = bridge.getClass().getMethod("gotoModule", String.class, String.class, String.class, String.class);
		gotoModule.setAccessible(true);
		gotoModule.invoke(bridge, "", "9", "1", "订餐");
		Intent intent = Screens.nextStarted();
		assertEquals(HomeUINew.class.getName(), intent.getComponent().getClassName());
		Activity home = Screens.open(intent);
		ListView list = shops(home);
		assertEquals("订餐", ((TextView) home.findViewById(R.id.ecc_lacation_address_tv)).getText().toString());

		// no fix yet: the first page in the shops' order, and the banners
		Screens.waitFor(() -> Ecc.shopNames(list).size() == 10);
		assertEquals("老上海本帮菜", Ecc.shopNames(list).get(0));
		Screens.waitFor(() -> ((android.support.v4.view.ViewPager) home.findViewById(R.id.view_pager)).getAdapter() != null);
		assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());

		// a fix from the location manager, sent on by the GPS service the home started: nearest shop first
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.34);
		fix.setLongitude(121.48);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GpsService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(GpsService.class, service).create();
		Screens.waitFor(() -> Ecc.shopNames(list).size() == 10 && "避风塘".equals(Ecc.shopNames(list).get(0)));
		assertEquals("31.34", Ecc.last(LIST_SHOP).param("lat"));
		assertEquals("德兴馆", Ecc.shopNames(list).get(1));

		// pull-up loads the second page, then there is none
		((HomeUINew) home).onPullUpToRefresh();
		Screens.waitFor(() -> Ecc.shopNames(list).size() == 12);
		int asked = Ecc.count(LIST_SHOP);
		((HomeUINew) home).onPullUpToRefresh();
		Screens.waitFor(() -> true);
		assertEquals(asked, Ecc.count(LIST_SHOP));
	}

	@Test
	public void reopeningShowsTheCachedShopsAndAsksWhetherTheyExpired() {
		ActivityController<HomeUINew> first = Robolectric.buildActivity(HomeUINew.class).setup();
		Screens.waitFor(() -> Ecc.shopNames(shops(first.get())).size() == 10);
		Screens.waitFor(() -> ((android.support.v4.view.ViewPager) first.get().findViewById(R.id.view_pager)).getAdapter() != null);
		first.pause().stop().destroy();
		DBCacheManager db = DBCacheManager.getInstance(RuntimeEnvironment.getApplication());
		Screens.waitFor(() -> db.getCacheData(DBCacheManager.CacheDataIdConstant.ECC_HOME_DATA_ID_NEW) != null);

		int banners = Ecc.count("/mealshopclient/meal_shopclient!getMealAdvertCompany");
		HomeUINew again = Robolectric.buildActivity(HomeUINew.class).setup().get();
		// shown at once from the cache, before any reply
		assertEquals(10, Ecc.shopNames(shops(again)).size());
		Screens.waitFor(() -> Ecc.count("/mealresourcemodifytimeclient/meal_resource_modify_time_client!indexIsExpire") > 0);
		assertFalse(Ecc.last("/mealresourcemodifytimeclient/meal_resource_modify_time_client!indexIsExpire")
				.param("carouselCacheTime").isEmpty());
		// the fresh first page replaces the cached one; the banners are fresh enough: not asked again
		Screens.waitFor(() -> Ecc.last(LIST_SHOP) != null && Ecc.shopNames(shops(again)).size() == 10);
		assertEquals(banners, Ecc.count("/mealshopclient/meal_shopclient!getMealAdvertCompany"));
	}

	@Test
	public void inlineSearchFiltersByNameKeepsHistoryAndClearingRestoresTheHome() {
		HomeUINew home = Robolectric.buildActivity(HomeUINew.class).setup().get();
		ListView list = shops(home);
		Screens.waitFor(() -> Ecc.shopNames(list).size() == 10);
		assertEquals("", Ecc.last(LIST_SHOP).param("shopName"));
		int headers = list.getHeaderViewsCount();

		TextView box = (TextView) home.findViewById(R.id.ecc_search_nameEdt);
		box.setText("馒头");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.waitFor(() -> Ecc.shopNames(list).equals(Arrays.asList("南翔馒头店")));
		assertEquals("馒头", Ecc.last(LIST_SHOP).param("shopName"));
		assertEquals(headers - 1, list.getHeaderViewsCount()); // the banner header is taken out of the results

		// no match: the empty panel
		box.setText("火锅");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.waitFor(() -> home.findViewById(R.id.ecc_no_search_result_rl).getVisibility() == View.VISIBLE);

		// the history keeps both terms, newest first; a tap searches again
		home.findViewById(R.id.ecc_search_delete_rl).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.ecc_no_search_result_rl).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ecc_search_delete_rl).getVisibility());
		Screens.waitFor(() -> Ecc.shopNames(list).size() == 10);
		assertEquals(headers, list.getHeaderViewsCount());
		ListView history = (ListView) home.findViewById(R.id.ecc_search_history_lv);
		assertEquals(Arrays.asList("火锅", "馒头"), Arrays.asList(history.getAdapter().getItem(0), history.getAdapter().getItem(1)));
		View row = history.getAdapter().getView(1, null, history);
		row.findViewById(R.id.ecc_search_history_tv).performClick();
		Screens.waitFor(() -> Ecc.shopNames(list).equals(Arrays.asList("南翔馒头店")));
	}

	@Test
	public void userIconAsksForLoginFirstThenOpensTheOrders() {
		HomeUINew home = Robolectric.buildActivity(HomeUINew.class).setup().get();
		home.findViewById(R.id.user_center_iv).performClick();
		Intent login = Screens.nextStarted();
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
		shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(OrderCenterUI.class.getName(), Screens.nextStarted().getComponent().getClassName());

		Ecc.login("40001");
		home.findViewById(R.id.user_center_iv).performClick();
		assertEquals(OrderCenterUI.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	@Test
	public void plainHomeUiOpensTheSameWayAndARowOpensTheShopCentre() {
		HomeUI home = Robolectric.buildActivity(HomeUI.class, new Intent().putExtra("title", "订餐")).setup().get();
		ListView list = shops(home);
		Screens.waitFor(() -> Ecc.shopNames(list).size() == 10);
		assertEquals("", Ecc.last(LIST_SHOP).param("shopName"));
		int headers = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(headers, null, list);
		row.findViewById(R.id.got_to_detail_btn).performClick();
		Intent centre = Screens.nextStarted();
		assertEquals(ShopCenterUI.class.getName(), centre.getComponent().getClassName());
		assertEquals("1", centre.getStringExtra("shop_id"));
		assertEquals("老上海本帮菜", centre.getStringExtra("shop_name"));
		List<String> texts = Screens.texts(row);
		assertTrue(texts.toString(), texts.contains("老上海本帮菜"));

		// the address opens the shop's map, a banner its page
		row.findViewById(R.id.address_ll).performClick();
		Intent map = Screens.nextStarted();
		assertEquals(WebViewUI.class.getName(), map.getComponent().getClassName());
		assertEquals("31.2300", Ecc.last("/mealmapclient/meal_map_client!getMapUrl").param("lat"));
		assertTrue(map.getStringExtra("url").startsWith("http://"));
		Screens.waitFor(() -> ((android.support.v4.view.ViewPager) home.findViewById(R.id.view_pager)).getAdapter() != null);
		home.onPageClick(null, 1);
		assertEquals("http://api.example/ecc/news2.html", Screens.nextStarted().getStringExtra("url"));
	}

	@Test
	public void aHomePausedAndResumedListensForTheLocationAgain() {
		ActivityController<HomeUINew> home = Robolectric.buildActivity(HomeUINew.class).setup();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		home.pause().resume();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
