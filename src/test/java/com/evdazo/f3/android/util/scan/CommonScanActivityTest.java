package com.evdazo.f3.android.util.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.BindUserPhoneUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipInfoUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The QR scan opened from the personal centre: a gallery picture is decoded and acted on. */
@RunWith(RobolectricTestRunner.class)
public class CommonScanActivityTest {

	private static final String BIND_URL = "http://mod.example/shopuserrelation/shop_user_relation?shopId=";

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
	}

	/** As CentreUI's scan row opens it. */
	private static CommonScanActivity openScan() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonScanActivity.class);
		intent.putExtra("ScanMode", 768);
		return Screens.open(intent);
	}

	private static void logIn(String id, String phone) {
		PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());
		pm.setUserNewId(id);
		pm.setUserNewPhone(phone);
	}

	/** A picture file: the QR code of the text (zxing's encoder), or a blank picture when text is null. */
	private static File picture(String text) throws Exception {
		int size = 300;
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					if (m.get(x, y)) {
						b.setPixel(x, y, Color.BLACK);
					}
				}
			}
		}
		File f = File.createTempFile("scan", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Taps the gallery button and hands back the picture the gallery returns. */
	private static void pickFromGallery(Activity scan, File file) {
		scan.findViewById(R.id.qrcode_g_gallery).performClick();
		Intent pick = Screens.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void aShopQrPictureFromTheGalleryBindsTheUserToTheShop() throws Exception {
		logIn("u1", "13800000000");
		CommonScanActivity scan = openScan();
		assertEquals(scan.getString(R.string.scan_allcode_title),
				((TextView) scan.findViewById(R.id.common_title_TV_center)).getText().toString());

		pickFromGallery(scan, picture(BIND_URL + "s1"));

		Intent info = Screens.nextStarted();
		assertEquals(MemberShipInfoUI.class.getName(), info.getComponent().getClassName());
		assertEquals("星光便利店", info.getStringExtra("binShopName"));
		assertEquals("m-s1-u1", info.getStringExtra("member_id"));
		assertTrue(info.getBooleanExtra("isBindPhoneSuccess", false));
		assertEquals("绑定店铺成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(scan.isFinishing());
		List<StubServer.Req> got = server.received("/shopuserrelation/shop_user_relation");
		assertEquals("u1", got.get(got.size() - 1).param("userId"));
		assertEquals("s1", got.get(got.size() - 1).param("shopId"));
	}

	@Test
	public void otherCodesOpenTheWebPageAndUnreadablePicturesSaySo() throws Exception {
		CommonScanActivity scan = openScan();

		pickFromGallery(scan, picture(null));
		Screens.waitFor(() -> "抱歉，解析失败，换个图片试试。".equals(ShadowToast.getTextOfLatestToast()));

		pickFromGallery(scan, picture("www.example.org/coupon?id=7"));
		Intent page = Screens.nextStarted();
		assertEquals(ScanWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("www.example.org/coupon?id=7", page.getStringExtra("url"));
	}

	@Test
	public void aShopCodeAsksForLoginFirstThenBindsWhenTheLoginReportsBack() throws Exception {
		CommonScanActivity scan = openScan();
		pickFromGallery(scan, picture(BIND_URL + "s1"));
		Intent login = Screens.nextStarted();
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("notloginfalg"));
		assertTrue(login.getBooleanExtra("isFromScan", false));

		// LoginUI, once logged in, tells the scan screen so
		logIn("u3", "13700000000");
		scan.sendBroadcast(new Intent("com.evdazo.f3.scan.bindphone").putExtra("bindSuccess", true));
		Intent info = Screens.nextStarted();
		assertEquals(MemberShipInfoUI.class.getName(), info.getComponent().getClassName());
		assertEquals("m-s1-u3", info.getStringExtra("member_id"));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void aUserWithoutAMobileNumberBindsOneFirstAndAnUnknownShopIsReported() throws Exception {
		logIn("u4", "40000000001");
		CommonScanActivity scan = openScan();
		pickFromGallery(scan, picture(BIND_URL + "s1"));
		Intent bind = Screens.nextStarted();
		assertEquals(BindUserPhoneUI.class.getName(), bind.getComponent().getClassName());
		assertEquals("1", bind.getStringExtra("opertype_extras"));
		assertTrue(bind.getBooleanExtra("isScanBindPhone", false));

		logIn("u4", "13600000000");
		pickFromGallery(scan, picture(BIND_URL + "s9"));
		Screens.waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(scan.isFinishing());
	}

	@Test
	public void aShopCodeTheServerCannotBindSaysSo() throws Exception {
		Screens.logIn("13800000000", "123456");
		CommonScanActivity scan = openScan();
		pickFromGallery(scan, picture("http://mod.example/old/shopuserrelation/shop_user_relation?shopId=s1"));
		Screens.waitFor(() -> "绑定店铺失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(scan.isFinishing());
	}
}
