package com.ixvizo.opdj.bean.response;

import java.util.List;

/**
 * Holds a geocoding result as status, info, infocode and count strings plus a list of geocodes,
 * each with an address, region names and a location string.
 */
public class GaodeMapDecodeBean {
    public String status;
    public String info;
    public String infocode;
    public String count;

    @Override
    public String toString() {
        // geocodes is printed with List.toString, and GaodeInfoBean has no toString, so each entry
        // shows only its class name and hash.
        return "GaodeMapDecodeBean{" +
                "status='" + status + '\'' +
                ", info='" + info + '\'' +
                ", infocode='" + infocode + '\'' +
                ", count='" + count + '\'' +
                ", geocodes=" + geocodes +
                '}';
    }

    /**
     * Declared after toString; field order has no effect on behaviour, and the list is null until
     * it is assigned.
     */
    public List<GaodeInfoBean> geocodes;

    public class GaodeInfoBean {
        public String formatted_address;
        public String province;
        public String citycode;
        public String city;
        public String district;
        /**
         * Kept as one string, so callers must split it themselves before using coordinates.
         */
        public String location;
    }


}
