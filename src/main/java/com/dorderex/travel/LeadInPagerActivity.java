/*
 * Shows a pager of guide images supplied by the server before the home screen. onCreate sends a
 * getGuideImg request, and guidehandler parses the reply into advList. Only then does it call
 * initView, which wires the pager, its dots and the go-home button. A failed request or a reply
 * that cannot be parsed opens MainActivity instead. advList is shared by the handler, the adapter,
 * the dot methods and the page listener, and none of them is used before the reply arrives.
 */
package com.dorderex.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorderex.travel.application.MyApplication;
import com.dorderex.travel.bean.LeadInPageBean;
import com.dorderex.travel.utils.AnimationUtil;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeadInPagerActivity extends FragmentActivity {

    private ViewPager mVPActivity;
    private ImageView[] dots;
    /**
     * Index of the dot shown as current, which is the disabled one.
     */
    private int currentIndex;
    private LinearLayout ll;
    private Button btnGuideGohome;
    private PagerAdapter mPgAdapter;

    /**
     * Guide pages from the reply. It is set in the handler before initView, which needs it.
     */
    private List<LeadInPageBean> advList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_in_pager);
        sendData();
    }

    private void sendData() {

        // The request type getGuideImg is matched in guidehandler by msg.what.
        new RequestThread(RequestThread.getGuideImg, RequestThread.GET, guidehandler, "", null).start();

    }

    private void initView() {
        mVPActivity= (ViewPager) findViewById(R.id.vp_activity);
        ll = (LinearLayout) findViewById(R.id.ll);
        btnGuideGohome= (Button) findViewById(R.id.btn_guide_gohome);
        // The adapter and initDots both read advList, so the page count and the dot count agree.
        mPgAdapter=new GuideAdapter(advList);
        initDots();
        mVPActivity.setAdapter(mPgAdapter);
        // With a single page onPageSelected never comes, so the button is shown at once.
        if (advList.size() == 1) {
            btnGuideGohome.setVisibility(View.VISIBLE);
        }
        btnGuideGohome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LeadInPagerActivity.this, MainActivity.class));
                AnimationUtil.finishActivityAnimation(LeadInPagerActivity.this);
            }
        });

        mVPActivity.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The go-home button shows only on the last page, for example page 2 of 3 images,
                // and hides again when paging back.
                if (position == advList.size() -1){
                    btnGuideGohome.setVisibility(View.VISIBLE);
                }else{
                    btnGuideGohome.setVisibility(View.GONE);
                }
                setCurrentDot(position);

            }
        });

    }

    /**
     * Created during construction on the main thread, so initView runs on that thread when called
     * from here.
     */
    Handler guidehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MethodUtils.DismissDialog();

            if (msg.what == RequestThread.getGuideImg) {
                switch (msg.arg1) {
                    case RequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String ret = String.valueOf(msg.obj);
                            try {
                                JSONObject obj = new JSONObject(ret);
                                int status = obj.getInt("status");

                                // The view is built only when status is 1. A parse or view error
                                // goes on to the home screen instead.
                                if (status == 1) {
                                    advList = new ArrayList<LeadInPageBean>();
                                    JSONObject datas = obj.getJSONObject("data");
                                    JSONArray list1 = datas.getJSONArray("adv");
                                    for (int i = 0; i < list1.length(); i++) {

                                        JSONObject bean = list1.getJSONObject(i);
                                        LeadInPageBean adv = new LeadInPageBean();
                                        // Every field is read with getString, so a page missing
                                        // tid, img, url, type or top throws and sends the user to
                                        // the home screen.
                                        adv.setId(bean.getString("tid"));
                                        adv.setImg(bean.getString("img"));
                                        adv.setUrl(bean.getString("url"));
                                        adv.setType(bean.getString("type"));
                                        adv.setTop(bean.getString("top"));

                                        advList.add(adv);
                                        MethodUtils.myLog("LeadInPagerActivity: "+adv.toString());
                                    }
                                    initView();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                startActivity(new Intent(LeadInPagerActivity.this, MainActivity.class));
                                AnimationUtil.finishActivityAnimation(LeadInPagerActivity.this);
                            }

                        }
                        break;
                    default:
                        // No guide pages could be had: go on to the home screen.
                        startActivity(new Intent(LeadInPagerActivity.this, MainActivity.class));
                        AnimationUtil.finishActivityAnimation(LeadInPagerActivity.this);
                        break;
                }
            }
        }
    };

    /**
     * Each page is an inflated item_guide_pager view whose image comes from that page's img URL.
     * The view itself is the key returned by instantiateItem, which is why isViewFromObject
     * compares identity and destroyItem removes the object as a View.
     */
    private class GuideAdapter extends PagerAdapter{

        private List<LeadInPageBean> mPageList;
        private List<ImageView> imgViewList;
        boolean isFirstScanning;

        public GuideAdapter(List<LeadInPageBean> mPageList){
            this.mPageList = mPageList;
            imgViewList=new ArrayList<>();
            isFirstScanning = true;
        }

        @Override
        public int getCount() {
            return mPageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(MyApplication.getApplication(), R.layout.item_guide_pager, null);
            SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.sdv_guide);
            img.setImageURI(Uri.parse(mPageList.get(position).getImg()));
            // imgViewList keeps one image view per page. While it is shorter than advList, a new
            // view is inserted at its position; once it holds one per page, the entry at that
            // position is replaced.
            if(imgViewList.size()==advList.size()){
                imgViewList.set(position,img);
            }else{
                imgViewList.add(position,img);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 初始化底部ViewGroup下原点标识
     */
    private void initDots() {
        // Uses the layout's existing children as dots, so ll must hold at least as many ImageViews
        // as advList has items. An empty list fails at dots[0], and the handler then goes home.
        dots=new ImageView[advList.size()];

        for (int i = 0; i < advList.size(); i++) {
            dots[i]= (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setVisibility(View.VISIBLE);
        }
        currentIndex = 0;
        // The disabled dot marks the current page, starting at page 0.
        dots[currentIndex].setEnabled(false);
    }

    /**
     * 设置当前原点
     * @param position
     */
    private void setCurrentDot(int position){
        // Out-of-range positions and the current one are ignored. Moving from 0 to 2 disables dot
        // 2, enables dot 0 and sets currentIndex to 2.
        if (position < 0 || position > advList.size() - 1 || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = position;
    }
}
