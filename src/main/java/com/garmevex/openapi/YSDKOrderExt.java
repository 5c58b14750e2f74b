/*
 * Mutable holder for a balance-check URL and an integer exchange rate, read and written only
 * within this package.
 */
package com.garmevex.openapi;

/**
 * 下单回复中YSDK支付所需的字段
 */
class YSDKOrderExt {
    private String checkBalanceUrl;
    private int exchangeRate;

    String getCheckBalanceUrl() {
        return checkBalanceUrl;
    }

    void setCheckBalanceUrl(String checkBalanceUrl) {
        this.checkBalanceUrl = checkBalanceUrl;
    }

    int getExchangeRate() {
        return exchangeRate;
    }

    void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
}
