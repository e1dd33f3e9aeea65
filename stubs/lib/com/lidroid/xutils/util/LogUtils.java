// Stand-in for xUtils 2's LogUtils: static logging through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    /**
     * A fixed tag here, whereas xUtils 2 builds the tag from the calling class and method.
     */
    private static final String TAG = "xUtils";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
