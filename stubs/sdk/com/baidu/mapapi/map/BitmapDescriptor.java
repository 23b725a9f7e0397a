// Stand-in for the Baidu map SDK: a marker icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 回收图片 */
	public void recycle() {
		bitmap.recycle();
	}
}
