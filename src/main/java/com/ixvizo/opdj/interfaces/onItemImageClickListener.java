package com.ixvizo.opdj.interfaces;

/**
 * The position comes first, then the picture string, so mind the argument order.
 */
public interface onItemImageClickListener {

    /**
     * 图片点击
     *
     * @param picture
     * @param position 位置
     */
    void onImageClick(int position, String picture);
}
