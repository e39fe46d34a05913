package com.welrerel.enstory.bean;

/** A home banner; bannerActionType is EVERYDAY_API, DOWNLOAD, OPEN_URL or INNER_JUMP. */
public class BannerDo {
    public String bannerImageUrl;
    public String bannerActionType;
    /**
     * What this url means depends on bannerActionType.
     */
    public String bannerActionUrl;
}
