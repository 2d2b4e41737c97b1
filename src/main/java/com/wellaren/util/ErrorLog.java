/*
 * Logs an exception and its stack trace at error level, tag ErrorLog.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLog {
    public static void log(Exception e) {
        Log.e("ErrorLog", e.toString(), e);
    }
}
