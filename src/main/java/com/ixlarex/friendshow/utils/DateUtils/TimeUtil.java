/*
 * Formats a date as a relative-time phrase, past or future, by picking the largest unit that the
 * difference from now exceeds. Units have fixed lengths: a month counts as 31 days and a year as
 * 12 such months.
 */
package com.ixlarex.friendshow.utils.DateUtils;

import java.util.Date;

public class TimeUtil {
    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天 86400000
    private static final long month = 31 * day;// 月 2678400000
    private static final long year = 12 * month;// 年 32140800000

    /**
     * 发表多久以前
     *
     * @param date date
     */
    public static String getTimeFormatText(Date date) {
        // A null date yields null rather than a phrase.
        if (date == null) {
            return null;
        }
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        String result = "刚刚";
        // Past units are checked first, from year down. A date 90 minutes old gives diff
        // 5,400,000, which exceeds hour, so r = 1 and the text is 1个小时前. A difference of exactly
        // one unit falls through to the next smaller unit.
        if (diff > year) {
            r = (diff / year);
            result = r + "年前";
        } else if (diff > month) {
            r = (diff / month);
            result = r + "个月前";
        } else if (diff > day) {
            r = (diff / day);
            result = r + "天前";
        } else if (diff > hour) {
            r = (diff / hour);
            result = r + "个小时前";
        } else if (diff > minute) {
            r = (diff / minute);
            result = r + "分钟前";
        } else if (diff < -year) {
            r = (diff / -year);
            result = r + "年后";
        } else if (diff < -month) {
            r = (diff / -month);
            result = r + "个月后";
        } else if (diff < -day) {
            r = (diff / -day);
            result = r + "天后";
        } else if (diff < -hour) {
            r = (diff / -hour);
            result = r + "个小时后";
        } else if (diff < -minute) {
            r = (diff / -minute);
            // Future times whose whole-minute count is 10 or less keep the default 刚刚, as does any
            // difference within one minute either side of now.
            if (r > 10) {
                result = r + "分钟后";
            }
        }
        return result;
    }

    /**
     * 一个活动结束多久
     *
     * @param date date
     */
    public static String getTimeFormatTextIsOver(Date date) {
        if (date == null) {
            return null;
        }
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        // Only dates more than a minute ahead get a unit phrase; every past date, and any date up
        // to a minute ahead, returns ago.
        String result = "ago";
        if (diff < -year) {
            r = (diff / -year);
            result = r + "年后";
        } else if (diff < -month) {
            r = (diff / -month);
            result = r + "个月后";
        } else if (diff < -day) {
            r = (diff / -day);
            result = r + "天后";
        } else if (diff < -hour) {
            r = (diff / -hour);
            result = r + "个小时后";
        } else if (diff < -minute) {
            r = (diff / -minute);
            if (r > 0) {
                result = r + "分钟后";
            }
        }
        return result;
    }
}
