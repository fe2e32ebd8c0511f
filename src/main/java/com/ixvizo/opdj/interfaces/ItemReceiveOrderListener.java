/*
 * Callback that reports a grabbed order's code, its row position and a type string.
 */
package com.ixvizo.opdj.interfaces;

public interface ItemReceiveOrderListener {

    /**
     * 抢单回调
     */
    void onReceive(String code, int position, String type);
}
