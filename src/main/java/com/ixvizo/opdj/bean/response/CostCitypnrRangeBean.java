package com.ixvizo.opdj.bean.response;

/**
 * Extends ResponBean with its payload in orCostRatio, not data, holding a float maximum and
 * minimum.
 */
public class CostCitypnrRangeBean extends ResponBean{

    public CostRatio orCostRatio;

    public class CostRatio {
        /**
         * orCostMax : 10000
         * orCostMin : 1
         */

        public float orCostMax;
        /**
         * Both bounds are primitive floats, so an unset bound reads 0, not null.
         */
        public float orCostMin;
    }
}
