/*
 * Narrows WelcomePagerAdapter's list to SimpleDraweeView pages and adds no behaviour of its own;
 * paging works exactly as there.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The picture viewer's pages: one ready-made image view per page.
 */
public class ImageShowAdapter extends WelcomePagerAdapter {

    public ImageShowAdapter(Context context, List<SimpleDraweeView> images) {
        super(context, images);
    }
}
