package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** An uncaught exception anywhere in the program is logged and shows the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest {

	@Test
	public void uncaughtExceptionShowsTheCrashScreenAndWritesTheLog() throws Exception {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		worker.start();
		worker.join();

		Intent shown = Screens.nextStarted();
		assertEquals(AppErrorActivity.class.getName(), shown.getComponent().getClassName());
		Activity error = Screens.open(shown);
		assertEquals(Arrays.asList("程序出现异常，请重新打开"), Screens.texts(error.getWindow().getDecorView()));

		boolean logged = false;
		for (File log : new File(Constants.TT_CRASH).listFiles()) {
			logged |= new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("IllegalStateException: boom");
		}
		assertTrue(logged);
	}
}
