package com.evdazo.f3.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the program on Robolectric: `mvn -q test -Dtest=AppStart` (not part of the normal test run). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity shell = Screens.startApp();
		System.out.println("On screen (" + shell.getClass().getName() + "):");
		for (String text : Screens.texts(shell.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		Screens.screenshot(shell, "target/screens/start.png");
		System.out.println("Screenshot: target/screens/start.png");
	}
}
