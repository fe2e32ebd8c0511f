/*
 * Supplies TwoTabActivity with the bill centre's toolbar title and tab labels, and builds one
 * BillingFragment per tab from the inherited location fields, passing the tab index plus one as
 * the bill type.
 */
package com.ixvizo.opdj.ui.order;

import android.support.v4.app.Fragment;

/**
 * 账单中心: two tabs of BillingFragment, the bills not yet confirmed (type 1) and the confirmed
 * ones (type 2). Each tab reloads its list whenever it resumes.
 */
public class BillingCenterActivity extends TwoTabActivity {

    @Override
    protected String title() {
        return "账单中心";
    }

    @Override
    protected String tabLabel(int index) {
        return index == 0 ? "未确认账单" : "已确认账单";
    }

    @Override
    protected Fragment tab(int index) {
        // The type each tab sends to the bill list request: 1 unconfirmed, 2 confirmed.
        return new BillingFragment(index + 1, mLatitude, mLongitude, mIsLocationPGranted);
    }
}
