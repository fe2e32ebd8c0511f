/*
 * Maps the navigator's route-failure codes to text through a SparseArray that is filled once in
 * the static block and only read afterwards.
 */
package com.ixvizo.opdj.common;

import android.util.SparseArray;

/**
 * Readable text for the error codes the navigator hands to onCalculateRouteFailure. A code that is
 * not in the table reads as "未知错误" followed by the code.
 */
public class ErrorInfo {

    private static final SparseArray<String> ERRORS = new SparseArray<String>();

    static {
        ERRORS.put(1, "路径计算成功");
        ERRORS.put(2, "网络超时或网络失败");
        ERRORS.put(3, "起点错误");
        ERRORS.put(4, "协议解析错误");
        ERRORS.put(6, "终点错误");
        ERRORS.put(7, "算路服务端编码失败");
        ERRORS.put(8, "数据缺失异常");
        ERRORS.put(10, "起点附近没有找到可行道路");
        ERRORS.put(11, "没有找到通向终点的道路");
        ERRORS.put(12, "没有找到通向途经点的道路");
        ERRORS.put(13, "用户Key非法或过期");
        ERRORS.put(14, "请求服务不存在");
        ERRORS.put(15, "请求服务响应错误");
        ERRORS.put(16, "无权限访问此服务");
        ERRORS.put(17, "请求超出配额");
        ERRORS.put(18, "请求参数非法");
        // Code 19 has its own entry, so getError(19) gives the bare text with no number, unlike
        // the fallback.
        ERRORS.put(19, "未知错误");
        ERRORS.put(20, "起点、终点或途经点的距离太长");
        ERRORS.put(21, "途经点错误");
        ERRORS.put(22, "安全码未通过验证");
    }

    public static String getError(int errorCode) {
        // A missing key gives null from SparseArray, which selects the fallback. Codes 5 and 9
        // have no entry, so getError(5) returns "未知错误(5)", and so does 23.
        String text = ERRORS.get(errorCode);
        if (text == null) {
            return "未知错误(" + errorCode + ")";
        }
        return text;
    }
}
