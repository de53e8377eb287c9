package com.ixlarex.friendshow;

import static com.ixlarex.friendshow.TestSupport.login;
import static com.ixlarex.friendshow.TestSupport.newUser;
import static com.ixlarex.friendshow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.service.ChatService;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J6: the chat service creates the XMPP account the first time, then logs in to it. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    private XMPPTCPConnection runService() {
        AppContext.getInstance().setXmppConnection(null);
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatService.class)).create().startCommand(0, 1);
        waitFor("xmpp login", () -> AppContext.getInstance().getXmppConnection() != null
                && AppContext.getInstance().getXmppConnection().isAuthenticated());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertNotNull(AppContext.getInstance().getDaoSession());
        return AppContext.getInstance().getXmppConnection();
    }

    @Test
    public void createsTheAccountThenLogsInOnTheNextStart() throws Exception {
        int me = newUser("聊天");
        login(me, "聊天");
        XMPPTCPConnection first = runService();
        assertEquals("comuser" + me + "@ixlarex", first.getUser().asBareJid().toString());
        first.disconnect();
        XMPPTCPConnection second = runService();
        assertEquals("comuser" + me + "@ixlarex", second.getUser().asBareJid().toString());
    }

    @Test
    public void aLoggedInLaunchStartsTheChatService() throws Exception {
        int me = newUser("老用户");
        login(me, "老用户");
        new AppContext() {
            {
                attachBaseContext(RuntimeEnvironment.getApplication());
            }
        }.onCreate();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
    }
}
