/*
 * Indicator contract: receives its ViewFlow, view switches and scroll changes.
 */
package com.weltazo.luting.activity;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}
