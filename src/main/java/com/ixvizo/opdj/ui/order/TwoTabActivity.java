/*
 * Builds a two-page tab screen whose content comes from three abstract hooks. initView inflates
 * the shared order-list layout, wires the toolbar, measures the cursor image, labels the tabs and
 * only then creates the pager with the two subclass fragments. A page change, whether by swiping
 * or by tapping a label, passes through MyOnPageChangeListener, which slides the cursor one tab
 * width and recolours the labels. The cursor geometry lives in offset and bmpW, written once by
 * InitImageView, while currIndex records the page the cursor sits on between animations. initData
 * loads nothing, so the screen counts as loaded as soon as its view exists.
 */
package com.ixvizo.opdj.ui.order;

import android.graphics.Bitmap;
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

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of two list tabs on the pattern of OrderLIstActivity (layout activity_order_list with
 * its third label hidden): the subclass gives the title, the tab labels and the two fragments.
 */
public abstract class TwoTabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only splits the screen width for the cursor; the pager's page count comes from the fragments
     * list, so both must change together.
     */
    private static final int TAB_COUNT = 2;

    private TextView tabFirst, tabSecond, tabUnused;
    private ImageView imageView;
    private ViewPager viewPager;
    private int selectedColor, unSelectedColor;
    private int offset = 0;//动画图片偏移量
    private int currIndex = 0;//当前页卡编号
    private int bmpW;//动画图片宽度
    private List<Fragment> fragments;

    private Toolbar mToolbar;
    private ImageButton imagebtn;
    private ImageView imageMore;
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
        View successView = View.inflate(this, R.layout.activity_order_list, null);

        selectedColor = getResources().getColor(R.color.order_item_select);
        unSelectedColor = getResources().getColor(R.color.order_item_normal);

        // InitImageView sets offset and bmpW before InitViewPager builds the page listener.
        Init(successView);
        InitImageView();
        InitTextView();
        InitViewPager();
        return successView;
    }

    @Override
    public LoadingPager.LoadedResult initData() {
        return LoadingPager.LoadedResult.SUCCESS;
    }

    private void Init(View successView) {
        imageView = (ImageView) successView.findViewById(R.id.cursor);
        tabFirst = (TextView) successView.findViewById(R.id.id_information);
        tabSecond = (TextView) successView.findViewById(R.id.id_share);
        tabUnused = (TextView) successView.findViewById(R.id.id_blog);
        // The shared tab layout has three labels; these screens have two tabs.
        tabUnused.setVisibility(View.GONE);
        viewPager = (ViewPager) successView.findViewById(R.id.id_viewpager);
        //ToolBar
        mToolbar = (Toolbar) successView.findViewById(R.id.universal_titlebar);
        setSupportActionBar(mToolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.universal_title);
        imagebtn = (ImageButton) mToolbar.findViewById(R.id.universal_back);
        imageMore = (ImageView) mToolbar.findViewById(R.id.universal_more);
        imageMore.setVisibility(View.GONE);
        mToolbarTV.setText(title());
        imagebtn.setOnClickListener(this);
    }

    private void InitViewPager() {
        fragments = new ArrayList<Fragment>();
        fragments.add(tab(0));
        fragments.add(tab(1));
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        // Every page change, by swipe or by label tap, goes through this listener, which alone
        // moves the cursor.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
    }

    private void InitTextView() {
        tabFirst.setText(tabLabel(0));
        tabSecond.setText(tabLabel(1));
        selectTab(0);
        tabFirst.setOnClickListener(new MyOnClickListener(0));
        tabSecond.setOnClickListener(new MyOnClickListener(1));
    }

    private void selectTab(int index) {
        tabFirst.setTextColor(index == 0 ? selectedColor : unSelectedColor);
        tabSecond.setTextColor(index == 1 ? selectedColor : unSelectedColor);
    }

    protected abstract String title();

    protected abstract String tabLabel(int index);

    /** The list fragment of tab 0 or 1. */
    protected abstract Fragment tab(int index);

    /**
     * Decodes the cursor bitmap only to learn its width; if decoding yields null the width counts
     * as 0 and the cursor starts at a quarter of the screen.
     */
    private void InitImageView() {
        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg);
        bmpW = bg != null ? bg.getWidth() : 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The cursor sits in the middle of its tab's share of the width.
        offset = (screenW / TAB_COUNT - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Recolours at once; onPageSelected follows when the page changes, which moves the
            // cursor and recolours again.
            selectTab(index);
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Moves the cursor and recolours the labels when the page changes.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * One tab's width in cursor steps, fixed when the listener is built: 170 * 2 + 200 = 540
         * in the example above, half of 1080; integer division can leave it a pixel short.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Positions are relative to where the view was laid out, so page 0 is 0 and page 1 is
            // one; moving from 0 to 1 animates from 0 to 540.
            Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
            currIndex = index;
            // fillAfter keeps the cursor at the end point, since the view's layout position never
            // moves.
            animation.setFillAfter(true);
            animation.setDuration(300);
            imageView.startAnimation(animation);
            selectTab(index);
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment instead of creating one; FragmentPagerAdapter calls
            // this only when its manager has no fragment for that position yet.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            default:
                break;
        }
    }
}
