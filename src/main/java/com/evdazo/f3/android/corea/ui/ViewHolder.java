/*
 * Holds one list row's icon and title views so they can be reused without looking them up again.
 */
package com.evdazo.f3.android.corea.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView icon;
    TextView title;
}
