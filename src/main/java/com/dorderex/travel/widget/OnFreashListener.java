/*
 * Callback contract that hands a code string to a view-refresh handler.
 */
package com.dorderex.travel.widget;

public interface OnFreashListener {
	public void onFreashView(String code);
}
