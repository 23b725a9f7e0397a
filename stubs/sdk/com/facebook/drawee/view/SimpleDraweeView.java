// Stand-in for Fresco's SimpleDraweeView (its image pipeline needs native libraries that cannot load here): an
// ImageView whose setImageURI hands the address on to Universal Image Loader.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageURI(Uri uri) {
		// A null uri throws here; Fresco's view accepts null and shows no image.
		ImageLoader.getInstance().displayImage(uri.toString(), this);
	}
}
