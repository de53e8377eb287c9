/*
 * OkHttp interceptor that rewrites each request's cache control by connectivity, checked on every
 * request. Online requests are forced to the network, and offline requests may only use cached
 * responses up to maxStale seconds old.
 */
package com.ixlarex.friendshow.utils.HttpUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixlarex.friendshow.common.AppContext;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 有网时请求网络,无网时读取不超过 maxStale 秒的缓存
 */
public class CacheInterceptor implements Interceptor {

    private final int maxStale;

    public CacheInterceptor(int maxStale) {
        this.maxStale = maxStale;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (isNetworkConnected()) {
            // FORCE_NETWORK skips reading from the cache while online.
            return chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
        }
        // With onlyIfCached and no usable cached response, OkHttp answers with a 504 instead of
        // going to the network.
        return chain.proceed(request.newBuilder().cacheControl(new CacheControl.Builder()
                .onlyIfCached().maxStale(maxStale, TimeUnit.SECONDS).build()).build());
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
