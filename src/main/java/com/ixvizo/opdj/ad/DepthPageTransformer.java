/*
 * Lays out each pager page for its offset. ViewPager passes position 0 for the centred page, -1
 * for one page to the left and 1 for one page to the right. Pages beyond ±1 are hidden, and the
 * page at -1..0 scrolls normally.
 */
package com.ixvizo.opdj.ad;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change with depth: the page moving left slides away as usual, the page coming in from the
 * right rises from behind it, growing from 75 % and fading in.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        if (position < -1) {
            // Off screen to the left.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The current page, moving left.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // The next page, held in place against the scroll and growing.
            page.setAlpha(1f - position);
            // Shifting by -position × width cancels the scroll, so the page stays centred beneath
            // the outgoing one.
            page.setTranslationX(width * -position);
            // At position 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875 and alpha is 0.5. At position
            // 1 the page is at 0.75 scale and invisible.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            // Off screen to the right.
            page.setAlpha(0f);
        }
    }
}
