/*
 * Single callback that hands a scanned code string to the listener.
 */
package com.ixvizo.opdj.interfaces;

public interface OnScanClickListener {

    /**
     * provider小码的跳转
     */
    void onBadScanClick(String code);
}
