/*
 * Callback through which a list reports its current and total page after loading upward.
 */
package com.ixvizo.opdj.interfaces;

public interface UpPageClickListener {

    /**
     * 向上加载完毕更新页码
     */
    void onUpPageClickListener(int currentPage, int totalPage);
}
