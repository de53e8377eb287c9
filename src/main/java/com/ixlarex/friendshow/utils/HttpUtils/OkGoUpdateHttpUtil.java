/*
 * Download half of the update library's HttpManager. It streams a URL into path/fileName with
 * OkHttp and reports through FileCallback. onBefore runs on the calling thread before the request
 * is queued. Progress, errors and the finished file are posted through mainHandler to the main
 * thread, because OkHttp callbacks run on its worker threads.
 */
package com.ixlarex.friendshow.utils.HttpUtils;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新包下载
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        callback.onBefore();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status reports "HTTP" plus the code and writes no file.
                if (!response.isSuccessful()) {
                    mainHandler.post(() -> callback.onError("HTTP " + response.code()));
                    return;
                }
                File dir = new File(path);
                // Creates missing parent directories; the boolean result is ignored, and a failure
                // shows up as an IOException when the file is opened.
                dir.mkdirs();
                File file = new File(dir, fileName);
                // contentLength is -1 when the server gives no length; progress then stays 0.
                long total = response.body().contentLength();
                try (InputStream is = response.body().byteStream(); OutputStream os = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = is.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                        done += n;
                        // Fraction from 0 to 1, posted once per buffer read. For example, with
                        // total 1,000,000, the first 8192 bytes give about 0.0082.
                        final float progress = total > 0 ? (float) done / total : 0;
                        mainHandler.post(() -> callback.onProgress(progress, total));
                    }
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onError(e.toString()));
                    return;
                }
                // Runs only after try-with-resources has closed both streams, so the file is fully
                // written when handed over.
                mainHandler.post(() -> callback.onResponse(file));
            }
        });
    }
}
