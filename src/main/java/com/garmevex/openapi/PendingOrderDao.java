/*
 * Persists pending orders in one SQLite table, one row per bill number. getInstance hands out a
 * single shared helper. PendingOrderStore reads every row through queryAll and writes through
 * save, and delete removes an order by bill number.
 */
package com.garmevex.openapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 待确认订单表
 */
class PendingOrderDao extends SQLiteOpenHelper {
    private static final String TABLE = "pending_order";
    private static PendingOrderDao instance;

    private PendingOrderDao(Context context) {
        super(context, "zsdk_pending_order.db", null, 1);
    }

    static synchronized PendingOrderDao getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold an Activity alive
            // after it is destroyed.
            instance = new PendingOrderDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // bill_no is the primary key, so the table holds at most one row per bill number.
        db.execSQL("CREATE TABLE " + TABLE + " (bill_no TEXT PRIMARY KEY, open_id TEXT, amount TEXT,"
                + " time TEXT, retry_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    List<PendingOrder> queryAll() {
        List<PendingOrder> orders = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE,
                new String[]{"open_id", "bill_no", "amount", "time", "retry_count"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Column indexes 0 to 4 follow the projection order above, and the stored time and
                // retry count then replace the constructor defaults.
                PendingOrder order = new PendingOrder(c.getString(0), c.getString(1), c.getString(2));
                order.time = c.getString(3);
                order.retryCount = c.getInt(4);
                orders.add(order);
            }
        }
        return orders;
    }

    void save(PendingOrder order) {
        ContentValues values = new ContentValues();
        values.put("bill_no", order.getBillNo());
        values.put("open_id", order.getOpenId());
        values.put("amount", order.getAmount());
        values.put("time", order.getTime());
        values.put("retry_count", order.getRetryCount());
        // CONFLICT_REPLACE replaces an existing row with the same bill_no instead of failing, so
        // saving twice updates in place.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void delete(String billNo) {
        getWritableDatabase().delete(TABLE, "bill_no = ?", new String[]{billNo});
    }
}
