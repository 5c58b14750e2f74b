/*
 * Gson fills it from page JSON; checkOrderParam requires amount above zero and a non-empty
 * cpOrderId.
 */
package com.garmevex.sdklib.open.reqinfo;

/**
 * 下单参数，amount单位为分
 */
public class OrderReq {
    private int amount;
    private String cpOrderId;
    private String productName;

    public int getAmount() {
        return amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductName() {
        return productName;
    }
}
