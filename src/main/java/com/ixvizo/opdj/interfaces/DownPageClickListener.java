/*
 * Callback through which a list reports its current and total page after loading further down.
 */
package com.ixvizo.opdj.interfaces;

public interface DownPageClickListener {

    /**
     * 向下加载完毕更新页码
     */
    void onDownPageClickListener(int currentPage, int totalPage);
}
