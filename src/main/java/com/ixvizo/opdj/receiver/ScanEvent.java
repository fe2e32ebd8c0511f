/*
 * Event holding a scan result string and a tag that receivers use to tell apart which handling a
 * scan needs.
 */
package com.ixvizo.opdj.receiver;

/**
 * 扫描事件处理对象
 */
public class ScanEvent {
    private String result;
    private String tag;

    /**
     * @param result 结果
     * @param tag 用于区分处理
     */
    public ScanEvent(String result,String tag){
        this.result = result;
        this.tag = tag;
    }

    public String getResult(){
        return result;
    }

    public String getTag(){
        return tag;
    }

}
