package com.welrerel.enstory.bean;

/** The answer to a WeChat login. */
public class ThirdUserTicket {
    public DataBean data;
    /**
     * This is the answer's time, and it reads 0 when the field is absent.
     */
    public long timeStamp;

    public static class DataBean {
        public UserDoBean userDo;
    }
}
