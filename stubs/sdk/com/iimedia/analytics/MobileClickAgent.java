/*
 * Stand-in for the iimedia analytics SDK (not served by any registry): page-view reporting does
 * nothing; there is no analytics service.
 */
package com.iimedia.analytics;

import android.content.Context;

public class MobileClickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
