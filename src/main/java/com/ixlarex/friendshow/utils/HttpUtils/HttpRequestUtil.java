package com.ixlarex.friendshow.utils.HttpUtils;

/**
 * 网络请求
 */
public class HttpRequestUtil {
}
