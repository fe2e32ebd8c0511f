package com.ixvizo.opdj.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Extends ResponBean2 with data holding a list of ProsInfo items; both nested types are static and
 * Serializable.
 */
public class SwitchInfoBean extends ResponBean2 {

    /**
     * data : {"pros":[{"FSP_CODE":"清单编码","FSP_CATE":"分类","FSP_STYLE":"类型","FSP_NAME":"品名","FSP_IMG":"图片","FSP_SORT":"排序"}]}
     */

    public SwitchDetail data;

    public static class SwitchDetail implements Serializable{
        public List<ProsInfo> pros;
    }

    public static class ProsInfo implements Serializable{
        /**
         * FSP_CODE : 清单编码
         * FSP_CATE : 分类
         * FSP_STYLE : 类型
         * FSP_NAME : 品名
         * FSP_IMG : 图片
         * FSP_SORT : 排序
         */

        public String FSP_CODE;
        public String FSP_CATE;
        public String FSP_STYLE;
        public String FSP_NAME;
        public String FSP_IMG;
        /**
         * An int, unlike the other five string fields, so a missing sort value reads 0.
         */
        public int  FSP_SORT;
    }
}
