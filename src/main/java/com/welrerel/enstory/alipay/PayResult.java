package com.welrerel.enstory.alipay;

import java.util.Map;

/** The result of an Alipay payment, as its SDK hands it back. */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    /**
     * Keys the map lacks leave their fields null, and toString then prints "null".
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
