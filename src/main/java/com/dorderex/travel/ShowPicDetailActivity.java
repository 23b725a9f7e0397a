/*
 * Shows one shared picture post passed in as the serializable pic extra: author, date, text, sight
 * name, avatar, and a grid of its images. The images come from a JSON string held in the bean,
 * whose images array gives one image_path per entry.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.adapter.PhotoAdapter;
import com.dorderex.travel.bean.ImgBean;
import com.dorderex.travel.bean.PicDetailBean;
import com.dorderex.travel.bean.ShowListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowPicDetailActivity extends Activity implements View.OnClickListener {
	private ImageView ivUser, ivReturn;
	private TextView tvName, tvTime, tvContent, tvSightName;
	private GridView gvPhoto;
	int page = 1;
	PicDetailBean pdb;
	List<ImgBean> listPic;
	String index;
	List<PicDetailBean> listSum = new ArrayList<PicDetailBean>();
	List<ShowListBean> list = new ArrayList<ShowListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic_detail);
		Intent intent = getIntent();
		pdb = (PicDetailBean) intent.getSerializableExtra("pic");
		index = intent.getStringExtra("index");
		init();
	}

	private void init() {
		ivReturn = (ImageView) findViewById(R.id.back);
		tvName = (TextView) findViewById(R.id.item_picdetail_tvname);
		tvTime = (TextView) findViewById(R.id.item_picdetail_tvtime);
		tvContent = (TextView) findViewById(R.id.item_picdetail_tvcontent);
		tvSightName = (TextView) findViewById(R.id.item_picdetail_tvsightname);
		ivUser = (ImageView) findViewById(R.id.picdetail_ivuserimg);
		gvPhoto = (GridView) findViewById(R.id.picdetail_gv);
		onListener();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		tvName.setText(pdb.getUserName());
		// The stored time is in seconds; multiplying by 1000 gives the milliseconds
		// SimpleDateFormat expects, formatted as year-month-day in the device's time zone.
		tvTime.setText(sdf.format(Long.parseLong(pdb.getUserTime())*1000));
		tvContent.setText(pdb.getUserContent());
		tvSightName.setText(pdb.getUserSight());
		ImageLoader.getInstance().displayImage(pdb.getUserImg(), ivUser);
		// A parse failure is swallowed and keeps the images read so far; the grid is still set up
		// with them, possibly empty.
		try {
			String imgJson = pdb.getImg();
			JSONObject jobj = new JSONObject(imgJson);
			JSONArray arrayImg = jobj.getJSONArray("images");
			for (int j = 0; j < arrayImg.length(); j++) {
				// optJSONObject yields null for an entry that is not an object; reading from it
				// then throws, and the catch ends the loop.
				JSONObject jobjimg = arrayImg.optJSONObject(j);
				ShowListBean bean = new ShowListBean();
				String imgPath = jobjimg.optString("image_path");
				bean.setImgPath(imgPath);
				Log.e("tag", imgPath);
				list.add(bean);
			}
		} catch (Exception e) {
		}
		PhotoAdapter pa = new PhotoAdapter(this);
		gvPhoto.setAdapter(pa);
		pa.setHomeList(list);
	}

	private void onListener() {
		ivReturn.setOnClickListener(this);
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
