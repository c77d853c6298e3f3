/*
 * Gives the time this app package was last installed or updated, as text in the device's date
 * format or time format. Both getters read it through getUpdateTime. If the package cannot be
 * found, the current time is used instead.
 */
package com.dalsavo.yhh.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * 当前安装版本的更新日期、时间（按系统的日期 / 时间格式）
 */
public class DateUtils {

    public String getDateText(Context context) {
        return DateFormat.getDateFormat(context).format(getUpdateTime(context));
    }

    public String getTimeText(Context context) {
        return DateFormat.getTimeFormat(context).format(getUpdateTime(context));
    }

    private Date getUpdateTime(Context context) {
        try {
            // lastUpdateTime is milliseconds since the epoch, which is the unit the Date
            // constructor takes.
            return new Date(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            return new Date();
        }
    }
}
