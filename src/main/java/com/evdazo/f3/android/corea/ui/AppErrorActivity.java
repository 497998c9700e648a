/*
 * Displays a static error screen from the framework_app_error layout, with no logic beyond setting
 * that content view.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.os.Bundle;

import com.evdazo.f3.ec690528.android.R;

public class AppErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_app_error);
    }


}
