/*
 * Finishes the given activity, then replaces its closing transition with the zoom enter and exit
 * animations.
 */
package com.dorderex.travel.utils;

import android.app.Activity;

import com.dorderex.travel.R;

/**
 * 界面切换动画
 */
public class AnimationUtil {

	/** 关闭界面并播放缩放动画 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
