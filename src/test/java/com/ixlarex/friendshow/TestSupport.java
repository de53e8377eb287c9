package com.ixlarex.friendshow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.http.ConnectionIp;
import com.ixlarex.friendshow.utils.ChatConfig;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.function.Predicate;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for tests that run the app against the API stand-in and Prosody on loopback. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A condition that may call the API. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private static boolean check(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, while replies arrive. */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (check(condition)) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, check(condition));
    }

    /** Runs the main looper for a while, so that replies that would change something arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor("a while", () -> System.currentTimeMillis() > end);
    }

    /** Calls an API endpoint (v1/NAME.php) with form fields, as the app's server would be called. */
    public static JSONObject api(String name, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(ConnectionIp.CONNECT_API + "v1/" + name + ".php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream is = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) > 0) out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /** Registers a new user on the API (as another device would) and returns its id. */
    public static int newUser(String name) throws Exception {
        return api("PostRegInfo", "deviceId", UUID.randomUUID().toString(), "avatar", "aGVsbG8=",
                "name", name, "sex", "0").getJSONObject("data").getInt("userid");
    }

    /** Stores a login as registration does. */
    public static void login(int userId, String name) {
        AppContext app = AppContext.getInstance();
        PreferencesUtils.putString(app, "is_login", "1");
        PreferencesUtils.putString(app, "user_id", userId + "");
        PreferencesUtils.putString(app, "user_name", name);
        PreferencesUtils.putString(app, "user_avatar", ConnectionIp.CONNECT_API + "ChatRoomThumb/thumb1.jpg");
    }

    /** A connection to the chat server, as another device opens it: TLS required. */
    public static XMPPTCPConnection xmppConnection() throws Exception {
        return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(ChatConfig.SERVER_NAME).setHostAddress(InetAddress.getByName(ChatConfig.SERVER_HOST))
                .setPort(ChatConfig.SERVER_PORT).setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view below root (root included) that matches. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Predicate<View> matches) {
        if (matches.test(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), matches);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first visible view below root whose text equals the given text. */
    public static TextView findText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown());
    }

    /** Clicks the visible text in the latest dialog. */
    public static void clickInDialog(String text) {
        TextView view = findText(latestDialog().getWindow().getDecorView(), text);
        assertTrue("no '" + text + "' in the dialog", view != null);
        view.performClick();
    }
}
