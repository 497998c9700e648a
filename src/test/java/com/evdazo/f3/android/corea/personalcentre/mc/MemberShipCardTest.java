package com.evdazo.f3.android.corea.personalcentre.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

/** The card home, opened from the personal centre's member card row. */
@RunWith(RobolectricTestRunner.class)
public class MemberShipCardTest {

	private static MemberShipCardUI openCard(String userId, String phone) {
		CentreUI centre = McUser.openCentre(userId, phone);
		centre.findViewById(R.id.membership_card_rl).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(MemberShipCardUI.class.getName(), intent.getComponent().getClassName());
		return Screens.open(intent);
	}

	private static String text(android.app.Activity card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	@Test
	public void cardHomeShowsTheMembersCardFromTheServer() {
		MemberShipCardUI card = openCard("u1001", "13800001111");
		Screens.waitFor(() -> text(card, R.id.card_NO_tv).equals("NO.6905280001"));

		assertEquals("银卡会员", text(card, R.id.lever_name_tv));
		assertEquals("排名第2位", text(card, R.id.lever_rank_tv));
		assertEquals("120", text(card, R.id.experience_tv));
		assertEquals("距离下一等级还需80经验值", text(card, R.id.task_hint_tv));
		assertEquals("金卡", text(card, R.id.next_lever_tv));
		assertEquals("易达会员卡", text(card, R.id.name_tv));
		assertEquals(View.GONE, card.findViewById(R.id.card_mask_iv).getVisibility());
		assertEquals("u1001", McUser.last("/app/mc_card_set!initCardSet.action").param("termuserId"));
	}

	@Test
	public void cardHomeShowsTheCachedCardBeforeTheFreshOne() {
		MemberShipCardUI first = openCard("u1002", "13800002222");
		Screens.waitFor(() -> text(first, R.id.lever_name_tv).equals("金卡会员"));
		first.finish();
		// the member gains a level meanwhile
		McUser.member("u1002").put("experienceValue", 1200);

		MemberShipCardUI again = Screens.open(new Intent(first, MemberShipCardUI.class));
		assertEquals("金卡会员", text(again, R.id.lever_name_tv));
		Screens.waitFor(() -> text(again, R.id.lever_name_tv).equals("钻石会员"));
		assertEquals("您已达到最高等级", text(again, R.id.task_hint_tv));
	}

	@Test
	public void withoutACardTheUserClaimsOneWithACaptchaAndTheHomeReloads() {
		MemberShipCardUI card = openCard("u2001", "13900003333");
		Screens.waitFor(() -> card.findViewById(R.id.card_mask_iv).getVisibility() == View.VISIBLE);
		assertEquals("普通会员", text(card, R.id.lever_name_tv));
		// the card's tiles wait for a card
		card.findViewById(R.id.mine_blance_rl).performClick();
		assertEquals("请先登录或领取会员卡", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(card).getNextStartedActivity());

		card.findViewById(R.id.get_card_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MemberShipGetCardDialog);
		EditText phone = (EditText) dialog.findViewById(R.id.phone_et);
		assertTrue(phone.isEnabled());
		phone.setText("13900003333");
		dialog.findViewById(R.id.get_captcha_btn).performClick();
		Screens.waitFor(() -> dialog.findViewById(R.id.count_down_tv).getVisibility() == View.VISIBLE);
		((EditText) dialog.findViewById(R.id.captcha_et)).setText(McUser.captchaSent("13900003333", 4));
		dialog.findViewById(R.id.confirm_btn).performClick();

		Screens.waitFor(() -> text(card, R.id.card_NO_tv).startsWith("NO.690528"));
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!dialog.isShowing());
		assertEquals(View.GONE, card.findViewById(R.id.card_mask_iv).getVisibility());
		StubServer.Req claim = McUser.last("/app/mc_member!getCard.action");
		assertEquals("mu2001", claim.param("memberId"));
		assertEquals("cs690528", claim.param("cardSetId"));
	}

	@Test
	public void theCardsShopsAndManualOpenFromTheCardHome() {
		MemberShipCardUI card = openCard("u1001", "13800001111");
		Screens.waitFor(() -> text(card, R.id.card_NO_tv).equals("NO.6905280001"));

		card.findViewById(R.id.membership_card_store_rl).performClick();
		Intent shopsIntent = Screens.nextStarted();
		assertEquals(MemberShipCartShopsUI.class.getName(), shopsIntent.getComponent().getClassName());
		MemberShipCartShopsUI shops = Screens.open(shopsIntent);
		Screens.waitFor(() -> text(shops, R.id.info_tv).equals("店铺数量为:3"));
		assertEquals("m1001", McUser.last("/app/mc_store!page.action").param("memberId"));

		card.findViewById(R.id.membership_card_manual_rl).performClick();
		Intent manualIntent = Screens.nextStarted();
		assertEquals(MemberShipCartManualInfoUI.class.getName(), manualIntent.getComponent().getClassName());
		MemberShipCartManualInfoUI manual = Screens.open(manualIntent);
		Screens.waitFor(() -> text(manual, R.id.info_tv).startsWith("会员卡使用说明："));
		assertEquals("cs690528", McUser.last("/app/mc_card_set!getExplain.action").param("cardSetId"));
	}

	@Test
	public void aCardSetWithoutTextColoursShowsTheCardInWhite() {
		java.util.Map<String, Object> set = StubServer.start().store.map("mcCardSet");
		Object nameColor = set.put("cardnamecolor", "");
		Object noColor = set.put("cardnotextcolor", null);
		try {
			MemberShipCardUI card = openCard("u1001", "13800001111");
			TextView cardNo = (TextView) card.findViewById(R.id.card_NO_tv);
			Screens.waitFor(() -> cardNo.getText().toString().equals("NO.6905280001")
					&& cardNo.getCurrentTextColor() == android.graphics.Color.WHITE);

			assertEquals("易达会员卡", text(card, R.id.name_tv));
			assertEquals(android.graphics.Color.WHITE, ((TextView) card.findViewById(R.id.name_tv)).getCurrentTextColor());
		} finally {
			set.put("cardnamecolor", nameColor);
			set.put("cardnotextcolor", noColor);
		}
	}
}
