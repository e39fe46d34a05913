/*
 * Holds the price tiers as the server lists them, each with an id, a price and a title. In a
 * freshly built instance, getData returns null.
 */
package com.welrerel.enstory.bean;

import java.util.List;

/** The price tiers: month, quarter and permanent. */
public class PriceEntity {
    /**
     * Null until something fills it, so callers must check for null before reading the list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String afpId;
        private double afpPrice;
        private String afpTitle;

        public String getAfpId() {
            return afpId;
        }

        public double getAfpPrice() {
            return afpPrice;
        }

        public String getAfpTitle() {
            return afpTitle;
        }
    }
}
