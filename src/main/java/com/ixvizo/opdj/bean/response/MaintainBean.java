package com.ixvizo.opdj.bean.response;

import java.util.List;

/**
 * Holds a code, msg and data for one order: data pairs orMap, the order's details as strings, with
 * orprodList, one entry per product of that order. The outer class, MaintainInfoBean and
 * MaintainOrderInfoBean have setters, while MaintainMapBean is filled only through its public
 * fields. All three inner classes are non-static, so each must be created from an enclosing
 * MaintainBean instance.
 */
public class MaintainBean {
    public String code;
    public String msg;
    /**
     * Null until set; callers must check it before reading orMap or orprodList.
     */
    public MaintainInfoBean data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(MaintainInfoBean data) {
        this.data = data;
    }

    /**
     * Groups the single order map with its product list; setters and public fields write the same
     * fields.
     */
    public class MaintainInfoBean{
        public MaintainMapBean orMap;
        /**
         * Null until assigned, so an empty list and a missing list are different states to check.
         */
        public List<MaintainOrderInfoBean> orprodList;

        public void setOrprodList(List<MaintainOrderInfoBean> orprodList) {
            this.orprodList = orprodList;
        }

        public void setOrMap(MaintainMapBean orMap) {
            this.orMap = orMap;
        }
    }

    @Override
    public String toString() {
        // data is printed with Object.toString because MaintainInfoBean has no override, so only
        // its class name and hash appear.
        return "MaintainBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Every value is a string, including times, the distance, the fee and the coordinates, so each
     * must be parsed before any date or number work.
     */
    public class MaintainMapBean{
        public String orCode;
        public String orStatus ;//工单状态状态
        public String orType;//工单类型
        public String isVerfin;//是否有效完工
        public String isMess;//是否已留言
        public String recTime;//接单时间
        public String disTime;//派单时间
        public String crtTime;//生成时间
        public String finTime;//完工时间
        public String finDistance;//完工距离
        public String trafficFee;//交通补贴
        public String message;//完工留言
        public String insName;//客户姓名
        public String insPhone;//客户手机
        public String insStreet;//安装地址街道信息
        public String insDueDate;//预约时间
        /**
         * Latitude and longitude are separate strings here, unlike a combined location value, and
         * must be parsed before use.
         */
        public String insLat;//lat
        public String insLng;//lng
    }

    /**
     * Each product entry repeats orCode, so entries can be matched back to the order map by that
     * field.
     */
    public class MaintainOrderInfoBean{
        public String orCode;
        public String typeCode;
        public String typeImage;
        public String typeStoppage;
        public String typeName;
        public String typeUid;

        public void setTypeImage(String typeImage) {
            this.typeImage = typeImage;
        }

        public void setTypeStoppage(String typeStoppage) {
            this.typeStoppage = typeStoppage;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setOrCode(String orCode) {
            this.orCode = orCode;
        }

        public void setTypeUid(String typeUid) {
            this.typeUid = typeUid;
        }
    }
}
