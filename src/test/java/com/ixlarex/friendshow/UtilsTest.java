/*
 * Robolectric tests that drive four app utilities through their public calls: relative time text,
 * the fast click guard, the icon span on the danmaku view's own messages, and CacheInterceptor
 * inside an OkHttp client with a disk cache. The click test relies on a shared instance and real
 * sleeps, and the cache test needs its first request answered by the network so that later offline
 * requests find a stored copy.
 */
package com.ixlarex.friendshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlarex.friendshow.http.ConnectionIp;
import com.ixlarex.friendshow.ui.VideoPlayer.DanmukuVideoView;
import com.ixlarex.friendshow.utils.HttpUtils.CacheInterceptor;
import com.ixlarex.friendshow.utils.ClickUtils.FastClickUtil;
import com.ixlarex.friendshow.utils.DanmuUtils.CenteredImageSpan;
import com.ixlarex.friendshow.utils.DateUtils.TimeUtil;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The utilities as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void relativeTimes() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtil.getTimeFormatText(new Date(now - 30 * 1000L)));
        assertEquals("5分钟前", TimeUtil.getTimeFormatText(new Date(now - 5 * 60 * 1000L - 500)));
        assertEquals("3个小时前", TimeUtil.getTimeFormatText(new Date(now - 3 * 3600 * 1000L - 500)));
        assertEquals("2天前", TimeUtil.getTimeFormatText(new Date(now - 2 * 86400 * 1000L - 500)));
        assertEquals("1年前", TimeUtil.getTimeFormatText(new Date(now - 400 * 86400 * 1000L)));
        // A date up to five minutes ahead still reads as 刚刚; the extra 500 ms keeps the gap from
        // falling under five minutes while the test runs, since a future gap only shrinks.
        assertEquals("刚刚", TimeUtil.getTimeFormatText(new Date(now + 5 * 60 * 1000L + 500)));
        assertEquals("20分钟后", TimeUtil.getTimeFormatText(new Date(now + 20 * 60 * 1000L + 500)));
        assertNull(TimeUtil.getTimeFormatText(null));
    }

    @Test
    public void fastClicksWithinTheIntervalAreCaught() throws Exception {
        // A shared instance, so its interval and state persist between calls.
        FastClickUtil clicks = FastClickUtil.getInstance();
        clicks.setSpaceTime(200);
        // Sleeping 250 ms, past the 200 ms interval, makes this first check a slow click whatever
        // ran before.
        Thread.sleep(250);
        assertFalse(clicks.isFastClick());
        Thread.sleep(5);
        // Only about 5 ms after the previous check, so this one counts as fast.
        assertTrue(clicks.isFastClick());
        Thread.sleep(250);
        assertFalse(clicks.isFastClick());
    }

    @Test
    public void ownDanmakuCarriesTheCentredIcon() {
        DanmukuVideoView view = new DanmukuVideoView(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                (AttributeSet) null);
        view.addDanmaku("自己的", true);
        view.addDanmaku("别人的", false);
        // Child 1 of the view holds the danmaku rows, in the order they were added.
        FrameLayout layer = (FrameLayout) view.getChildAt(1);
        Spanned own = (Spanned) ((TextView) layer.getChildAt(0)).getText();
        assertEquals(1, own.getSpans(0, own.length(), CenteredImageSpan.class).length);
        assertTrue(own.toString().endsWith("自己的"));
        assertEquals("别人的", ((TextView) layer.getChildAt(1)).getText().toString());

        ColorDrawable icon = new ColorDrawable();
        icon.setBounds(0, 0, 30, 40);
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        // For a 30 by 40 drawable, getSize gives the width, and the metrics, all zero at first,
        // are set so that the line is 40 high.
        assertEquals(30, new CenteredImageSpan(icon).getSize(new Paint(), "x", 0, 1, fm));
        assertEquals(40, fm.bottom - fm.top);
    }

    @Test
    public void offlineRequestsAreAnsweredFromTheCacheOnly() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("http-cache").toFile();
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .addInterceptor(new CacheInterceptor(60)).cache(new okhttp3.Cache(dir, 1024 * 1024)).build();
        String cached = ConnectionIp.CONNECT_API + "v1/getVideoList.php?page=0";
        try (okhttp3.Response online = client.newCall(new okhttp3.Request.Builder().url(cached).build()).execute()) {
            assertTrue(online.body().string().contains("星际穿越"));
            // A non-null network response shows this answer came from the server, so the cache now
            // holds it.
            assertTrue(online.networkResponse() != null);
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the interceptor treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        try (okhttp3.Response offline = client.newCall(new okhttp3.Request.Builder().url(cached).build()).execute()) {
            assertTrue(offline.body().string().contains("星际穿越"));
            assertNull(offline.networkResponse());
        }
        try (okhttp3.Response missing = client.newCall(new okhttp3.Request.Builder().url(cached + "1").build()).execute()) {
            // This URL was never stored; 504 is OkHttp's answer when a request limited to the
            // cache finds nothing.
            assertEquals(504, missing.code());
        }
    }
}
