/*
 * Callback for a tapped item, passing its view, type, position and CashInfoBean.
 */
package com.ixvizo.opdj.base;

import android.view.View;

import com.ixvizo.opdj.bean.response.CashApplyBean;

/**
 * Item的点击接口回调，需要的类去实现它
 */
public interface MyOnItemClickListener {
    void onItemClicked(View view, int viewType, int position, CashApplyBean.CashInfoBean bean);
}
