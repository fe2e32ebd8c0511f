package com.ixvizo.opdj.bean.response;

import java.util.List;

/**
 * Extends ResponBean with data holding a count, a total and a list of entries; count and total
 * have different types.
 */
public class SwitchRedBean extends ResponBean {

    /**
     * data : {"rednums":"红包个数","redpktCosts":"红包总额","redpktList":[{"ORR_PNUMS":"红包中奖个数","ORR_COST":"红包中奖现金","OPR_NAME":"红包名称","OPR_COST":"红包金额"}]}
     */

    public Data data;

    public class Data {
        /**
         * rednums : 红包个数
         * redpktCosts : 红包总额
         * redpktList : [{"ORR_PNUMS":"红包中奖个数","ORR_COST":"红包中奖现金","OPR_NAME":"红包名称","OPR_COST":"红包金额"}]
         */

        public String rednums;
        /**
         * A double, so an unset total reads 0.0.
         */
        public double redpktCosts;
        public List<SwitchRed> redpktList;
    }

    public class SwitchRed {
        /**
         * ORR_PNUMS : 红包中奖个数
         * ORR_COST : 红包中奖现金
         * OPR_NAME : 红包名称
         * OPR_COST : 红包金额
         */

        public String ORR_PNUMS;
        /**
         * A string, while OPR_COST in the same entry is a double, so only OPR_COST can be used in
         * arithmetic directly.
         */
        public String ORR_COST;
        public String OPR_NAME;
        public double OPR_COST;
    }
}
