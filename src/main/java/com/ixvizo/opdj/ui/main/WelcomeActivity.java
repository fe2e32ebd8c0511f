/*
 * Runs the first-launch introduction: a ViewPager of full-screen images with a row of indicator
 * dots beneath it. init marks the first-launch flag as consumed, builds one ImageView and one dot
 * for each entry of imgs, and hands the images to WelcomePagerAdapter. onPageSelected then
 * recolours the dots and shows the start button only past the first page. Either button goes to
 * HtmlActivity, tagged as coming from the welcome screen, and closes this activity.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.WelcomePagerAdapter;
import com.ixvizo.opdj.ui.BaseActivity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.welcome_pager)
    ViewPager welcome_pager;
    @BindView(R.id.welcome_points)
    LinearLayout welcome_points;
    @BindView(R.id.welcome_skip)
    Button welcome_skip;
    @BindView(R.id.welcome_go)
    Button welcome_go;

    private List<ImageView> images = new ArrayList<>();
    /**
     * Page indexes used by onPageSelected; with two images, WELCOME_PAGE_END is never reached.
     */
    private static final int WELCOME_PAGE_START = 0;
    private static final int WELCOME_PAGE_CENTER = 1;
    private static final int WELCOME_PAGE_END = 2;
    /**
     * Sets both the page count and the dot count; onPageSelected is written for exactly these two
     * pages.
     */
    private static final int[] imgs = new int[]{
            R.mipmap.introduction1,
            R.mipmap.introduction2
    };

    @Override
    public int setContentViewId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // Written synchronously with commit as soon as the screen opens, so the intro counts as
        // seen even if the user leaves before finishing it.
        getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();

        for (int i = 0; i < imgs.length; i++) {
            ImageView img = new ImageView(this);
            //图片填充父窗体
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            par.setMargins(0, 0, 0, 0);
            par.gravity = Gravity.CENTER;
            img.setLayoutParams(par);

            // Set as the background with FIT_XY, so the image is stretched to the pager's bounds
            // whatever its aspect ratio.
            img.setBackgroundResource(imgs[i]);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            images.add(img);

            View view = new View(this);
            view.setBackgroundResource(R.drawable.shape_point_gray);
            // Dots are 10 by 10 pixels (not dp) with 5 pixels of margin on each side, so they look
            // smaller on denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.setMargins(5, 0, 5, 0);
            view.setLayoutParams(params);
            welcome_points.addView(view);
        }

        welcome_pager.setAdapter(new WelcomePagerAdapter(this, images));
        welcome_pager.setCurrentItem(WELCOME_PAGE_START);
        // The first dot starts red because onPageSelected is not called for the initial item.
        welcome_points.getChildAt(WELCOME_PAGE_START).setBackgroundResource(R.drawable.shape_point_red);//默认选中第一个点
        welcome_pager.addOnPageChangeListener(this);
    }

    @Override
    public void handle(Message msg) {

    }


    @OnClick({R.id.welcome_skip, R.id.welcome_go})
    public void onClick(View view) {
        // Every id, including any not listed, falls through to the same navigation.
        switch (view.getId()) {

            case R.id.welcome_skip:
            case R.id.welcome_go:
            default:
                Bundle bundle = new Bundle();
                // origin tells HtmlActivity that this screen launched it, using SplashActivity's
                // constant.
                bundle.putInt("origin", SplashActivity.START_WELCOME);
                startActivity(HtmlActivity.class, bundle);
                finish();
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the dots at indexes 0 and 1 are touched; a third page would leave the dots as they
        // were.
        switch (position) {
            case WELCOME_PAGE_START:
                welcome_points.getChildAt(WELCOME_PAGE_START).setBackgroundResource(R.drawable.shape_point_red);
                welcome_points.getChildAt(WELCOME_PAGE_START + 1).setBackgroundResource(R.drawable.shape_point_gray);
                break;
            case WELCOME_PAGE_CENTER:
                welcome_points.getChildAt(WELCOME_PAGE_START).setBackgroundResource(R.drawable.shape_point_gray);
                welcome_points.getChildAt(WELCOME_PAGE_START + 1).setBackgroundResource(R.drawable.shape_point_red);
                break;
            default:
                break;
        }

        //控制“开启体验”按钮的显示
        if (position < WELCOME_PAGE_CENTER) {
            //非最后一页，不显示“开启体验”
            welcome_go.setVisibility(View.GONE);
        } else {
            // Position 1, the second and last page, and anything beyond shows the button; position
            // 0 hides it.
            welcome_go.setVisibility(View.VISIBLE);
        }
        Logger.d("onPageSelected : " + position + " the visibility of start button : " + welcome_go.getVisibility());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
