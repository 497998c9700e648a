package com.evdazo.f3.android.corea.personalcentre.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.ec690528.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The points history (personal centre's points button) and the experience history (card home's experience tile). */
@RunWith(RobolectricTestRunner.class)
public class MemberShipPointAndExperienceTest {

	@Test
	public void pointsHistoryIsPagedWithAMonthHeaderPerYearAndMonth() {
		CentreUI centre = McUser.openCentre("u1001", "13800001111");
		centre.findViewById(R.id.point_btn_rl).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(MemberShipPointUI.class.getName(), intent.getComponent().getClassName());
		MemberShipPointUI points = Screens.open(intent);
		assertEquals("积分", ((TextView) points.findViewById(R.id.content_tv_title)).getText().toString());
		Screens.waitFor(() -> McUser.rows(points).size() == 10);

		List<List<String>> rows = McUser.rows(points);
		assertEquals(Arrays.asList("12月", "积分抵扣", "2026-12-10 10:00:00", "-20"), rows.get(0));
		assertEquals(Arrays.asList("消费送积分", "2026-12-05 10:00:00", "￥10"), rows.get(1));
		assertEquals("m1001", McUser.last("/app/mc_point_log!listPointLog").param("memberId"));

		McUser.scrollToEnd((ListView) points.findViewById(R.id.listView));
		Screens.waitFor(() -> McUser.rows(points).size() == 13);
		assertEquals("2", McUser.last("/app/mc_point_log!listPointLog").param("curPage"));
		// December of the year before starts its own month
		assertEquals(Arrays.asList("12月", "签到", "2025-12-05 10:00:00", "￥21"), McUser.rows(points).get(12));
	}

	@Test
	public void experienceHistoryOpensFromTheCardHomeAndIsPaged() {
		CentreUI centre = McUser.openCentre("u1001", "13800001111");
		centre.findViewById(R.id.membership_card_rl).performClick();
		MemberShipCardUI card = Screens.open(Screens.nextStarted());
		TextView cardNo = (TextView) card.findViewById(R.id.card_NO_tv);
		Screens.waitFor(() -> cardNo.getText().toString().equals("NO.6905280001"));

		card.findViewById(R.id.mc_experience_rl).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(MemberShipExperienceUI.class.getName(), intent.getComponent().getClassName());
		MemberShipExperienceUI experience = Screens.open(intent);
		assertEquals("120", ((TextView) experience.findViewById(R.id.mime_balance_tv)).getText().toString());
		Screens.waitFor(() -> McUser.rows(experience).size() == 10);
		assertEquals(Arrays.asList("12月", "消费得经验", "2026-12-06 10:00:00", "￥5"), McUser.rows(experience).get(0));

		McUser.scrollToEnd((ListView) experience.findViewById(R.id.listView));
		Screens.waitFor(() -> McUser.rows(experience).size() == 11);
		assertEquals("m1001", McUser.last("/app/mc_experience_level!listExperience").param("memberId"));
		assertTrue(McUser.rows(experience).get(10).contains("2026-02-06 10:00:00"));
	}
}
