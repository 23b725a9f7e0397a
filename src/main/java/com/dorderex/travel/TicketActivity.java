/*
 * Lists the user's tickets for one of two request types, "sight" or "play", picked with a radio
 * group, in a pull-to-refresh list where pulling down reloads the first page and pulling up asks
 * for the next one. Each request runs on a RequestThread that posts its reply to mHandler, which
 * hides the loading dialog, saves the returned token in UserInfo, turns the data array into
 * TicketBean objects and hands them to TicketAdapter. listStatus is the shared state that picks
 * the request type, the list that receives new beans, the page counter that advances and whether a
 * tapped row opens a code screen. A ticket cancel starts at onFreashView, passes through a confirm
 * dialog and, once the server accepts it, reloads the first page of the current type.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorderex.travel.adapter.TicketAdapter;
import com.dorderex.travel.bean.TicketBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;
import com.dorderex.travel.widget.OnFreashListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票
 */
public class TicketActivity extends Activity implements OnClickListener,OnRefreshListener2<ListView>,OnItemClickListener,OnFreashListener {
    /**
     * Set to Mode.BOTH in init, so both pull directions reach this activity's refresh callbacks.
     */
    private PullToRefreshListView listview;
    private TicketAdapter adapter;
    private RadioButton ticket_jigndian,ticket_yiqiwan;
    /**
     * Kept in a field so the dialog's button listeners, built before the dialog exists, can
     * dismiss it; they can only fire after show(), when it has been assigned.
     */
    private AlertDialog ad;
    private int listStatus;//1 景点, 2 一起玩
    /**
     * Beans for type 1. Null until the first successful first-page reply, replaced by a new list
     * on each first-page reply and appended to on each next-page reply.
     */
    ArrayList<TicketBean> list;
    ArrayList<TicketBean> palylist;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, whatever its what code, so the loading dialog opened by any
            // of the three senders is closed here.
            MethodUtils.DismissDialog();
            // The what codes map to the requests: ticket is a first-page load from sendOrder,
            // ticketNextData is a next page from sendOrderNextData, and BackOrder is a ticket
            // cancel from sendBackCancle.
            // arg1 0 means success and 1 means failure, where obj carries the error.
            if (msg.what == RequestThread.ticket) {
                switch (msg.arg1) {
                    case RequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String ret = String.valueOf(msg.obj);
                            try {
                                JSONObject obj = new JSONObject(ret);
                                // If "token" is missing, getString throws and the catch skips the
                                // rest, leaving the lists, page counters and refresh indicator as
                                // they were.
                                UserInfo.getInstance().setToken(obj.getString("token"));
                                // Both lists are replaced though only one gets filled below, so a
                                // first-page load drops any beans held for the other type.
                                list = new ArrayList<TicketBean>();
                                palylist = new ArrayList<TicketBean>();
                                listview.onRefreshComplete();
                                // Resetting both counters means the next pull-up on either type
                                // asks for page 2.
                                page = 1;
                                palypage = 1;
                                // A JSON null under "data" reads back as the text "null"; pushing
                                // the empty list then clears rows left over from the last load.
                                if (obj.getString("data").equals("null")) {
                                    adapter.setHomeList(list);
                                    adapter.notifyDataSetChanged();
                                }else {
                                	JSONArray array = obj.getJSONArray("data");
                                	for (int i = 0; i < array.length(); i++) {
                                		JSONObject object = array.getJSONObject(i);
                                		TicketBean bean = new TicketBean();
                                		bean.setId(object.getString("id"));
                                		bean.setCode(object.getString("code"));
                                		bean.setStatus(object.getString("status"));
                                		bean.setCreate_time(object.getString("create_time"));
                                		bean.setS_time(object.getString("s_time"));
                                		bean.setE_time(object.getString("e_time"));
                                		bean.setGoodsname(object.getString("goodsname"));
                                		bean.setImg(object.getString("img"));
                                		// listStatus is read when the reply is handled, not when
                                		// the request was sent, so the bean goes to whichever type
                                		// is selected at that moment.
                                		if(listStatus==1){
                                			list.add(bean);
                                        }else if(listStatus==2){
                                        	palylist.add(bean);
                                        }
									}
                                }
                                // After a first-page load at most one list is non-empty, since
                                // both were just recreated; an empty result leaves the adapter
                                // untouched here.
                                if(!list.isEmpty()){
                                	adapter.setHomeList(list);
                                	adapter.notifyDataSetChanged();
                                }
                                if(!palylist.isEmpty()){
                                	adapter.setHomeList(palylist);
                                	adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                        break;
                    case RequestThread.REQUEST_DATA_FAIL:
                        // An empty error text falls back to a generic failure message.
                        String err = MethodUtils.getErrText(msg.obj);
                        if (MethodUtils.isEmpty(err)) {
                            MethodUtils.myToast(TicketActivity.this, "数据请求失败");
                        } else {
                            MethodUtils.myToast(TicketActivity.this, err);
                        }
                        break;
                    default:
                        break;
                }
            }  
            else if (msg.what == RequestThread.ticketNextData) {
                switch (msg.arg1) {
                    case RequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String ret = String.valueOf(msg.obj);
                            try {
                                JSONObject obj = new JSONObject(ret);
                                // Called before parsing so the pull-up indicator stops even when
                                // the page has no data.
                                listview.onRefreshComplete();
                                UserInfo.getInstance().setToken(obj.getString("token"));
                                // When the server has no further page, "data" is not an array and
                                // getJSONArray throws; the catch below turns that into the
                                // no-more-data toast.
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                		JSONObject object = array.getJSONObject(i);
                                		TicketBean bean = new TicketBean();
                                		bean.setId(object.getString("id"));
                                		bean.setCode(object.getString("code"));
                                		bean.setStatus(object.getString("status"));
                                		bean.setCreate_time(object.getString("create_time"));
                                		bean.setS_time(object.getString("s_time"));
                                		bean.setE_time(object.getString("e_time"));
                                		bean.setGoodsname(object.getString("goodsname"));
                                		bean.setImg(object.getString("img"));
                                		if(listStatus==1){
                                			// Appends rather than replaces, so rows from earlier
                                			// pages stay above the new ones.
                                			list.add(bean);
                                        }else if(listStatus==2){
                                        	palylist.add(bean);
                                        }
								}
                               if(!list.isEmpty()){
                            	   adapter.setHomeList(list);
                            	   adapter.notifyDataSetChanged();
                               }
                               if(!palylist.isEmpty()){
                            	   adapter.setHomeList(palylist);
                            	   adapter.notifyDataSetChanged();
                               }
                            } catch (Exception e) {
                            	e.printStackTrace();
                            	MethodUtils.myToast(getApplicationContext(), "暂无更多数据!");
                            }


                        }
                        break;
                    case RequestThread.REQUEST_DATA_FAIL:
                        String err = MethodUtils.getErrText(msg.obj);
                        if (MethodUtils.isEmpty(err)) {
                            MethodUtils.myToast(TicketActivity.this, "数据请求失败");
                        } else {
                            MethodUtils.myToast(TicketActivity.this, err);
                        }
                        break;
                    default:
                        break;
                }
            }
            if (msg.what==RequestThread.BackOrder) {
                switch (msg.arg1) {
                    case RequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String ret = String.valueOf(msg.obj);
                            try {
                                JSONObject object = new JSONObject(ret);
                                UserInfo.getInstance().setToken(object.getString("token"));
                                // The server's message is shown, then the first page of the
                                // current type is fetched again so the list reflects the cancelled
                                // ticket.
                                MethodUtils.myToast(getApplicationContext(), object.getString("msg"));
                                if(listStatus==1){
                                	sendOrder("sight");
                                }else{
                                	sendOrder("play");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                        break;
                    case RequestThread.REQUEST_DATA_FAIL:
                        String err = MethodUtils.getErrText(msg.obj);
                        if (MethodUtils.isEmpty(err)) {
                            MethodUtils.myToast(getApplicationContext(), "数据请求失败");
                        } else {
                            MethodUtils.myToast(getApplicationContext(), err);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * 初始化页数
     */
    int page = 1;
    /**
     * Separate counter for the "play" type, so paging one type does not move the other.
     */
    int palypage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ticket);
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.tv_title);
        title.setText(getString(R.string.text_act_ticket));

        init();
        // listStatus is set just after the request starts, but the reply is queued to the main
        // thread and handled only after onCreate returns, so it is already 1 when parsed.
        sendOrder("sight");
        listStatus=1;
    }

    /**
     * Builds the query for a first-page GET from the type and the current token; since every reply
     * stores a new token, each request sends the latest one.
     */
    private void sendOrder(String type) {
        MethodUtils.LoadingDialog(this);
        String httpString = "type="+type+"&token=" + UserInfo.getInstance().getToken();
        Log.e("tag", "type="+type);
        new RequestThread(RequestThread.ticket, RequestThread.GET, mHandler, httpString,
                null).start();


    }
    private void sendOrderNextData(String type,int page) {
        MethodUtils.LoadingDialog(this);
        // Example: on the first pull-up for "sight", page is 2, so the query ends with "&page=2".
        String httpString = "type="+type+"&token=" + UserInfo.getInstance().getToken()+"&page="+page;
        new RequestThread(RequestThread.ticketNextData, RequestThread.GET, mHandler, httpString,
                null).start();


    }
    private void init() {
        listview = (PullToRefreshListView) findViewById(R.id.act_ticket_listview);
        listview.setMode(Mode.BOTH);
        // The activity is passed as both arguments.
        adapter = new TicketAdapter(this,this);
        listview.setOnRefreshListener(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        
        RadioGroup rGroup = (RadioGroup) findViewById(R.id.rg_main_tuiandyiqi);
        ticket_jigndian = (RadioButton) findViewById(R.id.rb_ticket_jigndian);
        ticket_yiqiwan = (RadioButton) findViewById(R.id.rb_ticket_yiqiwan);
        rGroup.setOnCheckedChangeListener(mradiogroup);
    }
    private RadioGroup.OnCheckedChangeListener mradiogroup=new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the group's checked id instead of the checkedId argument; the request starts
			// before listStatus changes, which is harmless because the reply is handled later on
			// the main thread.
			switch (group.getCheckedRadioButtonId()) {
			case R.id.rb_ticket_jigndian:
				sendOrder("sight");
				 listStatus=1;
				break;
			case R.id.rb_ticket_yiqiwan:
				sendOrder("play");
				listStatus=2;
				break;

			default:
				break;
			}
		}
    	
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if(listStatus==1){
    		// The pull-to-refresh list reports positions offset by one for its header row, so row
    		// 0 of the data arrives as position 1. Only type 1 rows open the code screen, and rows
    		// without a code are ignored.
    		TicketBean bean = list.get(position-1);
            if (bean != null && !TextUtils.isEmpty(bean.getCode())) {
                Intent intent = new Intent();
                intent.setClass(this, TwoDimensionCodeActivity.class);
                // The ticket code is passed under the "code" extra.
                intent.putExtra("code", bean.getCode());
                startActivity(intent);
            }
    	}
    	
    }

    /* (non-Javadoc)
     * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2#onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase)
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Reloads the first page; the handler then resets both page counters.
    	if(listStatus==1){
    		sendOrder("sight");
    	}else{
    		sendOrder("play");
    	}

    }

    /* (non-Javadoc)
     * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2#onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase)
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	if(listStatus==1){
    		// Incremented before the request, so the page asked for is always one past the last
    		// page requested.
    		page++;
    		sendOrderNextData("sight",page);
    	}else{
    		palypage++;
    		sendOrderNextData("play",palypage);
    	}
    }

	@Override
	public void onFreashView(String code) {
		// Receives the code of the ticket to cancel and only asks for confirmation; nothing is
		// sent until the user confirms.
		showCancleDialog(code);
	} 

	
	 protected void showCancleDialog(final String code) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // A custom layout replaces the default dialog content; setView with zero spacing below
	        // lets it fill the dialog.
	        View view = View.inflate(this, R.layout.dialog_layout, null);
	        TextView body=(TextView) view.findViewById(R.id.body);

	        TextView title= (TextView) view.findViewById(R.id.tvdialog);
	        title.setText("删除电子票");

	        // The code is shown in the body so the user can see which ticket will be cancelled.
	        body.setText("确定退票吗??? \n"+code);
	        TextView enter = (TextView) view.findViewById(R.id.dialog_enter);
	        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);

	        // 为这两个 view 添加点击事件
	        enter.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Starts the cancel request, then closes the dialog; the outcome comes back
	            	// through the BackOrder branch of mHandler.
	            	sendBackCancle(code);
	            	ad.dismiss();
	            }
	        });
	        cancel.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_LONG).show();
	                ad.dismiss();
	            }
	        });
	        // Assigned before show() so both button listeners can reach it.
	        ad = builder.create();
	        ad.setView(view, 0, 0, 0, 0);
	        ad.show();
	    }
	/**
	 * Posts the token, type and code as form fields; if listStatus is neither 1 nor 2, no type
	 * field is sent.
	 */
	private void sendBackCancle(String code){
		MethodUtils.LoadingDialog(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.getInstance().getToken());
		if(listStatus==1){
			map.put("type", "sight");
		}else if(listStatus==2){
			map.put("type", "play");
		}
		map.put("code", code);
		new RequestThread(RequestThread.BackOrder,  RequestThread.POST, mHandler, null, map).start();
	}
}
