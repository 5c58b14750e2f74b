/*
 * Static entry points over PendingOrderDao for listing and saving pending orders.
 */
package com.garmevex.openapi;

import android.content.Context;

import java.util.List;

class PendingOrderStore {

    static List<PendingOrder> getPendingOrders(Context context) {
        return PendingOrderDao.getInstance(context).queryAll();
    }

    /**
     * 已保存过的订单保留原创建时间，重试次数加一
     */
    static void savePendingOrder(Context context, PendingOrder order) {
        PendingOrderDao dao = PendingOrderDao.getInstance(context);
        // Scans all rows for the same bill number. On a match the order keeps the stored time and
        // its retry count grows, so a stored 2 becomes 3.
        for (PendingOrder stored : dao.queryAll()) {
            if (stored.getBillNo().equals(order.getBillNo())) {
                order.time = stored.getTime();
                order.retryCount = stored.getRetryCount() + 1;
            }
        }
        dao.save(order);
    }
}
