package com.welrerel.enstory.bean;

/** A placed order, with what WeChat Pay needs to pay it. */
public class WxSubmitOrderEntity {
    /**
     * This is null when the answer carries no data.
     */
    public DataBean data;
    public long timeStamp;

    public static class DataBean {
        public String appid;
        public String noncestr;
        public String partnerid;
        public String prepayid;
        public String sign;
    }
}
