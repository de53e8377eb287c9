/*
 * Covers what MainActivity does on start besides the home tab. It compares its version with the
 * one the server reports and shows an update dialog, which is forced or optional, and it reads a
 * room password from the clipboard to open that private room. setVersion writes the server's
 * version record through an admin endpoint. restoreVersion resets it to code 1 and type 0 after
 * each test.
 */
package com.ixlarex.friendshow;

import static com.ixlarex.friendshow.TestSupport.api;
import static com.ixlarex.friendshow.TestSupport.clickInDialog;
import static com.ixlarex.friendshow.TestSupport.findText;
import static com.ixlarex.friendshow.TestSupport.latestDialog;
import static com.ixlarex.friendshow.TestSupport.login;
import static com.ixlarex.friendshow.TestSupport.newUser;
import static com.ixlarex.friendshow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixlarex.friendshow.activity.MainActivity;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;
import com.ixlarex.friendshow.utils.ChatConfig;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's version check and update download, and its clipboard invite. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private int me;

    @Before
    public void setUp() throws Exception {
        me = newUser("主人");
        login(me, "主人");
    }

    @After
    public void restoreVersion() throws Exception {
        setVersion(1, 0);
    }

    /**
     * Setting doOutput makes HttpURLConnection send a POST; the code also forms the version name
     * "1."+code and the file "apk/friendshow-<code>.apk". For example, code 2 with type 1 gives
     * "1.2", friendshow-2.apk and a forced update. getResponseCode sends the request.
     */
    private static void setVersion(int code, int type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(com.ixlarex.friendshow.http.ConnectionIp.CONNECT_API
                + "admin/version").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"code\":" + code + ",\"type\":" + type + ",\"version\":\"1." + code
                + "\",\"des\":\"修复问题\",\"file\":\"apk/friendshow-" + code + ".apk\"}").getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Returns the latest dialog only if it is showing and contains the update description,
     * otherwise null; this lets callers both wait for the dialog and assert that it is gone.
     */
    private Dialog updateDialog() {
        Dialog dialog = latestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), "修复问题") != null
                ? dialog : null;
    }

    @Test
    public void forcedUpdateHasNoCancelAndDownloadsIntoTheCache() throws Exception {
        setVersion(2, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("update dialog", () -> updateDialog() != null);
        View root = updateDialog().getWindow().getDecorView();
        // A forced update hides the cancel button.
        assertEquals(View.GONE, root.findViewById(R.id.cancel_update).getVisibility());
        // The dialog shows "V" plus the version name built by setVersion.
        assertNotNull(findText(root, "V1.2"));
        clickInDialog("立即更新");
        assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
        // The download keeps the file's last path segment as its name in the external cache
        // directory.
        File apk = new File(main.getExternalCacheDir(), "friendshow-2.apk");
        waitFor("download", () -> "下载完成!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(apk.length() > 0);
        // A forced update keeps the dialog open even after the download finishes.
        assertTrue("a forced update stays open", updateDialog() != null);
    }

    @Test
    public void optionalUpdateCanBeCancelledAndTheCurrentVersionAsksNothing() throws Exception {
        setVersion(2, 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("update dialog", () -> updateDialog() != null);
        View cancel = updateDialog().getWindow().getDecorView().findViewById(R.id.cancel_update);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertNull(updateDialog());

        // Code 1, which this test treats as the installed version, shows no dialog even with type
        // 1.
        setVersion(1, 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test waits for nothing to appear, so it settles instead of polling for a condition.
        TestSupport.settle();
        assertNull(updateDialog());
    }

    @Test
    public void invitePasswordOnTheClipboardOpensThatPrivateRoom() throws Exception {
        int friend = newUser("房主");
        int pwd = api("postPwdRoom", "user_id", friend + "", "video_id", "4").getInt("data");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The password sits between the ￥ markers after the "YY" prefix, the same format the
        // room's password card copies.
        clipboard.setText("你的好友房主邀请你一起看《盗梦空间》\n\n复制这段口令￥房间密码:YY" + pwd + "￥后到友映里打开一起看片。");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor("private room", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(VideoChatRoomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(ChatConfig.PRIVATE_CHATROOM, next[0].getStringExtra("roomType"));
        assertEquals(pwd, next[0].getIntExtra("id", 0));
        assertEquals(friend + "", next[0].getStringExtra("creatorId"));
        // The clipboard is emptied once the invite has been used.
        assertTrue(clipboard.getText() == null || clipboard.getText().length() == 0);

        // The creator's own invite does not open the room again, and is cleared too.
        int mine = api("postPwdRoom", "user_id", me + "", "video_id", "4").getInt("data");
        clipboard.setText("复制这段口令￥房间密码:YY" + mine + "￥后到友映里打开一起看片。");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("clipboard cleared", () -> clipboard.getText() == null || clipboard.getText().length() == 0);
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
