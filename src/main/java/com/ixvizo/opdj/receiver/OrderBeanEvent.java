/*
 * Carries one MaintainBean as an event payload; the bean is given at construction and can be
 * replaced or read later.
 */
package com.ixvizo.opdj.receiver;

import com.ixvizo.opdj.bean.response.MaintainBean;

/**
 * 接收OrderBean事件对象
 */
public class OrderBeanEvent {
    private MaintainBean bean;

    public OrderBeanEvent(MaintainBean bean){
        this.bean = bean;
    }

    public void setBean(MaintainBean bean) {
        this.bean = bean;
    }

    public MaintainBean getBean(){
        return bean;
    }
}
