/*
 * Hosts three SwitchFragment tabs in a ViewPager, one per status code "0", "1" and "2", under a
 * row of tab labels with a sliding cursor image. initView builds the views, sizes the cursor,
 * wires the labels and creates the pager, picking the first tab from the "state" intent extra.
 * Selecting a page moves the cursor, recolours the labels, makes that tab currentFragment and
 * reloads it, and a result from another screen reloads currentFragment as well. isSharing, set by
 * a fragment's share, lets onResume ask that fragment to report the share to the server when the
 * application flag says it succeeded.
 */
package com.ixvizo.opdj.ui.switchs;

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
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class SwitchListActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Tab indexes, used both as pager positions and as the label listeners' keys; they must stay
     * 0, 1, 2 in the same order as the fragments list.
     */
    public static final int SWITCHALL = 0;//全部
    public static final int UNCONVERTED= 1;//未兑现
    public static final int CONVERTIBILITY = 2;//已兑现

    private ImageView imageView;
    private TextView tabAll;//全部
    private TextView tabUnconverted;//未兑现
    private TextView tabConverted;//已兑现
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private ViewPager viewPager;// 页卡内容
    private List<Fragment> fragments;// Tab页面列表
    private Toolbar mToolbar;
    private TextView mToolbarTV;
    private ImageView imagebSearch;
    public ImageButton ib_back;
    private ImageButton imagebtn;
    private int selectedColor;
    private int unSelectedColor;
    private final static int pageSize = 3;

    private SwitchFragment tab1;
    private SwitchFragment tab2;
    private SwitchFragment tab3;
    private SwitchFragment currentFragment;

    /**
     * Value of the "state" intent extra, read in Init before InitViewPager uses it to pick the
     * first tab.
     */
    private String state;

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
        // Init must run first because the other steps use the views it finds, and InitImageView
        // must come before InitViewPager because the page listener works out its step from offset
        // and bmpW when it is constructed.
        View view=View.inflate(this, R.layout.activity_order_list,null);
        selectedColor = this.getResources().getColor(R.color.order_item_select);
        unSelectedColor = this.getResources().getColor(R.color.order_item_normal);
        Init(view);
        InitImageView();
        InitTextView();
        InitViewPager();
        return view;
    }


    private void Init(View view) {
        imageView = (ImageView) view.findViewById(R.id.cursor);
        tabAll= (TextView) view.findViewById(R.id.id_information);
        tabUnconverted=(TextView) view.findViewById(R.id.id_share);
        tabConverted =(TextView) view.findViewById(R.id.id_blog);
        viewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // ViewPager treats a limit below 1 as 1, so the pages beside the shown one are still kept.
        viewPager.setOffscreenPageLimit(0);

        mToolbar = (Toolbar) view.findViewById(R.id.universal_titlebar);
        setSupportActionBar(mToolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.universal_title);
        imagebtn = (ImageButton) mToolbar.findViewById(R.id.universal_back);
        imagebSearch = (ImageView) mToolbar.findViewById(R.id.universal_more);
        imagebSearch.setVisibility(View.VISIBLE);
        mToolbarTV.setText("开关清单");
        imagebSearch.setImageResource(R.mipmap.ioc_add_switch);
        imagebtn.setOnClickListener(this);
        imagebSearch.setOnClickListener(this);
        state = getIntent().getStringExtra("state");
    }

    @Override
    public LoadingPager.LoadedResult initData() {
        // Always reports success; the tabs do their own loading once they are shown.
        return LoadingPager.LoadedResult.SUCCESS;
    }


    private void InitViewPager() {
        fragments = new ArrayList<Fragment>();
        // The status codes "0", "1" and "2" reach the fragments as seachType; the order of adding
        // them is the pager order and must match the tab constants.
        tab1 = new SwitchFragment(this, "0", mLatitude, mLongitude, mIsLocationPGranted);
        tab2 = new SwitchFragment(this, "1", mLatitude, mLongitude, mIsLocationPGranted);
        tab3 = new SwitchFragment(this, "2", mLatitude, mLongitude, mIsLocationPGranted);
        // currentFragment starts as tab1 to match the first page.
        currentFragment = tab1;
        fragments.add(tab1);
        fragments.add(tab2);
        fragments.add(tab3);

        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // "20", "21" and "61" select tabs 0, 1 and 2; null, empty or any other value selects tab
        // 0. The page listener is already set, so moving to a page other than 0 runs
        // onPageSelected and reloads that tab.
        if (state != null && !state.equals("")) {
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
     * Same mapping as in InitViewPager, but state must not be null here since equals is called on
     * it.
     */
    public void setCurrentItem(String state) {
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
     * 设置TextView标签
     */
    private void InitTextView() {
        tabAll.setTextColor(selectedColor);
        tabUnconverted.setTextColor(unSelectedColor);
        tabConverted.setTextColor(unSelectedColor);
        tabAll.setText("全部");
        tabUnconverted.setText("未兑现");
        tabConverted.setText("已兑现");
        tabAll.setOnClickListener(new MyOnClickListener(SWITCHALL));
        tabUnconverted.setOnClickListener(new MyOnClickListener(UNCONVERTED));
        tabConverted.setOnClickListener(new MyOnClickListener(CONVERTIBILITY));
    }

    /**
     * 设置ImageView背景
     */
    private void InitImageView() {
        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the cursor in the first third of the screen: with a 1080-pixel screen and a
        // 200-pixel image, offset is (360 - 200) / 2 = 80.
        offset = (screenW / 3 - bmpW) / 2;

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.universal_back:
                finish();
                break;
            case R.id.universal_more:
                // Request code 1212 is also used by the fragments for the detail screen;
                // onActivityResult does not check it.
                startActivityForResult(new Intent(this, SwitchDetailsActivity.class), 1212);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whichever branch runs, and whatever the request or result code, the current tab reloads
        // page 1 with the progress dialog.
        String daType= OpdjApplication.getInstance().getSwitchType();
        if (StrUtil.isNotEmpty(daType)) {
            currentFragment.onRefreshShow();
        } else {
            currentFragment.onRefreshShow();
        }
    }

    /**
     * ViewPager适配器
     */
    private class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        /**
         * fragmentList is the activity's own fragments list, so pager positions match the tab
         * constants.
         */
        public myPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
            super(fragmentManager);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            if (fragmentList == null) {
                return 0;
            }
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles; the tab labels are separate TextViews.
            return null;
        }

        /**
         * The body is empty, so FragmentPagerAdapter's own destroyItem, which detaches the
         * fragment, never runs and pages leaving the kept range keep their fragments attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Recolours the labels at once, then moves the pager; when the index differs from the
         * current page, onPageSelected recolours them again and reloads that tab.
         */
        private int index = 0;
        public MyOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            switch (index) {
                case SWITCHALL:
                    tabAll.setTextColor(selectedColor);
                    tabUnconverted.setTextColor(unSelectedColor);
                    tabConverted.setTextColor(unSelectedColor);
                    break;
                case UNCONVERTED:
                    tabUnconverted.setTextColor(selectedColor);
                    tabAll.setTextColor(unSelectedColor);
                    tabConverted.setTextColor(unSelectedColor);
                    break;
                case CONVERTIBILITY:
                    tabConverted.setTextColor(selectedColor);
                    tabAll.setTextColor(unSelectedColor);
                    tabUnconverted.setTextColor(unSelectedColor);
                    break;
                 default:
                     break;
            }
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Distance between the cursor positions of adjacent tabs, computed once when the listener
         * is made: with offset 80 and bmpW 200, one is 360, a third of a 1080-pixel screen.
         */
        int one = offset * 2 + bmpW;
        int two = one * 2;

        @Override
        public void onPageScrollStateChanged(int state) {

        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageSelected(int index) {
            // Moves the cursor from the old tab's spot to the new one, e.g. from tab 0 to tab 2 it
            // slides from 0 to 720 with one at 360; fillAfter keeps it at the end, and currIndex
            // keeps the start for the next move.
            Animation animation = new TranslateAnimation(one * currIndex, one * index, 0f, 0f);
            currIndex = index;
            animation.setFillAfter(true);
            animation.setDuration(300);
            imageView.startAnimation(animation);
            switch (index) {
                case SWITCHALL:
                    tabAll.setTextColor(selectedColor);
                    tabUnconverted.setTextColor(unSelectedColor);
                    tabConverted.setTextColor(unSelectedColor);
                    break;
                case UNCONVERTED:
                    tabUnconverted.setTextColor(selectedColor);
                    tabAll.setTextColor(unSelectedColor);
                    tabConverted.setTextColor(unSelectedColor);
                    break;
                case CONVERTIBILITY:
                    tabConverted.setTextColor(selectedColor);
                    tabAll.setTextColor(unSelectedColor);
                    tabUnconverted.setTextColor(unSelectedColor);
                    break;
                 default:
                     break;
            }

            // The cast holds because every entry in fragments is a SwitchFragment. The UI thread
            // waits 150 ms before the newly shown tab reloads with its progress dialog.
            currentFragment = (SwitchFragment) fragments.get(index);
            try {
                if (currentFragment!= null) {
                    Thread.currentThread().sleep(150);
                    currentFragment.onRefreshShow();
                }
            } catch (Exception e){

            }

        }
    }

    /**
     * Set true by SwitchFragment.share after sending to the chat app; onResume clears it the first
     * time it finds it set.
     */
    public boolean isSharing = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isSharing) {
            isSharing = false;
            // The application's isfShareSuccess flag is reset before updateState so a share is
            // reported only once; when it is false, nothing is sent and isSharing is already
            // cleared.
            boolean isfShareSuccess = OpdjApplication.getInstance().isfShareSuccess;
            if (isfShareSuccess) {
                OpdjApplication.getInstance().isfShareSuccess = false;
                currentFragment.updateState();
            }

        }
    }
}
