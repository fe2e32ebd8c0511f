/*
 * Extends ResponBean's code and msg with one ActInfo of five string fields as data; ActInfo2Bean
 * reuses this inner type.
 */
package com.ixvizo.opdj.bean.response;

public class ActInfoBean extends ResponBean{
        public ActInfo data;

        /**
         * Non-static inner class, so code outside must create it as outer.new ActInfo(), with an
         * ActInfoBean instance.
         */
        public class ActInfo{
                public String TPA_ID;
                public String TPA_NAME;
                public String TPA_SDATE;
                public String TPA_SNUM;
                public String ISPAST;
        }
}
