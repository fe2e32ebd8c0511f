/*
 * Pages a fixed list of ImageViews: each page is the list's own view, added to the pager when it
 * is needed and removed when it leaves.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The welcome screen's pages: one ready-made picture per page (ImageShowAdapter pages the picture
 * viewer the same way).
 */
public class WelcomePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<? extends ImageView> images;

    public WelcomePagerAdapter(Context context, List<? extends ImageView> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = images.get(position);
        // The same ImageView object is reused every time; a view can have only one parent, so
        // destroyItem must have removed it before this page is built again.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
