package com.evdazo.f3.android.util.udview;

import android.view.View;

/**
 * Interface that allows access to setEmptyView & setEmptyViewInternal in
 * AdapterView.
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
