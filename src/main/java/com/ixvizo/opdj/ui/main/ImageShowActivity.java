/*
 * Shows a swipeable gallery of images passed in the launching intent. init reads a starting index
 * and a "--"-separated URL string from the extras. It builds one full-size SimpleDraweeView per
 * URL, hands the list to ImageShowAdapter and selects the page at that index. onCreate calls
 * through to the base class and then binds the annotated views with ButterKnife. Tapping an image
 * or the back button finishes the screen.
 */
package com.ixvizo.opdj.ui.main;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.ImageShowAdapter;
import com.ixvizo.opdj.ui.BaseActivity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.universal_back)
    ImageButton universalBack;
    @BindView(R.id.universal_title)
    AppCompatTextView universalTitle;
    @BindView(R.id.universal_more)
    ImageView universalMore;
    @BindView(R.id.universal_titlebar)
    Toolbar universalTitlebar;
    @BindView(R.id.imageshow_pager)
    ViewPager imageshow_pager;
    private List<SimpleDraweeView> images = new ArrayList<>();

    @Override
    public String setContentViewTitle() {
        return super.setContentViewTitle();
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_imageshow;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so the pager then opens on the first image.
        int index = bundle.getInt("index");
        // Each piece becomes one page. For example, "a--b" yields two pages, and a URL that itself
        // contains "--" would be split apart.
        String[] strings = bundle.getString("imgUrls").split("--");
        for (int i = 0; i < strings.length; i++) {
            Logger.d("ImageShow : imgUrl=" + strings[i]);
            SimpleDraweeView img = new SimpleDraweeView(this);
            // MATCH_PARENT in both directions, zero margins and FIT_XY scaling stretch every image
            // to fill its page, ignoring its aspect ratio.
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            par.setMargins(0, 0, 0, 0);
            par.gravity = Gravity.CENTER;
            img.setLayoutParams(par);
            img.setImageURI(Uri.parse(strings[i]));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Tapping any image closes the viewer.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            images.add(img);

        }

        imageshow_pager.setAdapter(new ImageShowAdapter(this, images));
        // Called after setAdapter so the pager already has pages to select from.
        imageshow_pager.setCurrentItem(index);
        // The listener is added after the initial jump, so that jump does not reach
        // onPageSelected.
        imageshow_pager.addOnPageChangeListener(this);
    }

    @Override
    public void handle(Message msg) {
        super.handle(msg);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.universal_back, R.id.universal_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.universal_back:
                finish();
                break;
        }
    }


}
