/*
 * Value object for one order whose payment is not yet confirmed, identified by billNo. time and
 * retryCount are package-visible so PendingOrderDao can restore them from a row and
 * PendingOrderStore can carry them across re-saves.
 */
package com.garmevex.openapi;

/**
 * 已支付但未确认到账的订单，time为创建时间（毫秒，13位）
 */
class PendingOrder {
    private final String openId;
    private final String billNo;
    private final String amount;
    String time = String.valueOf(System.currentTimeMillis());
    int retryCount;

    PendingOrder(String openId, String billNo, String amount) {
        this.openId = openId;
        this.billNo = billNo;
        this.amount = amount;
    }

    String getOpenId() {
        return openId;
    }

    String getBillNo() {
        return billNo;
    }

    String getAmount() {
        return amount;
    }

    String getTime() {
        return time;
    }

    int getRetryCount() {
        return retryCount;
    }
}
