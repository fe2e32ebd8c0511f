/*
 * Extends ResponBean's code and msg with a data object that holds an ActInfoBean.ActInfo one level
 * down, whereas ActInfoBean makes the ActInfo itself the data.
 */
package com.ixvizo.opdj.bean.response;

public class ActInfo2Bean extends ResponBean{

    public Data data;

    public class Data {
        public ActInfoBean.ActInfo actInfo;
    }
}
