package com.welrerel.enstory.bean;

/** The same login answer, read for whether the user has redeemed a VIP code or a coupon. */
public class ThirdUserTicketTest {
    public DataBean data;

    public static class DataBean {
        public UserDo userDo;
    }

    public static class UserDo {
        /**
         * Both flags read false when the answer omits them.
         */
        public boolean isConvertVip;
        public boolean isConvertCoupon;
    }
}
