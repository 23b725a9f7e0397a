/*
 * Runs a splash screen that shows the advert image cached on external storage, then asks the
 * server for the current advert and moves on to MainActivity. The server's JSON is turned into a
 * NavigatorBean and kept in SharePrefUitl along with the image path and advert id, so the next
 * launch can show the picture before the request returns. A background thread downloads and saves
 * the picture when the id has changed or the file is gone. The handler either advances three
 * seconds after a good reply or leaves at once on failure, and a tap on the image opens
 * MainActivity with the advert's link. The isOpen flag lets only the first of these exits start
 * MainActivity.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.dorderex.travel.bean.NavigatorBean;
import com.dorderex.travel.utils.RequestThread;
import com.dorderex.travel.utils.SharePrefUitl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航页
 *
 */
public class NavigatorActivity extends Activity implements View.OnClickListener {
	private ImageView imageView;
	private Button jump;
	private NavigatorBean bean;
	private NavigatorBean navigatorBean;
	/**
	 * Set by the first exit taken, so a later button press or the pending delayed message does not
	 * open MainActivity a second time.
	 */
	private boolean isOpen = false;
	private SharePrefUitl sharePrefUitl;

	private String TAG = "NavigatorActivity--->";

	/**
	 * Message 1 is the delayed auto-advance; message NavigatorInfo carries the result of the request
	 * started in loadData, with arg1 0 for success and 1 for failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				startIndexPage(null);
			}
			if (msg.what == RequestThread.NavigatorInfo) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					String ret = String.valueOf(msg.obj);
					parseJson(ret);
					// The three-second delay is sent even when parseJson catches a JSON error, so
					// a malformed reply still ends in the automatic advance.
					handler.sendEmptyMessageDelayed(1, 3000);
					break;
				// Leaves at once, with no extras, and does not check or set isOpen.
				case RequestThread.REQUEST_DATA_FAIL:
					Intent intent = new Intent(NavigatorActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigator);
		sharePrefUitl = SharePrefUitl.getInstance(this);
		initView();
	}

	// 初始化View
	private void initView() {
		// 获取默认的ImageView
		imageView = (ImageView) findViewById(R.id.act_navigator_image);
		jump = (Button) findViewById(R.id.act_navigator_jump);
		jump.setOnClickListener(this);
		// 判断本地是否存在默认图片
		if (imageIsExist()) {
			// 获得存放的图片路径
			Bitmap bitmap = getDiskBitmap(sharePrefUitl.getImageFile());
			imageView.setImageBitmap(bitmap);
		}
		imageView.setOnClickListener(this);
		loadData();
	}

	// 加载数据
	private void loadData() {
		String httpStr = "?token=YOUR_API_TOKEN";
		new RequestThread(RequestThread.NavigatorInfo, RequestThread.GET, handler, httpStr, null).start();
	}

	@Override
	public void onClick(View v) {
		// Read again on every click, so a tap sees the bean saved by parseJson, or the previous
		// launch's bean if the request has not returned yet.
		navigatorBean = sharePrefUitl.getNavigatorInfo();
		switch (v.getId()) {
		case R.id.act_navigator_image:
			// With no stored bean, a tap on the image does nothing and the screen waits for the
			// button or the timer.
			if (navigatorBean != null) {
				// Setting isOpen here makes the delayed message that is still pending do nothing
				// when it arrives.
				isOpen = true;
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("skip_link", navigatorBean.getSkip_link());
				intent.putExtra("nav", "1");
				intent.putExtra("id", navigatorBean.getLink_id());
				startActivity(intent);
				finish();
			}
			break;
		case R.id.act_navigator_jump:
			startIndexPage(null);
			break;
		}
	}

	/**
	 * 获取sd卡图片
	 * 
	 * @param pathString
	 *            图片路径
	 * @return
	 */

	private Bitmap getDiskBitmap(String pathString) {
		// Yields null if the file is missing or cannot be decoded; any exception is swallowed.
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * A BitmapDrawable hands back its own bitmap. A NinePatchDrawable is drawn at its intrinsic
	 * size onto a new bitmap, which is ARGB_8888 unless the drawable is opaque, in which case it
	 * is RGB_565. Any other drawable type gives null.
	 */
	public Bitmap drawableBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			bitmap = bd.getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 保存图片到sd卡
	 * 
	 * @param context
	 *            上下文
	 * @param bmp
	 *            Bitmap对象
	 */
	public void saveImage(Context context, Bitmap bmp) {
		// Every save writes to the same file name in the same directory, so each new advert
		// overwrites the last.
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"/com.wsfk.travel/Image");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		fileName = "navigatorImage.jpg";
		File file = new File(appDir, fileName);
		// The path is recorded before the bytes are written; imageIsExist later checks the file
		// itself, not this record.
		sharePrefUitl.saveImageFile(file.getAbsolutePath());
		Log.i(TAG, "filepath" + file.getAbsolutePath());
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG at quality 100, the highest the compressor accepts.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// 文件写好后再通知图库扫描它
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Also adds a copy to the system image store, titled with the same file name; a failure
		// here is only logged.
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} // 这里把图片的完整路径，和图片的名称随便取一个就行了
	}

	/**
	 * Static; it holds the name last assigned in saveImage.
	 */
	private static String fileName;

	/**
	 * Gives the same directory that saveImage writes to, creating it if needed, or null when
	 * external storage is not mounted.
	 */
	public static File getImageSaveFilePath() {
		File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/com.wsfk.travel/Image");
			if (!file.isDirectory())
				file.mkdirs();
		}
		return file;
	}

	/**
	 * 判断当前图片是否存在
	 */
	public boolean imageIsExist() {
		// 获取当前图片所在的路径
		File file = new File(sharePrefUitl.getImageFile());
		// 判断图片是否存在
		return file.exists();
	}

	/**
	 * Expects a top-level object with a "data" object, which Gson maps onto NavigatorBean.
	 */
	private void parseJson(String ret) {
		try {
			JSONObject object = new JSONObject(ret);
			JSONObject data = object.getJSONObject("data");
			Log.i(TAG, data.toString());
			bean = new Gson().fromJson(data.toString(), NavigatorBean.class);
			if (null != bean) {
				Log.i(TAG, bean.getUrl());
				String savedId = sharePrefUitl.getId();
				// Downloads when the server's id differs from the saved one or the file is
				// missing. For example, saved id "5" and server id "6" with the file present keeps
				// the old picture on screen for now and stores the new one for the next launch.
				if (!bean.getId().equals(savedId) || !imageIsExist()) {
					// Only when nothing is on screen yet is the URL shown straight away.
					if (!imageIsExist()) {
						ImageLoader.getInstance()
								.displayImage(bean.getUrl(), imageView);
					}
					// loadImageSync blocks until the picture is fetched, so it runs off the main
					// thread; saveImage and saveId are also called from this thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							Bitmap bitmap = ImageLoader.getInstance()
									.loadImageSync(bean.getUrl());
							if (null != bitmap) {
								saveImage(NavigatorActivity.this, bitmap);
								sharePrefUitl.saveId(bean.getId());
							}
						}
					}).start();
				}
				// The id is saved by the download thread once its image is stored, so a failed
				// download is tried again at the next launch; the bean is saved at once.
				imageView.setOnClickListener(this);
				sharePrefUitl.saveNavigatorInfo(bean);
			} else {
				Intent intent = new Intent(NavigatorActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both calls in this class pass null, so the AD_URL extra is never added from here.
	 */
	private void startIndexPage(String adUrl) {
		if (!isOpen) {
			isOpen = true;
			Intent intent = new Intent(this, MainActivity.class);
			if (!TextUtils.isEmpty(adUrl)) {
				intent.putExtra("AD_URL", adUrl);
			}
			startActivity(intent);
			finish();
		}
	}
}
