package com.welrerel.enstory.bean;

/** The address of the WeChat QR code image. */
public class ApplicationQRcodeEntity {
    /**
     * This is null when the answer carries no data.
     */
    public DataBean data;

    public static class DataBean {
        public String wxQrcodeUrl;
    }
}
