/*
 * Checks the app's push handling by broadcasting the push receive action to the app's own package,
 * with kind and content extras. A clicked push starts an activity, and an arrived push may post
 * RefreshMyMsgUnread on the default EventBus, which this test collects through its own subscriber.
 * Each case is tried both before and after login.
 */
package com.ixlarex.friendshow;

import static com.ixlarex.friendshow.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixlarex.friendshow.activity.InteractActivity.MyMsgActivity;
import com.ixlarex.friendshow.activity.RegActivity.RegInfoActivity;
import com.ixlarex.friendshow.event.RefreshMyMsgUnread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push clicks open messages or registration; arrivals refresh the unread count. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Collects events posted while this test instance is registered with EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(RefreshMyMsgUnread event) {
        events.add(event);
    }

    private static void push(String kind, String content) {
        // setPackage keeps delivery to the app's own receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("kind", kind).putExtra("content", content));
        // Broadcasts run on the main looper, so idling it makes the receiver act before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextActivity() {
        // The receiver starts activities from the application context, so the intent is read from
        // the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void clickOpensMessagesWhenLoggedInElseRegistration() {
        // Before login, a clicked push opens registration, and after login it opens the messages.
        push("clicked", "{\"type\":\"0\"}");
        assertEquals(RegInfoActivity.class.getName(), nextActivity());
        login(7, "推送");
        push("clicked", "{\"type\":\"0\"}");
        assertEquals(MyMsgActivity.class.getName(), nextActivity());
    }

    @Test
    public void arrivalRefreshesTheUnreadCountOnlyForLoggedInMessages() {
        EventBus.getDefault().register(this);
        try {
            push("arrived", "{\"type\":\"0\"}");
            assertTrue(events.isEmpty());
            login(7, "推送");
            // When logged in, a type 1 arrival posts nothing. Only type 0 refreshes the count.
            push("arrived", "{\"type\":\"1\"}");
            assertTrue(events.isEmpty());
            push("arrived", "{\"type\":\"0\"}");
            assertEquals(1, events.size());
        } finally {
            // Unregistering in finally keeps this instance off the shared default bus.
            EventBus.getDefault().unregister(this);
        }
    }
}
