/*
 * Writes a message to the Android log at debug level under the given tag.
 */
package com.dalsavo.yhh.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
