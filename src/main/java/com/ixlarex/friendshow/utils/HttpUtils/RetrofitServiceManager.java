/*
 * Builds one shared Retrofit instance over an OkHttp client that has a disk cache, connection
 * retries and 10-second timeouts, and hands out service implementations from it. The holder class
 * defers construction until the first getInstance call, and JVM class initialisation runs that
 * construction once.
 */
package com.ixlarex.friendshow.utils.HttpUtils;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixlarex.friendshow.http.ConnectionIp;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {

    /**
     * 连接超时时间
     */
    private static final int DEFAULT_TIME_OUT = 10;

    /**
     * 读数据超时时间
     */
    private static final int DEFAULT_READ_TIME_OUT = 10;
    private Retrofit mRetrofit;

    private RetrofitServiceManager() {
        //设置路径
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/achatnetcache/";
        // The cache directory lives under external storage; mkdir creates only this last folder.
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdir();
        }
        //设置缓存  10M
        int cacheSize = 10 * 1024 * 1024;

        Cache cache = new Cache(file, cacheSize);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        // 60*60*24*7 is 604800, the number of seconds in seven days.
        builder.addInterceptor(new CacheInterceptor(60 * 60 * 24 * 7));
        builder.cache(cache);
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

        // Lenient mode lets Gson accept JSON that strict parsing would reject. The client, the
        // RxJava 2 call adapter, this converter and the base address are then combined into the
        // single Retrofit instance.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        //创建Retrofit
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ConnectionIp.CONNECT_API)//主机地址
                .build();
    }

    private static class SingletonHolder {
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    public static RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     */
    public <T> T create(Class<T> service) {
        // Retrofit generates an implementation of the annotated interface. The RxJava2 adapter
        // lets its methods return RxJava 2 types.
        return mRetrofit.create(service);
    }
}
