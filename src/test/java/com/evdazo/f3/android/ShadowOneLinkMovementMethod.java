package com.evdazo.f3.android;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Test-side host gap: Robolectric's own shadow hands out a new LinkMovementMethod on every getInstance(), while the
 * platform keeps one. FaceTextView/FaceEditText set it inside setText, and TextView re-sets the text whenever the
 * movement method changes, so with a new one each time they recurse without end. This gives the platform's one.
 */
@Implements(LinkMovementMethod.class)
public class ShadowOneLinkMovementMethod {

	private static LinkMovementMethod sInstance;

	@Implementation
	protected static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LinkMovementMethod();
		}
		return sInstance;
	}

	@Resetter
	public static void reset() {
		sInstance = null;
	}
}
