/*
 * Looks up resource ids by name at runtime, and each public method fixes the resource type.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class ResourceUtils {
    public static int getStyleByName(Context context, String name) {
        return getByName(context, name, "style");
    }

    public static int getLayoutByName(Context context, String name) {
        return getByName(context, name, "layout");
    }

    public static int getIdByName(Context context, String name) {
        return getByName(context, name, "id");
    }

    private static int getByName(Context context, String name, String type) {
        // Searches the context's own package; getIdentifier returns 0 when nothing of that name
        // and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
