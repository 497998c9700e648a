package com.evdazo.f3.android.module.snsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The older circle chat, started the way its extras say: its messages, a new one, a message's comments. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** The chat of my default circle, the user known to the server through the circle tab. */
	private static Activity openChat() {
		CircleHomeTest.logIn(null);
		Activity home = CircleHomeTest.openCircleTab();
		ListView mine = CircleHomeTest.circles(home);
		Screens.waitFor(() -> mine.getChildCount() > mine.getHeaderViewsCount());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YYChatListUI.class);
		intent.putExtra("circle", CircleHomeTest.circleAt(mine, 0));
		intent.putExtra("module_type", 1);
		return Screens.open(intent);
	}

	private static ListView rows(Activity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.pullable_scroll)).getRefreshableView();
	}

	private static View rowOf(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theChatListsTheMessagesAndSendsANewOne() {
		StubServer server = StubServer.start();
		Activity chat = openChat();
		ListView list = rows(chat);
		// each row: the message, then its comments, as "name:text"
		Screens.waitFor(() -> rowOf(list, "张管理:欢迎大家") != null && rowOf(list, "李四:周五聚餐") != null);
		assertTrue(Screens.texts(rowOf(list, "李四:周五聚餐")).contains("张管理:好的"));

		BottomInputView input = (BottomInputView) chat.findViewById(R.id.input_bottom);
		// the input opens on voice: the user switches to text and types
		input.findViewById(R.id.btn_change).performClick();
		input.getEtInput().performClick();
		input.getEtInput().requestFocus();
		// Robolectric's activity reports the focus it is told of
		Shadows.shadowOf(chat).setCurrentFocus(input.getEtInput());
		input.getEtInput().setText("大家好");
		input.getBtnSubmit().performClick();
		Screens.waitFor(() -> Screens.texts(list).stream().anyMatch(t -> t.endsWith(":大家好")));
		StubServer.Req sent = server.received("/SNSC/api/SendMessage").get(server.received("/SNSC/api/SendMessage").size() - 1);
		assertEquals("大家好", sent.param("MContent"));
		assertEquals("1", sent.param("CID"));
		assertEquals("0", sent.param("ParentID"));
	}

	@Test
	public void aMessagesCommentsAndANewComment() {
		StubServer server = StubServer.start();
		Activity chat = openChat();
		ListView list = rows(chat);
		Screens.waitFor(() -> rowOf(list, "李四:周五聚餐") != null);
		rowOf(list, "李四:周五聚餐").findViewById(R.id.ll_comments).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(YYCommentListUI.class.getName(), intent.getComponent().getClassName());
		Activity comments = Screens.open(intent);
		Screens.waitFor(() -> Screens.texts(comments.findViewById(R.id.list)).contains("张管理:好的"));

		((EditText) comments.findViewById(R.id.et_comment)).setText("我也去");
		comments.findViewById(R.id.btn_submit).performClick();
		Screens.waitFor(comments::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(comments).getResultCode());
		assertEquals("发送消息成功", ShadowToast.getTextOfLatestToast());
		StubServer.Req sent = server.received("/SNSC/api/SendMessage").get(server.received("/SNSC/api/SendMessage").size() - 1);
		assertEquals("我也去", sent.param("MContent"));
		assertEquals("2", sent.param("ParentID"));
		assertTrue(server.received("/SNSC/api/GetCmtsByMID").size() > 0);
	}

	@Test
	public void aNewTopicWithAPictureFromTheAlbum() throws Exception {
		StubServer server = StubServer.start();
		Activity chat = openChat();
		YYCircle circle = (YYCircle) chat.getIntent().getSerializableExtra("circle");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YYChatAddUI.class);
		intent.putExtra("circle", circle);
		Activity add = Screens.open(intent);

		((EditText) add.findViewById(R.id.edit)).setText("今天的晚霞");
		// the picture button's menu, then its first entry: the album
		add.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
		Intent album = Shadows.shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, album.getAction());
		java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		Shadows.shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
		Screens.waitFor(() -> server.received("/SNSC/api//UploadFile").size() > 0
				&& ((android.widget.ImageView) add.findViewById(R.id.btn_add_img)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

		add.findViewById(R.id.btnSend).performClick();
		Screens.waitFor(add::isFinishing);
		assertEquals("发表话题成功~", ShadowToast.getTextOfLatestToast());
		StubServer.Req sent = server.received("/SNSC/api/SendMessage").get(server.received("/SNSC/api/SendMessage").size() - 1);
		assertEquals("今天的晚霞", sent.param("MContent"));
		// org.json writes "/" as "\\/"
		assertTrue(sent.param("ImgUrl").replace("\\/", "/").startsWith("http://module.service.example/SNSC/resource/"));
	}
}
