/*
 * Keeps a static reference to the running Application, set in onCreate, so getApplication returns
 * null before that point. It also configures the global ImageLoader singleton once, with default
 * display options that cache images both in memory and on disk.
 */
package com.dorderex.travel.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	private static MyApplication application;

	public static MyApplication getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// 图片加载: 内存与磁盘缓存
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Initializing here, when the process starts, means the loader is configured before any
		// activity asks it for an image.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}
}
