package com.evdazo.f3.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.evdazo.f3.android.corea.personalcentre.AccountManagerUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.WelcomeUINew;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Test-side driver: starts screens the way the program does and follows the activities they start. */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper, its clock moving on, until the condition holds (background work is waited for). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The broadcasts the app has sent so far, copied: the app's threads may broadcast while a test reads. */
	public static List<Intent> broadcasts() {
		return new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
	}

	/** The next activity the app started, waiting for it. */
	public static Intent nextStarted() {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity the parent started for a result, waits until it finishes and hands its result back. */
	public static Activity finishForResult(Activity parent, Consumer<Activity> leave) {
		Intent intent = nextStarted();
		Activity child = open(intent);
		if (leave != null) {
			leave.accept(child);
		}
		waitFor(child::isFinishing);
		ShadowActivity sc = shadowOf(child);
		shadowOf(parent).receiveResult(intent, sc.getResultCode(), sc.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return child;
	}

	/** The program's start: App, the launcher, the shell, its cover and the first-run guide. */
	public static Activity startApp() {
		StubServer.start();
		Robolectric.buildActivity(WelcomeUINew.class).setup();
		Activity shell = open(nextStarted());
		finishForResult(shell, null);
		finishForResult(shell, help -> ((ViewPager) help.findViewById(R.id.home_viewpager)).setCurrentItem(3));
		waitFor(() -> current(shell) != null);
		return shell;
	}

	/** Logs a user in on LoginUI as LoginUI.goToLogin opens it, typing phone and password; returns the finished LoginUI. */
	public static Activity logIn(String phone, String password) {
		StubServer.start();
		Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginUI.class).putExtra(LoginUI.NOTLOGINFLAG, LoginUI.LOGIN));
		((TextView) login.findViewById(R.id.nameEdt)).setText(phone);
		((TextView) login.findViewById(R.id.psdEdt)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** Logs the user out with the account screen's button (AccountManagerUI, as the personal centre opens it). */
	public static void logOut() {
		Activity account = open(new Intent(RuntimeEnvironment.getApplication(), AccountManagerUI.class));
		account.findViewById(R.id.account_logout_btn).performClick();
		waitFor(account::isFinishing);
	}

	/** The activity a tab shell shows in its current tab. */
	public static Activity current(Activity shell) {
		return ((ActivityGroup) shell).getLocalActivityManager().getCurrentActivity();
	}

	/** The texts of the shown TextViews (buttons included) below a view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Waits until an image view shows a picture w pixels wide, and returns it. */
	public static Bitmap picture(ImageView v, int w) {
		waitFor(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == w);
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity a, String path) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
