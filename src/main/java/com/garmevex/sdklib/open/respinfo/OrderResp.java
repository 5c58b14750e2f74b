/*
 * Gson target for the order reply's data; the field name matches the JSON key.
 */
package com.garmevex.sdklib.open.respinfo;

public class OrderResp {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
