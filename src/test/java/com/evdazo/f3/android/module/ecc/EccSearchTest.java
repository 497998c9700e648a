package com.evdazo.f3.android.module.ecc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 2: the shop search (SearchUI), opened from the home's search icon. */
@RunWith(RobolectricTestRunner.class)
public class EccSearchTest {

	private static final String LIST_SHOP = "/mealshopclient/meal_shopclient!listShop";

	@Before
	public void setUp() {
		Ecc.server();
	}

	private static List<Object> history(SearchUI search) {
		ListView lv = (ListView) search.findViewById(R.id.ecc_search_history_lv);
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(lv.getAdapter().getItem(i));
		}
		return out;
	}

	@Test
	public void searchSavesTheTermShowsMatchesAndHistoryRowsSearchAgain() {
		HomeUINew home = Robolectric.buildActivity(HomeUINew.class).setup().get();
		home.findViewById(R.id.ecc_search_iv).performClick();
		Intent intent = Screens.nextStarted();
		SearchUI search = Screens.open(intent);
		String none = search.getString(R.string.no_history);
		assertEquals(Arrays.asList((Object) none), history(search));

		TextView box = (TextView) search.findViewById(R.id.ecc_search_nameEdt);
		box.setText("馒头");
		assertEquals(View.VISIBLE, search.findViewById(R.id.ecc_search_btn).getVisibility());
		search.findViewById(R.id.ecc_search_btn).performClick();
		ListView results = ((PullToRefreshListView) search.findViewById(R.id.ecc_search_result_lv)).getRefreshableView();
		Screens.waitFor(() -> Ecc.shopNames(results).equals(Arrays.asList("南翔馒头店")));
		assertEquals("馒头", Ecc.last(LIST_SHOP).param("shopName"));
		assertEquals("1", Ecc.last(LIST_SHOP).param("curPage"));

		// back to the history: the term is kept; a row searches again without saving it twice
		search.findViewById(R.id.ecc_search_delete_rl).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.module_ecc_search_history_ll).getVisibility());
		assertEquals(Arrays.asList((Object) "馒头"), history(search));
		ListView lv = (ListView) search.findViewById(R.id.ecc_search_history_lv);
		int asked = Ecc.count(LIST_SHOP);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ecc_search_history_tv).performClick();
		Screens.waitFor(() -> Ecc.count(LIST_SHOP) == asked + 1 && Ecc.shopNames(results).size() == 1);
		assertEquals(Arrays.asList((Object) "馒头"), history(search));
	}

	@Test
	public void noMatchShowsTheEmptyPanelAndTheFooterClearsTheHistory() {
		SearchUI search = Robolectric.buildActivity(SearchUI.class).setup().get();
		TextView box = (TextView) search.findViewById(R.id.ecc_search_nameEdt);
		box.setText("火锅");
		search.findViewById(R.id.ecc_search_btn).performClick();
		Screens.waitFor(() -> search.findViewById(R.id.ecc_no_search_result_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.ecc_search_result_lv).getVisibility());

		box.setText("");
		assertEquals(Arrays.asList((Object) "火锅"), history(search));
		search.findViewById(R.id.search_history_footer_tv).performClick();
		assertEquals(Arrays.asList((Object) search.getString(R.string.no_history)), history(search));
		// the placeholder row is no term to search for
		ListView lv = (ListView) search.findViewById(R.id.ecc_search_history_lv);
		int asked = Ecc.count(LIST_SHOP);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ecc_search_history_tv).performClick();
		Screens.waitFor(() -> true);
		assertEquals(asked, Ecc.count(LIST_SHOP));
	}

	@Test
	public void aTermThatEndsAnEarlierTermIsKeptToo() {
		SearchUI search = Robolectric.buildActivity(SearchUI.class).setup().get();
		TextView box = (TextView) search.findViewById(R.id.ecc_search_nameEdt);
		box.setText("南翔馒头");
		search.findViewById(R.id.ecc_search_btn).performClick();
		box.setText("馒头");
		search.findViewById(R.id.ecc_search_btn).performClick();
		box.setText("");
		assertEquals(Arrays.asList((Object) "馒头", "南翔馒头"), history(search));
	}
}
