package com.evdazo.f3.android.module.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A product's detail: price, pictures, details, collect and uncollect, dialling, reporting a fake. */
@RunWith(RobolectricTestRunner.class)
public class EcaDetailUITest {

	/** The intent a product row puts. */
	static Intent detail(String productId) {
		return new Intent().setClassName("com.evdazo.f3.ec690528.android", EcaDetailUI.class.getName())
				.putExtra("productID", productId).putExtra("module_type", 1);
	}

	static Activity openLoaded(String productId) {
		StubServer.start();
		Activity ui = Screens.open(detail(productId));
		Screens.waitFor(() -> ((TextView) ui.findViewById(R.id.detail_csStaff)).getText().length() > 0
				|| ((TextView) ui.findViewById(R.id.detail_description)).getText().length() > 0);
		return ui;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsPriceDetailsAndPicturesAndCollectsAndUncollects() {
		StubServer server = StubServer.start();
		Activity ui = openLoaded("112");

		assertEquals("青橙手机 旗舰版", text(ui, R.id.detail_description));
		assertEquals("2599", text(ui, R.id.detail_salesPrice));
		assertEquals(".50", text(ui, R.id.tv_pointPrice));
		assertEquals("2999.00", text(ui, R.id.detail_primePrice));
		assertTrue((((TextView) ui.findViewById(R.id.detail_primePrice)).getPaintFlags()
				& Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("限时价", text(ui, R.id.tv_promotion));
		assertEquals("颜色：黑、白\n内存：8G+256G\n保修：一年", text(ui, R.id.detail_details));
		assertEquals("客服电话: 4008001234", text(ui, R.id.detail_csPhone));
		assertEquals(View.VISIBLE, ui.findViewById(R.id.ecaviewflow).getVisibility());

		ui.findViewById(R.id.detail_collect_btn).performClick();
		Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		ui.findViewById(R.id.detail_collect_btn).performClick();
		Screens.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		List<StubServer.Req> sent = server.received("/ecomA/ManageFavorites");
		assertEquals("1", sent.get(sent.size() - 2).param("OpType"));
		assertEquals("0", sent.get(sent.size() - 1).param("OpType"));
		assertEquals("1", sent.get(sent.size() - 1).param("ModuleType"));
		assertEquals("112", sent.get(sent.size() - 1).param("ProductID"));

		ui.findViewById(R.id.detail_phone_btn).performClick();
		Intent dial = Screens.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
	}

	@Test
	public void aFakeIsReportedWithItsText() {
		StubServer server = StubServer.start();
		Activity ui = openLoaded("112");
		ui.findViewById(R.id.detail_falseproduct_btn).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(EcaReportFalseUI.class.getName(), intent.getComponent().getClassName());
		assertEquals("112", intent.getStringExtra("productID"));
		Activity report = Screens.open(intent);

		report.findViewById(R.id.setting_submit).performClick();
		assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());

		((EditText) report.findViewById(R.id.setting_advice)).setText("图片与实物不符");
		report.findViewById(R.id.setting_submit).performClick();
		Screens.waitFor(report::isFinishing);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		List<StubServer.Req> sent = server.received("/ecomA/AddComplaints");
		assertEquals("图片与实物不符", sent.get(sent.size() - 1).param("Content"));
		assertEquals("1", sent.get(sent.size() - 1).param("ModuleType"));
	}

	@Test
	public void anUnknownProductSaysSoAndItsButtonsWaitForADetail() {
		StubServer.start();
		Activity ui = Screens.open(detail("999"));
		Screens.waitFor(() -> ui.getString(R.string.global_request_nodata).equals(ShadowToast.getTextOfLatestToast()));

		ui.findViewById(R.id.detail_cart_btn).performClick();
		ui.findViewById(R.id.detail_phone_btn).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(ui.isFinishing());
	}
}
