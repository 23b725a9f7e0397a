/*
 * Builds and uploads a photo post made of a chosen sight or activity, a text, and one or more
 * images picked from content providers. The target is chosen through ChoiceActivity and images
 * through ACTION_GET_CONTENT; both return in onActivityResult, which fills flag, id and listImage.
 * Publishing validates these values, then a background thread writes a multipart POST in upload
 * and passes the response to the main-thread handler in a Message. The handler stores the new
 * token and closes the page, or shows an error. PicAdapter renders listImage plus one trailing add
 * cell.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.releasepic.ImageItem;
import com.dorderex.travel.utils.Constants;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布晒图: 选择景点或活动, 输入内容, 添加图片后上传
 */
public class ReleasePicActivity extends Activity implements View.OnClickListener {

	/** 晒图上传地址(接在上传服务器后) */
	public static final String UPLOAD_PATH = "/Api/Share/add";
	/** 选择景点/活动 */
	private static final int REQUEST_CHOICE = 1;
	/** 选择图片 */
	private static final int REQUEST_PICK = 2;
	/** 上传结果 */
	private static final int UPLOAD = 1;

	/**
	 * Shows the name that ChoiceActivity returned for the chosen target.
	 */
	private TextView tvName;
	private EditText etContent;
	private GridView gvPic;
	/**
	 * Grid adapter that reads listImage directly, so calling notifyDataSetChanged after each added
	 * image refreshes the grid.
	 */
	private PicAdapter adapter;
	/** 已选图片 */
	private List<ImageItem> listImage = new ArrayList<ImageItem>();
	/** 所选景点或活动: flag为sight或play */
	private String flag, id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_pic);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.title_activity_release_pic));
		tvName = (TextView) findViewById(R.id.release_tvname);
		etContent = (EditText) findViewById(R.id.release_etcontent);
		gvPic = (GridView) findViewById(R.id.release_noScrollgridview);
		adapter = new PicAdapter();
		gvPic.setAdapter(adapter);
		// 最后一格为添加图片
		gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The position equals the list size only for the trailing add cell, and taps on
				// existing images do nothing. With 2 images, positions 0 and 1 are photos and
				// position 2 opens the picker.
				if (position == listImage.size()) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_PICK);
				}
			}
		});
		findViewById(R.id.release_rlselectsight).setOnClickListener(this);
		findViewById(R.id.release_tvrelease).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.release_rlselectsight:// 选择景点
			startActivityForResult(new Intent(this, ChoiceActivity.class),
					REQUEST_CHOICE);
			break;
		case R.id.release_tvrelease:// 发布
			// id is set only by a ChoiceActivity result, so publishing is blocked until a target
			// is chosen. An empty text is allowed.
			if (MethodUtils.isEmpty(id)) {
				MethodUtils.myToast(this, "请先选择景点");
				break;
			}
			if (listImage.isEmpty()) {
				MethodUtils.myToast(this, "请添加图片");
				break;
			}
			MethodUtils.LoadingDialog(this);
			// LinkedHashMap keeps insertion order, so the form fields are written as token, type,
			// id and content.
			final Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("token", UserInfo.getInstance().getToken());
			map.put("type", flag);
			map.put("id", id);
			map.put("content", etContent.getText().toString().trim());
			// The upload runs off the main thread. The handler was created on the main thread, so
			// handleMessage runs there and can touch the views.
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = UPLOAD;
					String ret = "";
					try {
						ret = upload(map);
						// A reply counts as success only if checkResult accepts it. Otherwise the
						// raw body is still passed as msg.obj, so the handler can pull an error
						// text from it.
						msg.arg1 = MethodUtils.checkResult(ret) ? RequestThread.REQUEST_DATA_SUCCESS
								: RequestThread.REQUEST_DATA_FAIL;
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, including a failed read of a chosen image, becomes a
						// failure message; if upload threw, ret is still "" when it is sent.
						msg.arg1 = RequestThread.REQUEST_DATA_FAIL;
					}
					msg.obj = ret;
					handler.sendMessage(msg);
				}
			}.start();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches read extras or the URI from data, so a null intent is ignored.
		if (data == null) {
			return;
		}
		// ChoiceActivity reports a selection with result code 4 rather than RESULT_OK. Any other
		// code leaves the previous choice in place.
		if (requestCode == REQUEST_CHOICE && resultCode == 4) {
			// ChoiceActivity 返回: flag(sight/play), id, name
			flag = data.getStringExtra("flag");
			id = data.getStringExtra("id");
			tvName.setText(data.getStringExtra("name"));
		} else if (requestCode == REQUEST_PICK && resultCode == RESULT_OK
				&& data.getData() != null) {
			ImageItem item = new ImageItem();
			// The content URI is kept as a string; upload parses it again to read the image, and
			// ImageLoader uses it for the preview.
			item.imagePath = data.getData().toString();
			listImage.add(item);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * multipart/form-data 上传: 文字字段和图片(images[])
	 */
	private String upload(Map<String, String> map) throws Exception {
		// Boundary based on the current time. Each part starts with "--" plus the boundary, and
		// the closing "--boundary--" line ends the body.
		String boundary = "----travel" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(
				Constants.getUploadURL() + UPLOAD_PATH).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(Constants.time);
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Each text field becomes one part: the boundary line, a Content-Disposition header
			// naming the key, a blank line, then the value and a CRLF. The part is encoded as
			// UTF-8, so non-ASCII text is sent as is.
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		byte[] buffer = new byte[4096];
		// Images are written in list order under the repeated field name images[], with file names
		// image0.jpg, image1.jpg and so on. Each is streamed through the 4096-byte buffer from the
		// content resolver.
		for (int i = 0; i < listImage.size(); i++) {
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"images[]\"; filename=\"image"
					+ i + ".jpg\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = getContentResolver().openInputStream(
					Uri.parse(listImage.get(i).imagePath));
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The CRLF after the binary data separates it from the next boundary line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();
		// Status codes of 400 and above are read from the error stream, so the server's error body
		// still reaches the handler. If that stream is null, the loop's null check leaves the body
		// empty.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream()
				: conn.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len;
		while (in != null && (len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		conn.disconnect();
		// Decodes the whole collected body as UTF-8 and returns it as the value that checkResult
		// tests.
		return bos.toString("UTF-8");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the loading dialog opened before the upload thread started, whatever the
			// result.
			MethodUtils.DismissDialog();
			if (msg.what == UPLOAD) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:// 成功
					try {
						// If the success body fails to parse or lacks token or msg, the catch
						// leaves the page open without a toast.
						JSONObject object = new JSONObject(String.valueOf(msg.obj));
						UserInfo.getInstance().setToken(object.getString("token"));
						MethodUtils.myToast(getApplicationContext(),
								object.getString("msg"));
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:// 失败
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getApplicationContext(), "数据请求失败");
					} else {
						MethodUtils.myToast(getApplicationContext(), err);
					}
					break;
				}
			}
		}
	};

	/**
	 * 已选图片, 最后一格为添加按钮
	 */
	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the add button, so with no images the grid shows only that cell.
			return listImage.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Click handling works from positions alone, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ReleasePicActivity.this,
						R.layout.item_published_grida, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.item_grida_image);
			// A recycled view may still have an image load pending; cancelling it keeps a late
			// load from replacing the add icon.
			if (position == listImage.size()) {
				ImageLoader.getInstance().cancelDisplayTask(iv);
				iv.setImageResource(R.drawable.icon_addpic_unfocused);
			} else {
				ImageLoader.getInstance().displayImage(
						listImage.get(position).imagePath, iv);
			}
			return convertView;
		}
	}
}
