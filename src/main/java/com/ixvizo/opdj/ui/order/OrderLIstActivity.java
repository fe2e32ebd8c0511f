/*
 * Hosts three order-list tabs, receivable ("20"), pending ("21") and finished ("61"), in a
 * ViewPager with a sliding cursor under the tab labels and a toolbar with back and search.
 * initView builds in order: Init finds views and reads the state extra, InitImageView measures the
 * cursor, InitTextView colours and wires the labels, and InitViewPager creates the tabs and picks
 * the first shown. Each page change moves the cursor, recolours the labels and refreshes the
 * selected tab. onActivityResult jumps to a tab named by the application's daType or refreshes the
 * current one.
 */
package com.ixvizo.opdj.ui.order;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.activity.SearchActivity;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderLIstActivity extends BaseActivity implements View.OnClickListener{

    private static final int pageSize=3;
    /**
     * Request codes OrderFragment uses when starting detail screens; onActivityResult here does
     * not read them and handles every result the same way.
     */
    public static final int ORDERINFODETIAL = 100;
    public static final int MAINTAINACTIVITY = 200;
    public static final int FINISHORDERDETIAL = 300;
    public ImageButton ib_back;
    /**
     * 分别为三种页卡定义三个认识
     */
    private TextView tabReceivable,tabPending,tabFinished;
    private ImageView imageView;
    /**
     * Tab last selected through the page listener, starting as tab1; onActivityResult refreshes
     * it.
     */
    private OrderFragment  orderFragment;
    private int selectedColor,unSelectedColor;
    private ViewPager viewPager;//用来放置界面切换
    /**
     * Left margin that centres the cursor image inside one third of the screen width.
     */
    private int offset = 0;//动画图片偏移量
    /**
     * Index the cursor animation starts from on the next page change.
     */
    private int currIndex = 0;//当前页卡编号
    private int bmpW;//动画图片宽度
    private OrderFragment tab1,tab2,tab3;
    private List<Fragment> fragments;
    /**
     * Taken from the "state" extra; chooses the first tab in InitViewPager.
     */
    private String state;

    private Toolbar mToolbar;
    private ImageButton imagebtn;
    private ImageView imagebSearch;
    private TextView mToolbarTV;

    /**
     * The tabs are made anew with the pager, which comes only after the data is ready: tabs the
     * system would restore before it have no view to show in, and they take their values only
     * through their constructors, so none are restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    public View initView() {
        // Order matters: InitImageView must run before InitViewPager, because
        // MyOnPageChangeListener reads offset and bmpW when it is created there.
        View successView=View.inflate(this,R.layout.activity_order_list,null);

        selectedColor=getResources().getColor(R.color.order_item_select);
        unSelectedColor=getResources().getColor(R.color.order_item_normal);

        Init(successView);
        InitImageView();
        InitTextView();
        InitViewPager();
        return successView;
    }



    private void Init(View successView) {
        imageView=(ImageView)successView.findViewById(R.id.cursor);
        tabReceivable=(TextView)successView.findViewById(R.id.id_information);
        tabPending=(TextView)successView.findViewById(R.id.id_share);
        tabFinished=(TextView)successView.findViewById(R.id.id_blog);
        viewPager=(ViewPager)successView.findViewById(R.id.id_viewpager);
        //限制加载页面，在左右滑动时
        viewPager.setOffscreenPageLimit(0);
        //ToolBar
        mToolbar = (Toolbar)successView. findViewById(R.id.universal_titlebar);
        setSupportActionBar(mToolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.universal_title);
        imagebtn = (ImageButton) mToolbar.findViewById(R.id.universal_back);
        imagebSearch = (ImageView) mToolbar.findViewById(R.id.universal_more);
        imagebSearch.setVisibility(View.VISIBLE);
        mToolbarTV.setText("工单列表");
        imagebSearch.setImageResource(R.mipmap.search);
        imagebtn.setOnClickListener(this);
        imagebSearch.setOnClickListener(this);

        state = getIntent().getStringExtra("state");
    }

    @Override
    public LoadingPager.LoadedResult initData() {
        // Nothing to fetch here; each tab loads its own list.
        return LoadingPager.LoadedResult.SUCCESS;
    }

    private void InitViewPager() {
        fragments= new ArrayList<Fragment>();
        // Location values are copied into each tab when the pager is built; later changes to them
        // do not reach the tabs.
        tab1 = new OrderFragment(this,"20",mLatitude,mLongitude,mIsLocationPGranted);
        tab2 = new OrderFragment(this,"21",mLatitude,mLongitude,mIsLocationPGranted);
        tab3 = new OrderFragment(this,"61",mLatitude,mLongitude,mIsLocationPGranted);
        orderFragment=tab1;
        fragments.add(tab1); fragments.add(tab2); fragments.add(tab3);
        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // 设置页卡显示
        if (null != state && !state.equals("")) {
            if (state.equals("20")) {
                viewPager.setCurrentItem(0);
            } else if (state.equals("21")) {
                viewPager.setCurrentItem(1);
            } else if (state.equals("61")) {
                viewPager.setCurrentItem(2);
            } else {
                viewPager.setCurrentItem(0);
            }
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Same mapping as InitViewPager, e.g. "21" gives index 1; a tab calls this after an order is
     * accepted.
     */
    public void setCurrentItem(String state){
        if (state.equals("20")) {
            viewPager.setCurrentItem(0);
        } else if (state.equals("21")) {
            viewPager.setCurrentItem(1);
        } else if (state.equals("61")) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(0);
        }
    }
    /**
     * Text的点击事件与绑定数据
     */
    private void InitTextView() {
        // Tab 0 starts highlighted to match the pager's first page.
        tabReceivable.setTextColor(selectedColor);
        tabPending.setTextColor(unSelectedColor);
        tabFinished.setTextColor(unSelectedColor);
        //数据绑定
        tabReceivable.setText("可接工单");
        tabPending.setText("待处理工单");
        tabFinished.setText("已完工工单");
        //事件绑定
        tabReceivable.setOnClickListener(new MyOnClickListener(0));
        tabPending.setOnClickListener(new MyOnClickListener(1));
        tabFinished.setOnClickListener(new MyOnClickListener(2));
    }

    /**
     * Colours the labels at once and then selects the page; the resulting page change colours them
     * again and reloads that tab.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index=0;
        public MyOnClickListener(int i){
            index=i;
        }
        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    tabReceivable.setTextColor(selectedColor);
                    tabPending.setTextColor(unSelectedColor);
                    tabFinished.setTextColor(unSelectedColor);
                    break;
                case 1:
                    tabPending.setTextColor(selectedColor);
                    tabReceivable.setTextColor(unSelectedColor);
                    tabFinished.setTextColor(unSelectedColor);
                    break;
                case 2:
                    tabFinished.setTextColor(selectedColor);
                    tabReceivable.setTextColor(unSelectedColor);
                    tabPending.setTextColor(unSelectedColor);
                    break;
                default:
                    break;
            }

            viewPager.setCurrentItem(index);
        }

    };


    private void InitImageView() {
        // 初始化图片设置
        bmpW = BitmapFactory.decodeResource(getResources(),R.mipmap.tab_selected_bg).getWidth();// 获取图片宽度
        //获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example: a 1080 px screen and a 120 px cursor give (360 - 120) / 2 = 120 px.
        offset = (screenW / 3 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }


    /**
     * ViewPager的动画效果
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Read when the listener is created. With offset 120 and width 120 this is 360 px, one
         * third of a 1080 px screen, so tab 2 sits at 720.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int index) {
            // Moves from the old tab's position to the new one, e.g. 0 to 720 px from tab 0 to tab
            // 2; fill-after keeps the cursor there because the image matrix is not changed.
            Animation animation = new TranslateAnimation(one*currIndex, one*index, 0, 0);
            currIndex = index;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
            switch (index) {
                case 0:
                    tabReceivable.setTextColor(selectedColor);
                    tabPending.setTextColor(unSelectedColor);
                    tabFinished.setTextColor(unSelectedColor);
                    break;
                case 1:
                    tabPending.setTextColor(selectedColor);
                    tabReceivable.setTextColor(unSelectedColor);
                    tabFinished.setTextColor(unSelectedColor);
                    break;
                case 2:
                    tabFinished.setTextColor(selectedColor);
                    tabReceivable.setTextColor(unSelectedColor);
                    tabPending.setTextColor(unSelectedColor);
                    break;
                default:
                    break;
            }

            //更新列表
            orderFragment = (OrderFragment) fragments.get(index);
            try {
                if (orderFragment != null) {
                    Thread.currentThread().sleep(150);
                    orderFragment.onRefreshShow();
                }
            }catch (Exception e){

            }
        }

    }
    /**
     * Serves the fixed list of tabs built in InitViewPager.
     */
    private class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        public myPagerAdapter(FragmentManager fm,List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList=fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // An empty list gives null here, but getCount is then 0 so no page is asked for.
            if(fragmentList!=null&&fragmentList.size()!=0){
                return fragmentList.get(position);
            }else
                return null;

        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
        /**
         * Overridden with an empty body, so a tab's fragment is never detached once the pager has
         * added it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;// 可在此设置viewpager的标题
        }
    }

    @Override
    public void onClick(View v) {
        // Search opens SearchActivity with a plain start, so its return does not reach
        // onActivityResult.
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.universal_more://点击了搜索按钮
                startActivity(new Intent(this, SearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // daType is a one-shot flag on the application: "ReceiveOrder" jumps to pending and
        // "FinishOrder" to finished, each cleared after use, and the page change reloads that tab.
        // If the pager is already there no page change fires and nothing reloads. Any other or
        // empty value refreshes the last selected tab.
        String daType = OpdjApplication.getInstance().getDaType();
        if( StrUtil.isNotEmpty(daType)){
            if(daType.equals("ReceiveOrder")){
                viewPager.setCurrentItem(1);
                OpdjApplication.getInstance().setDaType("");
            }else if(daType.equals("FinishOrder")){
                viewPager.setCurrentItem(2);
                OpdjApplication.getInstance().setDaType("");
            }else
                orderFragment.onRefreshShow();
        }else{
            orderFragment.onRefreshShow();
        }
    }
}
