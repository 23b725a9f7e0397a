/*
 * Shows the user's score records in a pull-to-refresh list with two tabs, type 1 and type 2, and
 * each tab keeps its own page counter. Tapping a tab clears the shared list, resets that tab's
 * counter and asks for page 1. Pulling from the bottom raises the current tab's counter and asks
 * for the next page. Each reply reaches handler on the main thread, which appends the parsed rows
 * to listScore and passes the whole list, with the current type, to the adapter.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorderex.travel.adapter.ScoreAdapter;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.bean.scoreBean;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分详情界面
 */
public class IntegralActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
	
    private PullToRefreshListView listView;
	private ImageView iv1;
	private ImageView iv2;
	ScoreAdapter sa;
	/**
	 * The active tab, 1 or 2. It picks which page counter a request and a pull use, and it is
	 * passed to the adapter with the list.
	 */
	private int type=1;
	String score;
	private TextView tvScore;
	/**
	 * Rows from every page of the current tab loaded so far. It is cleared only on a tab tap, so
	 * each new page's rows follow the earlier ones.
	 */
	List<scoreBean> listScore=new ArrayList<scoreBean>();
	/**
	 * Page for tab 1; reset to 1 only when tab 1 is tapped, raised by one on each pull from the
	 * bottom, and lowered again when that page is not sent or fails.
	 */
	int page=1;
	/**
	 * Page counter for tab 2. It follows the same rules as page: reset on a tab 2 tap, raised on a
	 * pull, lowered when the page is not sent or fails.
	 */
	int page1=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_integral);
		// The extra may be absent, in which case init leaves the label's layout text.
		score=getIntent().getStringExtra("score");
		init();
		setData(type);
	}
	/**
	 * 数据初始化 从上一个页面获取数据  直接填充积分数
	 */
	private void init(){
		listView=(PullToRefreshListView) findViewById(R.id.act_integral_listview);
		// Only a pull from the list end calls onRefresh, so the list can only page forward.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		sa=new ScoreAdapter(this);
		listView.setAdapter(sa);
		iv1=(ImageView) findViewById(R.id.act_colleciton_iv1);
		iv2=(ImageView) findViewById(R.id.act_colleciton_iv2);
		findViewById(R.id.back).setOnClickListener(this);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		// The starting images mark tab 1 as selected, which matches type=1.
		iv1.setBackgroundResource(R.drawable.jifenhuo1);
		iv2.setBackgroundResource(R.drawable.jifenfei2);
		tvScore=(TextView) findViewById(R.id.integral_tvscore);
		if(score!=null){
			tvScore.setText(score);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.act_colleciton_iv1:
			// Clearing first keeps page 1 of the new tab from being appended after the old tab's
			// rows.
			listScore.clear();
			iv1.setBackgroundResource(R.drawable.jifenhuo1);
			iv2.setBackgroundResource(R.drawable.jifenfei2);
			page=1;
			type=1;
			setData(type);
			break;
		case R.id.act_colleciton_iv2:
			listScore.clear();
			iv1.setBackgroundResource(R.drawable.jifenhuo2);
			iv2.setBackgroundResource(R.drawable.jifenfei1);
			page1=1;
			type=2;
			setData(type);
			break;
		default:
			break;
		}
	}
	/**
	 * 向服务器请求数据
	 */
	private void setData(int type) {
		// Offline, nothing is sent and no loading dialog is shown; the pull ends and the page
		// counter goes back, so the same page is asked for next time.
		if (MethodUtils.isHasNet(this)){
			HashMap<String, String > map  = new HashMap<String, String>();
			MethodUtils.LoadingDialog(this);
			// For example, tab 2 after two pulls sends type=2 and page=3.
			map.put("type", type+"");
			map.put("token",UserInfo.getInstance().getToken());
			if(type==1)
			map.put("page", page+"");
			else
				map.put("page", page1+"");
			// handleMessage only acts on replies whose what is MyScore.
			new RequestThread(RequestThread.MyScore,RequestThread.POST,handler,null,map).start();
		}else {
			MethodUtils.myToast(this, "请检查网络连接");
			listView.onRefreshComplete();
			if(type==1)
				page--;
			else
				page1--;
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// These two calls run before the what check, so any reply stops the dialog and the
			// pull spinner.
			MethodUtils.DismissDialog();
			listView.onRefreshComplete();
			if (msg.what == RequestThread.MyScore) {
				MethodUtils.DismissDialog();
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							// The reply's token replaces the stored one. If the token is missing,
							// getString throws and the catch drops the whole page.
							UserInfo.getInstance().setToken(obj.getString("token"));
							JSONArray arrayData=obj.optJSONArray("data");
							// An empty or missing data array adds no rows, but the page counter
							// stays raised.
							if(arrayData!=null&&arrayData.length()!=0){
								for(int i=0;i<arrayData.length();i++){
									JSONObject eobj=arrayData.optJSONObject(i);
									String score=eobj.optString("score");
									String create_time=eobj.optString("create_time");
									String name=eobj.optString("gname");
									scoreBean sb=new scoreBean();
									sb.setTime(create_time);
									sb.setScore(score);
									sb.setGoodName(name);
									listScore.add(sb);
								}
							}
							// Uses the field type, meaning the tab that is current when the reply
							// arrives.
							sa.setHomeList(listScore, type);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL://失败
					// 这一页没有取到, 页码退回
					if(type==1)
						page--;
					else
						page1--;
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(IntegralActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(IntegralActivity.this, err);
					}
					break;
				default:
					break;
				}
			}
		}
	};
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(type==1){
			// For example, page goes from 1 to 2 and page 2 is requested; if offline or failed,
			// setData or the handler brings it back to 1.
			page++;
			setData(type);
		}else{
			page1++;
			setData(type);
		}
	}
}
