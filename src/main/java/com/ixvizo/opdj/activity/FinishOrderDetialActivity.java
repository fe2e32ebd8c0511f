package com.ixvizo.opdj.activity;

/**
 * 已完工维修单详情: the finished repair order given by the "orderNum" extra, read only, shown as
 * UnAccountOrderDetialActivity shows it (repairorder/getRepairOrderInfo.do, layout finishorder).
 */
public class FinishOrderDetialActivity extends UnAccountOrderDetialActivity {
}
