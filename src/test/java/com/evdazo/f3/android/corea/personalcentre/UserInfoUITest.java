package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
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
import java.util.Calendar;
import java.util.Map;

/** Editing the profile (UserInfoUI, ChangeUserInfoUI): a field, gender, birthday, avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoUITest {

	@Before
	public void server() {
		StubServer.start();
	}

	static Activity userInfo(String id, String phone) {
		Map<String, Object> me = Pc.thirdPartyUser(id, phone);
		me.put("Name", "老王");
		me.put("HasPhone", 0);
		Activity ui = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoUI.class));
		Screens.waitFor(() -> "老王".equals(CentreUITest.text(ui, R.id.nickNameTv)));
		return ui;
	}

	@Test
	public void editTheNicknameThroughItsEditScreen() {
		Activity ui = userInfo("t61", "13900000161");
		ui.findViewById(R.id.nickNameLayout).performClick();
		Screens.finishForResult(ui, edit -> {
			EditText field = (EditText) edit.findViewById(R.id.updateEdt);
			assertEquals("老王", field.getText().toString());
			field.setText("");
			edit.findViewById(R.id.btn_top_right).performClick();
			assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
			field.setText("王大锤");
			edit.findViewById(R.id.btn_top_right).performClick();
		});
		Screens.waitFor(() -> "王大锤".equals(CentreUITest.text(ui, R.id.nickNameTv)));
		assertEquals("王大锤", Pc.user("t61").get("Name"));
		assertEquals(null, Pc.last("/app/app_terminal_user!updateUserInfo.action").param("Signature"));
	}

	@Test
	public void genderFromTheSheetAndABirthdayNotInTheFuture() {
		Activity ui = userInfo("t62", "13900000162");
		ui.findViewById(R.id.user_sex_ll).performClick();
		Screens.waitFor(() -> find(ui.getWindow().getDecorView(), ui.getString(R.string.select_female)) != null);
		find(ui.getWindow().getDecorView(), ui.getString(R.string.select_female)).performClick();
		Screens.waitFor(() -> Integer.valueOf(2).equals(Pc.user("t62").get("Sex"))
				&& ui.getString(R.string.select_female).equals(CentreUITest.text(ui, R.id.user_sex_Tv)));

		ui.findViewById(R.id.birthdayLayout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.YEAR, 1);
		picker.updateDate(next.get(Calendar.YEAR), 0, 15);
		Screens.waitFor(picker::isShowing);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String wrong = ui.getString(R.string.usercenre_userinfo_birthday_wrong);
		Screens.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((Number) Pc.user("t62").get("Birthday")).intValue());

		ui.findViewById(R.id.birthdayLayout).performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> "05-20".equals(CentreUITest.text(ui, R.id.birthdayTv)));
		assertTrue(Long.parseLong((String) Pc.user("t62").get("Birthday")) > 0);
	}

	@Test
	public void avatarFromAPickedPictureIsUploadedAndShown() throws Exception {
		Activity ui = userInfo("t63", "13900000163");
		ImageView head = (ImageView) ui.findViewById(R.id.headPhotoImg);
		Drawable before = head.getDrawable();
		ui.findViewById(R.id.headPhotoLayout).performClick();
		View pick = ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_header_picture);
		pick.performClick();

		// the gallery hands back a picture, the crop screen writes its result where it was asked to
		Intent gallery = Screens.nextStarted();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.bmp");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(bmp());
		}
		shadowOf(ui).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = Screens.nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cropped.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			out.write(bmp());
		}
		shadowOf(ui).receiveResult(crop, Activity.RESULT_OK, new Intent());

		Screens.waitFor(() -> String.valueOf(Pc.user("t63").get("Icon")).startsWith("http://upload.example/"));
		StubServer.Req upload = Pc.last("/app/upload!index.action");
		assertEquals("t63", upload.param("UserId"));
		assertTrue(upload.secure);
		Screens.waitFor(() -> head.getDrawable() != before && head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 2);
		assertNotEquals(before, head.getDrawable());
	}

	/** Showing a male user's profile only shows it: no update goes to the server. */
	@Test
	public void showingTheProfileSendsNoUpdate() {
		Screens.logIn("13800000000", "123456");
		int updates = StubServer.start().received("/app/app_terminal_user!updateUserInfo.action").size();
		Activity ui = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoUI.class));
		Screens.waitFor(() -> "小明".equals(CentreUITest.text(ui, R.id.nickNameTv)));
		long settled = System.currentTimeMillis() + 2000;
		Screens.waitFor(() -> System.currentTimeMillis() > settled);

		assertEquals(ui.getString(R.string.select_male), CentreUITest.text(ui, R.id.user_sex_Tv));
		assertEquals(updates, StubServer.start().received("/app/app_terminal_user!updateUserInfo.action").size());
	}

	/** A 2x2 24-bit BMP whose bytes are all below 0x80. */
	static byte[] bmp() {
		byte[] b = new byte[70];
		byte[] head = {'B', 'M', 70, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, 1, 0, 24, 0,
				0, 0, 0, 0, 16, 0, 0, 0, 0x13, 0x0B, 0, 0, 0x13, 0x0B, 0, 0};
		System.arraycopy(head, 0, b, 0, head.length);
		for (int i = 54; i < 70; i++) {
			b[i] = (byte) ((i % 8 < 6) ? 0x40 + i % 3 * 0x10 : 0);
		}
		return b;
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
