/*
 * Indicator bound to a ViewFlow that receives its view switches and scroll offsets.
 */
package com.evdazo.f3.android.util.udview.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
