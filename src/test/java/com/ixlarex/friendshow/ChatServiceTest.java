/*
 * Starts the chat service directly and checks how it signs the logged-in user into XMPP.
 * runService clears the shared connection in AppContext, starts the service, then polls on the
 * test thread without running the main looper, so the login has to finish on another thread. Once
 * logged in, it checks TLS, the foreground notification, that the service has not stopped itself,
 * and the database session. It then returns the connection so each test can check the account
 * used.
 */
package com.ixlarex.friendshow;

import static com.ixlarex.friendshow.TestSupport.login;
import static com.ixlarex.friendshow.TestSupport.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.service.ChatService;
import com.ixlarex.friendshow.utils.CommonUtils;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The chat service creates the XMPP account the first time, then logs in to it, over TLS, on
 * its own thread, and keeps running in the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    private XMPPTCPConnection runService() throws InterruptedException {
        // Cleared so that loggedIn waits for the connection this start makes, not one left over
        // from an earlier start.
        AppContext.getInstance().setXmppConnection(null);
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatService.class)).create().startCommand(0, 1);
        // The main looper is not run: logging in must not wait for the main thread.
        long end = System.currentTimeMillis() + 15000;
        // Polls every 20 ms until the 15000 ms deadline, about 750 checks at most.
        while (!loggedIn() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("xmpp login", loggedIn());
        assertTrue(AppContext.getInstance().getXmppConnection().isSecureConnection());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertNotNull(AppContext.getInstance().getDaoSession());
        return AppContext.getInstance().getXmppConnection();
    }

    private static boolean loggedIn() {
        XMPPTCPConnection connection = AppContext.getInstance().getXmppConnection();
        return connection != null && connection.isAuthenticated();
    }

    @Test
    public void createsTheAccountThenLogsInOnTheNextStart() throws Exception {
        int me = newUser("聊天");
        login(me, "聊天");
        XMPPTCPConnection first = runService();
        // The first start has to register comuser + id before it can log in.
        assertEquals("comuser" + me + "@ixlarex", first.getUser().asBareJid().toString());
        first.disconnect();
        // After disconnecting, a second start must log in to the account that already exists.
        XMPPTCPConnection second = runService();
        assertEquals("comuser" + me + "@ixlarex", second.getUser().asBareJid().toString());

        // The account's password is this device's own id, not one shared by every account.
        XMPPTCPConnection device = TestSupport.xmppConnection();
        // A separate connection logs in with the device id as the password; login throws on a
        // wrong password, which fails the test.
        device.connect().login("comuser" + me, CommonUtils.getDeviceId());
        device.disconnect();
    }

    @Test
    public void aLoggedInLaunchStartsTheChatService() throws Exception {
        int me = newUser("老用户");
        login(me, "老用户");
        // An anonymous subclass attaches the test application as its base context in an instance
        // initializer, so onCreate can run outside the normal app start. Because login stored a
        // logged-in user, onCreate is expected to start ChatService.
        new AppContext() {
            {
                attachBaseContext(RuntimeEnvironment.getApplication());
            }
        }.onCreate();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
    }
}
