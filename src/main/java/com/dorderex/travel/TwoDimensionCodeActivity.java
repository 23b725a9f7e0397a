/*
 * Reads the "code" string from the launching intent, turns it into a square QR matrix whose side
 * is two thirds of the window width, and shows it as a black-and-white bitmap in the ImageView. If
 * the encoder throws a WriterException, the trace is printed, a toast reports the failure and the
 * image stays empty. The back view finishes the activity.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorderex.travel.utils.MethodUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 电子票二维码
 */
public class TwoDimensionCodeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_2dimention);
		findViewById(R.id.back).setOnClickListener(this);
		ImageView iv = (ImageView) findViewById(R.id.iv_2dimon);
		String code = getIntent().getStringExtra("code");
		// 二维码边长取屏幕宽度的2/3
		int size = MethodUtils.getWindowWidth(this) * 2 / 3;
		try {
			iv.setImageBitmap(createCode(code, size));
		} catch (WriterException e) {
			e.printStackTrace();
			MethodUtils.myToast(this, "二维码生成失败");
		}
	}

	/**
	 * 生成二维码图片
	 */
	private Bitmap createCode(String code, int size) throws WriterException {
		// Width and height are read back from the returned matrix instead of reusing size, because
		// the encoder decides the final dimensions of the matrix.
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE,
				size, size);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row, so module (x, y) lands at y*width + x. For
				// example, with width 300 the module at x=5, y=2 goes to index 605. A set bit
				// becomes a black pixel and a clear bit a white one.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A stride equal to width makes each run of width entries in the array fill exactly one
		// bitmap row, with no padding between rows.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
