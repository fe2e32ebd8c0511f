/*
 * Shows a popup of ad pictures in a dialog. The setters store options and return this for
 * chaining. Every showAdDialog call builds a fresh Dialog, replacing any shown one, and fills its
 * ViewPager through AdAdapter with one ImageView per AdInfo. overScreen and pageTransformer are
 * read only when the dialog is built. The click, long-click and close listeners are read at click
 * time, so setting them after showing still takes effect.
 */
package com.ixvizo.opdj.ad;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.ixvizo.opdj.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity popup: a dimmed layer over the activity with the ad pictures in a pager and a
 * close button. Set the listeners, then showAdDialog(animType).
 */
public class AdManager {

    /** The pictures drop in from above the screen. */
    public static final int ANIM_DOWN = -12;

    public interface OnImageClickListener {
        void onImageClick(View view, AdInfo advInfo);
    }

    public interface OnImageLongClickListener {
        void onImageLongClick(View view, AdInfo advInfo);
    }

    /**
     * An Activity rather than a plain Context is required, because showAdDialog checks isFinishing
     * before opening a window on it.
     */
    private final Activity context;
    private final List<AdInfo> advInfos;
    private boolean overScreen = true;
    private ViewPager.PageTransformer pageTransformer;
    private OnImageClickListener onImageClickListener;
    private OnImageLongClickListener onImageLongClickListener;
    private View.OnClickListener onCloseClickListener;
    private Dialog dialog;

    public AdManager(Activity context, List<AdInfo> advInfos) {
        this.context = context;
        // A null list becomes an empty one, and the pager then has no pages. A non-null list is
        // kept by reference and read by the adapter.
        this.advInfos = advInfos == null ? new ArrayList<AdInfo>() : advInfos;
    }

    /**
     * true: the layer covers the whole screen, status bar included; false: it leaves the status
     * bar visible.
     */
    public AdManager setOverScreen(boolean overScreen) {
        this.overScreen = overScreen;
        return this;
    }

    public AdManager setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
        return this;
    }

    public AdManager setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
        return this;
    }

    public AdManager setOnImageLongClickListener(OnImageLongClickListener listener) {
        this.onImageLongClickListener = listener;
        return this;
    }

    /**
     * Replaces the close button's own action (closing the popup).
     */
    public AdManager setOnCloseClickListener(View.OnClickListener listener) {
        this.onCloseClickListener = listener;
        return this;
    }

    /**
     * Shows the popup. animType ANIM_DOWN drops the pictures in from above; any other value shows
     * them at once.
     */
    public void showAdDialog(int animType) {
        // No dialog is created for an activity that is already finishing.
        if (context.isFinishing()) {
            return;
        }
        // Any popup already on screen is dismissed first, so repeated calls never stack dialogs.
        dismissAdDialog();
        int theme = overScreen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Translucent_NoTitleBar;
        dialog = new Dialog(context, theme);
        dialog.setContentView(R.layout.dialog_ad);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.ad_dialog_pager);
        if (pageTransformer != null) {
            // Passing true draws pages in reverse order, so the incoming page lies beneath the
            // current one, as DepthPageTransformer expects.
            pager.setPageTransformer(true, pageTransformer);
        }
        pager.setAdapter(new AdAdapter());
        dialog.findViewById(R.id.ad_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a custom listener set, the popup stays open unless that listener calls
                // dismissAdDialog itself.
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(v);
                } else {
                    dismissAdDialog();
                }
            }
        });
        dialog.show();
        // The content starts one full screen height above its place and slides back to 0 over 500
        // ms. On a 1920 px tall screen it starts at -1920.
        if (animType == ANIM_DOWN) {
            View content = dialog.findViewById(R.id.ad_dialog_content);
            float height = context.getResources().getDisplayMetrics().heightPixels;
            content.setTranslationY(-height);
            content.animate().translationY(0f).setDuration(500)
                    .setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    /**
     * Calling this with nothing shown does nothing harmful, and dialog is always null afterwards.
     */
    public void dismissAdDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private class AdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return advInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final AdInfo info = advInfos.get(position);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A page with no picture location still gets an ImageView and its listeners, but shows
            // nothing.
            if (!TextUtils.isEmpty(info.getActivityImg())) {
                Picasso.with(context).load(info.getActivityImg()).into(image);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(v, info);
                    }
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onImageLongClickListener != null) {
                        onImageLongClickListener.onImageLongClick(v, info);
                        // The long press is consumed only when a listener handled it. Otherwise
                        // false lets the view treat it as not handled.
                        return true;
                    }
                    return false;
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
