/*
 * Throttles repeated clicks: isFastClick returns true when it is called again within spaceTime
 * milliseconds (1000 by default) of the last accepted click. The timestamp and the interval are
 * static, so every instance shares one window.
 */
package com.ixlarex.friendshow.utils.ClickUtils;

/**
 * 防止按钮快速重复点击
 */
public class FastClickUtil {

    private static FastClickUtil instance;

    public static FastClickUtil getInstance() {
        if (null == instance) {
            instance = new FastClickUtil();
        }

        return instance;

    }

    private static long lastClickTime;

    private static int spaceTime = 1000; //1000毫秒内算作快速点击


    public boolean isFastClick() {

        long currentTime = System.currentTimeMillis();//当前系统时间

        long interval = currentTime - lastClickTime;

        //快速点击时不更新上次点击时间
        if (interval > 0L && interval < spaceTime) {

            return true;

        }

        // Only accepted clicks move the window forward. With the default 1000, clicks at 0, 600
        // and 1100 ms return false, true and false.
        lastClickTime = currentTime;

        return false;

    }

    /**
     * 设置快速点击的时间间隔
     *
     * @param spaceTime 时间间隔（毫秒）
     */
    public void setSpaceTime(int spaceTime) {

        FastClickUtil.spaceTime = spaceTime;
    }
}
