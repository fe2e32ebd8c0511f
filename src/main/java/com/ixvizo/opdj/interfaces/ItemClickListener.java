package com.ixvizo.opdj.interfaces;

import com.ixvizo.opdj.bean.response.QueryOrderBean;

/**
 * Callbacks for an order list row. Each one receives the whole row bean.
 */
public interface ItemClickListener {

    /**
     * itemindex点击
     */
    void onItemClickListener(QueryOrderBean.QueryOrderResultBean resultBean);

    /**
     * 处理(分)按钮点击
     *
     * @param resultBean
     */
    void onItemFenClickListener(QueryOrderBean.QueryOrderResultBean resultBean);

    /**
     * 重新分配按钮点击
     *
     * @param resultBean
     */
    void onItemReassignmentClickListener(QueryOrderBean.QueryOrderResultBean resultBean);
}
