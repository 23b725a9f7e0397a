/*
 * Shows a pull-up-to-load list of sights, split into two tabs for classify "2" and "3", under an
 * auto-scrolling banner. sendData asks for the first result. Its reply is routed by request code
 * to parseJson, which fills the banner and sorts the rows into list2 or list3. Pulling at the end
 * of the list calls onRefresh, which raises the current tab's page counter and calls sendNextData;
 * parseNextJson then appends that page to the same two lists. The field tag, set by the tab
 * buttons, decides which list the adapter shows and which page counter a load uses.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itwonder.view.AutoScrollViewPager;
import com.dorderex.travel.adapter.ImagePagerAdapter;
import com.dorderex.travel.adapter.ScenicSpotAdapter;
import com.dorderex.travel.bean.ImgBean;
import com.dorderex.travel.bean.SportBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    ImageView ivReturn, ivShare;

    /**
     * One adapter serves both tabs. Its rows are swapped between list2 and list3 with setHomeList.
     */
    ScenicSpotAdapter adapter;
    private PullToRefreshListView listView;

    /**
     * Holds rows whose classify is "2", from the first load and every later page. Each load
     * appends to it, and no rows are removed here.
     */
    ArrayList<SportBean> list2 = new ArrayList<SportBean>();
    /**
     * Same as list2, but for rows whose classify is "3". It is shown when tag is not 0.
     */
    ArrayList<SportBean> list3 = new ArrayList<SportBean>();

    /**
     * The ListView inside the pull-to-refresh wrapper. The banner and the tab header are added to
     * it as header rows.
     */
    ListView lv;
    /**
     * Next page index for classify "2". It is raised before each load-more request and lowered
     * again when that request fails or cannot be sent.
     */
    int page = 1;
    /**
     * Next page index for classify "3". It is kept apart from page so each tab pages on its own,
     * and it is raised in onRefresh and lowered on failure in the same way.
     */
    int page1 = 1;
    private String urlStr;

    private AutoScrollViewPager viewPager;
    private LinearLayout layout;
    /**
     * Banner entries. parseJson replaces this with the list ImgBean.parseJson returns, and its
     * size is the modulus that maps pager positions to dots.
     */
    private List<ImgBean> mImageUrl = Collections.synchronizedList(new ArrayList<ImgBean>());
    TextView tv_sousuo;
    private RadioButton rbHua, rbWen;
    /**
     * Floating copy of the tab bar outside the list. The scroll listener shows it once the in-list
     * tab header reaches the top.
     */
    LinearLayout ll;

    /**
     * Tab buttons in the tab header row inside the list. rbHua and rbWen are their twins in the
     * floating bar, and onClick checks both buttons of a pair so the two bars agree.
     */
    private RadioButton rbActionHua, rbActionWen;

    /**
     * One dot per banner image, indexed like mImageUrl. The dot with the lvyuan background marks
     * the current page.
     */
    private ImageView[] imageViewArray;

    /**
     * Selected tab. 0 shows list2 and pages with page and classify "2"; any other value shows
     * list3 and pages with page1 and classify "3".
     */
    int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        init();


    }

    private void init() {
        listView = (PullToRefreshListView) findViewById(R.id.fragment_homechild_lv);
        lv = listView.getRefreshableView();
        View view = LayoutInflater.from(this).inflate(R.layout.scrollviewpager, null);
        lv.addHeaderView(view);
        ivReturn = (ImageView) findViewById(R.id.back);
        adapter = new ScenicSpotAdapter(this);
        // Only a pull at the end fires onRefresh, so the gesture means load more, not reload.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // parseJson uses viewPager and layout, which are only looked up below. The reply must
        // therefore be handled after init returns.
        sendData("2");
        view.findViewById(R.id.ad_bannerFrame).setVisibility(View.GONE);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.home_viewpage);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        // Banner height is half of what MethodUtils.getWindowWidth returns, so a value of 1080
        // gives 540.
        FrameLayout.LayoutParams viewPager_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MethodUtils.getWindowWidth(this) / 2);
        viewPager.setLayoutParams(viewPager_params);
        tv_sousuo = (TextView) findViewById(R.id.tv_sousuo);
        View view1 = View.inflate(this, R.layout.goods_stick_action, null);
        ll = (LinearLayout) findViewById(R.id.topaly_llfu);
        // Added after the banner, so the tab header becomes the second added header row.
        lv.addHeaderView(view1);
        rbActionHua = (RadioButton) view1.findViewById(R.id.goodsaction_rbbtnhuaxue);
        rbActionWen = (RadioButton) view1.findViewById(R.id.goodsaction_rbbtnwenquan);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header rows too, so 2 or more means the rows above
                // the tab header have scrolled out. The floating tab bar then stands in for the
                // header, and it is hidden again on scrolling back up.
                if (firstVisibleItem >= 2) {
                    ll.setVisibility(View.VISIBLE);
                } else {
                    ll.setVisibility(View.GONE);
                }

            }
        });
        rbHua = (RadioButton) findViewById(R.id.goods_rbhuaxue);
        rbWen = (RadioButton) findViewById(R.id.goods_rbwenquan);

        setListenner();

    }


    /**
     * Routes the back button, the search field and all four tab buttons to onClick.
     */
    private void setListenner() {
        ivReturn.setOnClickListener(this);
        tv_sousuo.setOnClickListener(this);
        rbHua.setOnClickListener(this);
        rbWen.setOnClickListener(this);
        rbActionHua.setOnClickListener(this);
        rbActionWen.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(GoodsActivity.this, ScenicSpotDetail.class);
        // Positions count the pull-to-refresh header and both added headers, so the first data row
        // is at 3. Position 3 maps to index 0, and taps on the header rows (0 to 2) are ignored.
        if (tag == 0) {
            if (position < 3) {
                return;
            }
            intent.putExtra("id", list2.get(position - 3).getId());
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        } else {
            if (position < 3) {
                return;
            }
            intent.putExtra("id", list3.get(position - 3).getId());
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // The counter is raised before the request so that sendNextData builds the URL with the
        // new page. Starting from 1, the first pull asks for page 2.
        if (tag == 0) {
            page++;
            sendNextData("2");
        } else {
            page1++;
            sendNextData("3");
        }


    }

    // 网络请求
    private void sendData(String classify) {
        if (MethodUtils.isHasNet(this)) {
            MethodUtils.LoadingDialog(this);
            // type is shared with sendNextData and becomes the request code. The handler reads it
            // back as msg.what: SightSkee for the first load, SightSkeeNextData for next pages.
            type = RequestThread.SightSkee;
            // The first load is addressed only by position, as lng/<longitude>/lat/<latitude>.
            // parseJson then splits the rows of the reply into both lists.
            String HttpUrl = "lng" + "/" + UserInfo.getInstance().getLongitude() + "/" + "lat" + "/" + UserInfo.getInstance().getLatitude();
            new RequestThread(type, RequestThread.GET, handler, HttpUrl, null).start();
        } else {
            MethodUtils.myToast(this, "请检查网络连接");
        }

    }

    /**
     * Request code of the most recent request. handleMessage matches replies by msg.what, not by
     * this field.
     */
    private int type;

    private void sendNextData(String classify) {
        if (MethodUtils.isHasNet(this)) {
            MethodUtils.LoadingDialog(this);
            type = RequestThread.SightSkeeNextData;
            String httpStr;
            if (tag == 0) {
                // With tag 0, page 2 and classify "2", this gives
                // page/2/lng/<longitude>/lat/<latitude>/classify/2.
                httpStr = "page" + "/" + page + "/" + "lng" + "/" + UserInfo.getInstance().getLongitude() + "/" + "lat" + "/" + UserInfo.getInstance().getLatitude() + "/" + "classify" + "/" + classify;
            } else {
                httpStr = "page" + "/" + page1 + "/" + "lng" + "/" + UserInfo.getInstance().getLongitude() + "/" + "lat" + "/" + UserInfo.getInstance().getLatitude() + "/" + "classify" + "/" + classify;
            }
            new RequestThread(type, RequestThread.GET, handler, httpStr, null).start();
        } else {
            // Nothing was sent: the pull ends and the page counter goes back.
            listView.onRefreshComplete();
            if (tag == 0) {
                page--;
            } else {
                page1--;
            }
            MethodUtils.myToast(this, "请检查网络连接");
        }

    }

    /**
     * Created during construction on the main thread, so messages sent to it are handled there and
     * may touch views. The loading dialog is dismissed for every reply before its code is checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MethodUtils.DismissDialog();
            // A failed first load only shows a toast. It falls back to a generic text when
            // getErrText yields an empty message.
            if (msg.what == RequestThread.SightSkee) {
                switch (msg.arg1) {
                    case RequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String ret = String.valueOf(msg.obj);
                            parseJson(ret);
                        }
                        break;
                    case RequestThread.REQUEST_DATA_FAIL:
                        String err = MethodUtils.getErrText(msg.obj);
                        if (MethodUtils.isEmpty(err)) {
                            MethodUtils.myToast(GoodsActivity.this, "数据请求失败");
                            return;
                        }
                        MethodUtils.myToast(GoodsActivity.this, err);
                        break;
                }
            }
            if (msg.what == RequestThread.SightSkeeNextData) {
                switch (msg.arg1) {
                    case RequestThread.REQUEST_DATA_SUCCESS:
                        // A success with no body is taken to mean there is no more data.
                        if (msg.obj != null) {
                            String ret = String.valueOf(msg.obj);
                            parseNextJson(ret);
                        } else {
                            MethodUtils.myToast(GoodsActivity.this, "暂无更多数据咯。。。");
                        }
                        break;
                    case RequestThread.REQUEST_DATA_FAIL:
                        // The page was not loaded: the pull ends and the counter goes back, so the
                        // next pull asks for the same page.
                        listView.onRefreshComplete();
                        if (tag == 0) {
                            page--;
                        } else {
                            page1--;
                        }
                        String err = MethodUtils.getErrText(msg.obj);
                        if (MethodUtils.isEmpty(err)) {
                            MethodUtils.myToast(GoodsActivity.this, "数据请求失败");
                            return;
                        }
                        MethodUtils.myToast(GoodsActivity.this, err);
                        break;
                }
            }
        }
    };

    /**
     * Reads the first-load reply. Banners come from ImgBean.parseJson applied to the whole text,
     * and rows come from the array data.sight. A missing data object throws JSONException, which
     * is only printed.
     */
    public void parseJson(String ret) {

        try {
            JSONObject object2 = new JSONObject(ret).getJSONObject("data");
            listView.onRefreshComplete();

            mImageUrl = ImgBean.parseJson(ret);
            if (mImageUrl != null && mImageUrl.size() != 0) {
                imageViewArray = new ImageView[mImageUrl.size()];
                // Each banner image gets a 20 x 20 px dot with 5 px side margins, and dot 0 starts
                // highlighted. Four images thus make a dot row 120 px wide.
                for (int i = 0; i < mImageUrl.size(); i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                    params.setMargins(5, 0, 5, 0);
                    ImageView imageView = new ImageView(getApplicationContext());
                    imageView.setLayoutParams(params);
                    imageViewArray[i] = imageView;
                    if (i == 0) {
                        imageViewArray[i].setBackgroundResource(R.drawable.lvyuan);
                    } else {
                        imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
                    }
                    layout.addView(imageViewArray[i]);
                    viewPager.setAdapter(new ImagePagerAdapter(getApplicationContext(), mImageUrl).setInfiniteLoop(true));
                    viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
                    viewPager.setInterval(3000);
                    viewPager.startAutoScroll();
                    viewPager.setCurrentItem(0);
                    viewPager.setAutoScrollDurationFactor(5.0);
                }
            } else {
                // Without banner images the pager is hidden.
                viewPager.setVisibility(View.GONE);
            }
            JSONArray array = object2.getJSONArray("sight");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SportBean bean = new SportBean();

                    bean.setId(object.getString("id"));
                    bean.setName(object.getString("name"));
                    bean.setImgUrl(object.getString("img"));
                    bean.setPrice(object.getString("price"));
                    bean.setGoodsname(object.getString("goodsname"));
                    bean.setOriginalPrice(object.getString("originalprice"));
                    bean.setDistance(object.getString("distance"));
                    bean.setClassify(object.getString("classify"));
                    // showscore is read with optString, so a row without it still parses. The
                    // other fields use getString, and a missing one throws and drops the rest of
                    // the reply.
                    bean.setShowScore(object.optString("showscore"));
                    // Rows with any other classify value are dropped.
                    if (object.getString("classify").equals("2")) {
                        list2.add(bean);
                    } else if (object.getString("classify").equals("3")) {
                        list3.add(bean);
                    }
                    Log.e("tag", "list2-----------------------" + list2);
                    Log.e("tag", "list3-----------------------" + list3);
                }

            } else {
                Toast.makeText(this, "数据加载完毕！", Toast.LENGTH_LONG).show();
            }

            // The adapter is updated only when the current tab's list is non-empty. An empty tab
            // therefore keeps whatever rows the adapter already held.
            if (tag == 0) {
                if (list2 != null && !list2.isEmpty()) {
                    adapter.setHomeList(list2);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (list3 != null && !list3.isEmpty()) {
                    adapter.setHomeList(list3);
                    adapter.notifyDataSetChanged();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Next-page replies carry the rows directly in the array data, unlike data.sight in the first
     * load. Any exception, including a missing data array, ends in the no-more-data toast.
     */
    public void parseNextJson(String ret) {

        try {
            JSONObject obj = new JSONObject(ret);
            listView.onRefreshComplete();

            JSONArray array = obj.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                SportBean bean = new SportBean();

                bean.setId(object.getString("id"));
                bean.setName(object.getString("name"));
                bean.setImgUrl(object.getString("img"));
                bean.setPrice(object.getString("price"));
                bean.setGoodsname(object.getString("goodsname"));
                bean.setOriginalPrice(object.getString("originalprice"));
                bean.setDistance(object.getString("distance"));
                bean.setClassify(object.getString("classify"));
                bean.setShowScore(object.optString("showscore"));
                if (object.getString("classify").equals("2")) {
                    list2.add(bean);
                } else if (object.getString("classify").equals("3")) {
                    list3.add(bean);
                }

            }

            // Both lists are filled from the reply, but only the current tab's list is pushed to
            // the adapter. The other tab shows its new rows when it is picked.
            if (tag == 0) {
                if (list2 != null && !list2.isEmpty()) {
                    adapter.setHomeList(list2);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (list3 != null && !list3.isEmpty()) {
                    adapter.setHomeList(list3);
                    adapter.notifyDataSetChanged();
                }
            }


        } catch (Exception e) {
            MethodUtils.myToast(getApplicationContext(), "暂无更多数据!");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs only while the activity is in the foreground; onPause stops it.
        viewPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewPager.stopAutoScroll();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < imageViewArray.length; i++) {
                // Positions grow past the image count because the pager loops, so position % size
                // picks the dot. With 3 images, position 7 lights dot 1 and clears dots 0 and 2.
                imageViewArray[position % mImageUrl.size()].setBackgroundResource(R.drawable.lvyuan);
                if (position % mImageUrl.size() != i) {
                    imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.tv_sousuo:
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra("type", "sight");
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;
            // Both buttons of a pair act alike. Switching tabs only swaps the adapter's list and
            // sends no request, so an empty tab stays empty until the next pull.
            case R.id.goods_rbhuaxue:
            case R.id.goodsaction_rbbtnhuaxue:
                rbActionHua.setChecked(true);
                rbHua.setChecked(true);
                tag = 0;
                Log.e("tag", "list2---------------" + list2);
                adapter.setHomeList(list2);
                adapter.notifyDataSetChanged();

                break;
            case R.id.goods_rbwenquan:
            case R.id.goodsaction_rbbtnwenquan:
                rbActionWen.setChecked(true);
                rbWen.setChecked(true);
                tag = 1;
                adapter.setHomeList(list3);
                adapter.notifyDataSetChanged();
                Log.e("tag", "list3---------------" + list3);
                break;

            default:
                break;

        }
    }

}
