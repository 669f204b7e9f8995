/*
 * Static helper that writes an error-level message under a tag to Android's Log.
 */
package com.drarodor.hmylhod.log;

import android.util.Log;

public class LogUtil {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
