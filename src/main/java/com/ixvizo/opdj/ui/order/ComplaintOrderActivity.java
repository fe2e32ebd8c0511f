/*
 * Fills TwoTabActivity's three hooks for complaints: the toolbar title, the tab labels, and one
 * ComplaintOrderFragment per tab, which takes the tab index unchanged as its status, 0 or 1, with
 * the inherited location fields.
 */
package com.ixvizo.opdj.ui.order;

import android.support.v4.app.Fragment;

/**
 * 投诉工单: two tabs of ComplaintOrderFragment, the pending complaints (cplStatus 0, each row with
 * its reason) and the handled ones (cplStatus 1, each row with the handling opinion). Each tab
 * reloads its list whenever it resumes.
 */
public class ComplaintOrderActivity extends TwoTabActivity {

    @Override
    protected String title() {
        return "投诉工单";
    }

    @Override
    protected String tabLabel(int index) {
        return index == 0 ? "待处理" : "已处理";
    }

    @Override
    protected Fragment tab(int index) {
        return new ComplaintOrderFragment(index, mLatitude, mLongitude, mIsLocationPGranted);
    }
}
