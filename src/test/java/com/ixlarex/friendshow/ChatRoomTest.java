/*
 * Drives the video chat room screen end to end. Each test creates two users, logs in as one and
 * starts the chat service, then waits until the app's XMPP connection is authenticated, because
 * the room joins through that connection. A second account, the friend, joins the same multi-user
 * chat over its own connection. This lets the test watch online counts, join and leave notices and
 * messages in both directions. Danmaku texts are captured by a hierarchy listener put on the
 * player's overlay, and server-side effects are read back through the api helper.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlarex.friendshow.activity.UserHomeActivity.MyInfoActivity;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;
import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.http.ConnectionIp;
import com.ixlarex.friendshow.service.ChatService;
import com.ixlarex.friendshow.utils.ChatConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The video room, switching it to private, private rooms and rooms without video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChatRoomTest {
    /**
     * User ids returned by newUser; the friend's XMPP local part is "comuser" followed by this id.
     */
    private int me;
    private int friend;
    /**
     * Created lazily by the first friendJoins call and reused after that, so a test can join
     * several rooms with one login; it stays null, and tearDown skips it, when no friend ever
     * joined.
     */
    private XMPPTCPConnection friendConnection;
    /**
     * Bodies of every message heard by the friend's room listeners; a copy-on-write list because
     * Smack delivers messages on its own threads while the test thread reads the list inside
     * waitFor conditions.
     */
    private final List<String> friendReceived = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        me = newUser("房客");
        friend = newUser("好友");
        login(me, "房客");
        // Starting the service is what builds the app's XMPP connection; the wait below then holds
        // setUp until AppContext has one that is authenticated.
        Robolectric.buildService(ChatService.class, new Intent(RuntimeEnvironment.getApplication(), ChatService.class))
                .create().startCommand(0, 1);
        waitFor("xmpp login", () -> AppContext.getInstance().getXmppConnection() != null
                && AppContext.getInstance().getXmppConnection().isAuthenticated());
    }

    @After
    public void tearDown() {
        if (friendConnection != null) friendConnection.disconnect();
        // Not null-checked, so it relies on setUp having left a connection in AppContext.
        AppContext.getInstance().getXmppConnection().disconnect();
    }

    /** The friend, on another device, joins the room the way the app does. */
    private MultiUserChat friendJoins(String room) throws Exception {
        // Only the first call connects, registers and logs in; later calls reuse the session and
        // just join another room.
        if (friendConnection == null) {
            friendConnection = TestSupport.xmppConnection();
            friendConnection.connect();
            // Lets the AccountManager register accounts even when Smack does not treat the
            // connection as secure.
            AccountManager.sensitiveOperationOverInsecureConnectionDefault(true);
            // The friend is a fresh user in every test, so "comuser" + friend is a new account
            // name each time and registration does not collide.
            AccountManager.getInstance(friendConnection).createAccount(Localpart.from("comuser" + friend), "123456");
            friendConnection.login("comuser" + friend, "123456");
        }
        // Room JID is the room name plus "@conference.ixlarex", so PUBLIC_CHATROOM + 10 names the
        // same room the app opens for video 10.
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(friendConnection)
                .getMultiUserChat(JidCreate.entityBareFrom(room + "@conference.ixlarex"));
        // Each call adds one more listener, and all of them feed the single friendReceived list.
        muc.addMessageListener(message -> friendReceived.add(message.getBody()));
        // The nickname is the friend's full JID string. createOrJoin returns a handle only when
        // this join created the room; makeInstant then accepts the default configuration so the
        // room opens to others.
        MultiUserChat.MucCreateConfigFormHandle created = muc.createOrJoin(Resourcepart.from(friendConnection.getUser().toString()));
        if (created != null) created.makeInstant();
        return muc;
    }

    /** Every danmaku text shown over the video, as it is added (it flies off after a while). */
    private final List<String> danmaku = new CopyOnWriteArrayList<>();

    /**
     * The listener has to be attached after create, because the player view exists only then, and
     * before start and resume, which is when messages begin to arrive. Children added during
     * create itself are not captured.
     */
    private VideoChatRoomActivity open(Intent intent) {
        ActivityController<VideoChatRoomActivity> controller = Robolectric.buildActivity(VideoChatRoomActivity.class, intent).create();
        // The second child of the video_player group is taken as the danmaku layer; the cast in
        // onChildViewAdded fails if anything other than a TextView is added there.
        ViewGroup layer = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.video_player)).getChildAt(1);
        layer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Trimmed so that it compares equal to the plain message text sent or received.
                danmaku.add(((TextView) child).getText().toString().trim());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return controller.start().postCreate(null).resume().visible().get();
    }

    /**
     * Extras the room activity reads: room type, the video id used as the room id, title and a
     * local video url.
     */
    private static Intent publicRoom(int videoId) {
        return new Intent().putExtra("roomType", ChatConfig.PUBLIC_CHATROOM).putExtra("id", videoId)
                .putExtra("title", "测试片").putExtra("url", "http://127.0.0.1/v.mp4");
    }

    /**
     * Types into the first EditText under the input bar, then clicks the view carrying the send
     * label.
     */
    private static void send(VideoChatRoomActivity room, String text) {
        View input = room.findViewById(R.id.chatroom_input);
        TestSupport.<EditText>find(input, v -> v instanceof EditText).setText(text);
        findText(input, "发送").performClick();
    }

    private static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    /**
     * Limited to the message list so that a danmaku or other view with the same text does not
     * count.
     */
    private static boolean listShows(VideoChatRoomActivity room, String text) {
        return shows(room.findViewById(R.id.chatroom_msglist), text);
    }

    /**
     * The test treats row 0 of page 0 as the newest square post.
     */
    private static JSONObject newestSquarePost() throws Exception {
        JSONArray rows = api("getWatchSquare", "page", "0").getJSONArray("data");
        return rows.getJSONObject(0);
    }

    @Test
    public void publicRoomChatsWithOthersThroughChatListDanmakuAndSquare() throws Exception {
        int video = 10;
        // Seeds a square post for this video before entering; the room replays it as danmaku when
        // it opens.
        api("postWatchSquare", "user_id", friend + "", "video_id", video + "", "video_thumb", "aGVsbG8=", "content", "旧弹幕");
        VideoChatRoomActivity room = open(publicRoom(video));
        TextView count = room.findViewById(R.id.onlinenum);
        LinearLayout strip = room.findViewById(R.id.onlineUsers);
        waitFor("recent danmaku", () -> danmaku.contains("旧弹幕"));
        // Both the count text and the avatar strip must show only me before the friend arrives.
        waitFor("alone in the room", () -> "1人在线".equals(count.getText().toString()) && strip.getChildCount() == 1);
        assertEquals("公开", ((TextView) room.findViewById(R.id.roomtype_title)).getText().toString());

        MultiUserChat friendRoom = friendJoins(ChatConfig.PUBLIC_CHATROOM + video);
        // The notice names the friend by nickname and ends with a link to their home page.
        waitFor("join notice", () -> "2人在线".equals(count.getText().toString()) && listShows(room, "好友加入房间 看Ta主页"));
        assertEquals(2, strip.getChildCount());

        friendRoom.sendMessage("大家好");
        // A message from another occupant must reach both the chat list and the danmaku layer.
        waitFor("friend's message", () -> listShows(room, "大家好") && danmaku.contains("大家好"));

        send(room, "你好呀");
        waitFor("my message", () -> listShows(room, "你好呀") && danmaku.contains("你好呀"));
        // My own message must also reach the friend's listener, which proves it went to the room
        // and was not only shown locally.
        waitFor("friend receives", () -> friendReceived.contains("你好呀"));
        // Sending in a public room also posts the text to the square, tied to this room's video
        // id.
        waitFor("square post", () -> newestSquarePost().getString("content").equals("你好呀"));
        assertEquals(video, newestSquarePost().getJSONObject("video_info").getInt("video_id"));

        waitFor("friend's message still listed", () -> listShows(room, "大家好"));
        // Finds the list row that holds the friend's message: a long press copies its text, and
        // the avatar opens the sender's profile.
        androidx.recyclerview.widget.RecyclerView list = room.findViewById(R.id.chatroom_msglist);
        View incoming = list.findContainingItemView(findText(list, "大家好"));
        incoming.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("大家好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        incoming.findViewById(R.id.messageUserAvatar).performClick();
        Intent profile = shadowOf(room).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the user id as a string extra.
        assertEquals(friend + "", profile.getStringExtra("userid"));

        // Leaving must drop the count and the strip back to one and add a leave notice.
        friendRoom.leave();
        waitFor("leave notice", () -> "1人在线".equals(count.getText().toString()) && listShows(room, "好友退出房间 看Ta主页"));
        assertEquals(1, strip.getChildCount());

        ((ViewGroup) room.findViewById(R.id.chatroom_input)).getChildAt(0).performClick();
        // The first child of the input bar only shows a toast instead of doing anything else.
        assertEquals("期待下次版本更新,好产品需要慢慢来!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenSendsDanmakuFromTheController() throws Exception {
        VideoChatRoomActivity room = open(publicRoom(11));
        View player = room.findViewById(R.id.video_player);
        View sendButton = player.findViewById(R.id.send_danmu_btn);
        // The danmaku send button is hidden in the normal player and appears only after the
        // full-screen button is pressed.
        assertEquals(View.GONE, sendButton.getVisibility());
        findText(player, "全屏").performClick();
        assertEquals(View.VISIBLE, sendButton.getVisibility());
        sendButton.performClick();
        // The input sits in a dialog, so it is searched from the dialog's decor view rather than
        // from the activity.
        EditText text = TestSupport.<EditText>find(latestDialog().getWindow().getDecorView(), v -> v instanceof EditText);
        text.setText("全屏弹幕");
        clickInDialog("发送");
        waitFor("danmaku", () -> danmaku.contains("全屏弹幕"));
        // Back leaves full screen, so the full-screen button is shown again, and the danmaku sent
        // from the controller also appears in the chat list.
        room.onBackPressed();
        assertNotNull(findText(player, "全屏"));
        waitFor("chat list", () -> listShows(room, "全屏弹幕"));
    }

    @Test
    public void switchingToPrivateCreatesTheRoomAndItsPasswordCard() throws Exception {
        VideoChatRoomActivity room = open(publicRoom(12));
        TextView type = room.findViewById(R.id.roomtype_title);
        TextView count = room.findViewById(R.id.onlinenum);
        // The friend is in the public room first, so the count shows 2 before the switch.
        friendJoins(ChatConfig.PUBLIC_CHATROOM + 12);
        waitFor("friend in the public room", () -> "2人在线".equals(count.getText().toString()));
        room.findViewById(R.id.change_roomtype).performClick();
        clickInDialog("私人");
        waitFor("private room", () -> "私人".equals(type.getText().toString()) && findPasswordCard(room) != null);
        String card = findPasswordCard(room).getText().toString();
        // Text between the first ':' and the first space. For example, a card reading "房间密码:4821
        // 复制" yields "4821".
        String pwd = card.substring(card.indexOf(':') + 1, card.indexOf(' '));
        // The server's room search by that password must return me as the owner.
        JSONObject found = api("getSearchRoom", "roompwd", pwd).getJSONObject("data");
        assertEquals(me, found.getInt("userid"));
        // The activity's private muc field is read back to check that it now points at
        // "privateroom" + pwd.
        assertEquals("privateroom" + pwd, ((MultiUserChat) mucOf(room)).getRoom().getLocalpart().toString());
        // The online-user reply for the new room rebuilds the strip: wait for it, as a friend
        // who joins before it is dropped from the rebuilt strip.
        LinearLayout strip = room.findViewById(R.id.onlineUsers);
        waitFor("alone in the private room", () -> "1人在线".equals(count.getText().toString()) && strip.getChildCount() == 1);
        // PRIVATE_CHATROOM + pwd is the same room as the muc checked above.
        friendJoins(ChatConfig.PRIVATE_CHATROOM + pwd);
        waitFor("friend's join notice in the private room",
                () -> "2人在线".equals(count.getText().toString()) && listShows(room, "好友加入房间 看Ta主页"));

        ((View) findPasswordCard(room).getParent()).performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().contains("￥房间密码:YY" + pwd + "￥"));

        room.findViewById(R.id.change_roomtype).performClick();
        clickInDialog("公开");
        // Switching from private back to public is refused with a toast.
        assertEquals("暂不支持私人转公开", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the private field by name, so renaming it makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private static Object mucOf(VideoChatRoomActivity room) throws Exception {
        java.lang.reflect.Field field = VideoChatRoomActivity.class.getDeclaredField("muc");
        field.setAccessible(true);
        return field.get(room);
    }

    /**
     * Returns the first TextView in the message list whose text starts with the card prefix, or
     * null when there is none, which the private-room wait relies on.
     */
    private static TextView findPasswordCard(VideoChatRoomActivity room) {
        View list = room.findViewById(R.id.chatroom_msglist);
        return TestSupport.find(list, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("房间密码:"));
    }

    @Test
    public void privateRoomCommentsToItsCreatorButNotToOneself() throws Exception {
        // The friend creates the private room; the returned data is its password, which is used as
        // the room id.
        int pwd = api("postPwdRoom", "user_id", friend + "", "video_id", "13").getInt("data");
        VideoChatRoomActivity room = open(new Intent().putExtra("roomType", ChatConfig.PRIVATE_CHATROOM)
                .putExtra("id", pwd).putExtra("title", "测试片").putExtra("url", "http://127.0.0.1/v.mp4")
                .putExtra("creatorId", friend + ""));
        // The card shows the prefix, the password, a space and the copy label.
        assertEquals("房间密码:" + pwd + " 复制", findPasswordCard(room).getText().toString());
        send(room, "房主你好");
        // Sending in someone else's private room leaves one unread comment for its creator.
        waitFor("comment to the creator", () -> api("getMyMsgUnreadNum", "userid", friend + "").getInt("data") == 1);
        JSONObject msg = api("getMyMsg", "userid", friend + "", "page", "0").getJSONArray("data").getJSONObject(0);
        // The comment has type 2, and its video_id field holds the room password, not a video id.
        assertEquals(2, msg.getInt("type"));
        assertEquals(pwd, msg.getInt("video_id"));

        int mine = api("postPwdRoom", "user_id", me + "", "video_id", "13").getInt("data");
        VideoChatRoomActivity own = open(new Intent().putExtra("roomType", ChatConfig.PRIVATE_CHATROOM)
                .putExtra("id", mine).putExtra("title", "测试片").putExtra("url", "http://127.0.0.1/v.mp4")
                .putExtra("creatorId", me + ""));
        send(own, "自言自语");
        // No condition can be polled for something that never arrives, so the test settles before
        // checking that my own room produced no message for me.
        TestSupport.settle();
        assertEquals(0, api("getMyMsgUnreadNum", "userid", me + "").getInt("data"));
    }

    @Test
    public void roomWithoutVideoShowsItsTitleAndPostsTheGivenOrDefaultThumb() throws Exception {
        friendJoins(ChatConfig.PUBLIC_CHATROOM + 14);
        // With isShowVideo 0 the player is hidden and a title bar shows the title; the thumb extra
        // becomes the square post's thumbnail.
        VideoChatRoomActivity room = open(publicRoom(14).putExtra("isShowVideo", 0).putExtra("thumb", "http://127.0.0.1/t.jpg"));
        TextView count = room.findViewById(R.id.onlinenum);
        LinearLayout strip = room.findViewById(R.id.onlineUsers);
        waitFor("both occupants on entering", () -> "2人在线".equals(count.getText().toString()) && strip.getChildCount() == 2);
        assertEquals(View.GONE, room.findViewById(R.id.video_player).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.titlebar_container).getVisibility());
        assertEquals("测试片", ((TextView) room.findViewById(R.id.tv_bar_title)).getText().toString());
        send(room, "无视频");
        waitFor("square post", () -> newestSquarePost().getString("content").equals("无视频"));
        assertEquals("http://127.0.0.1/t.jpg", newestSquarePost().getJSONObject("video_info").getString("video_thumb"));
        assertEquals("2人在线", count.getText().toString());

        // Without a thumb extra, the post falls back to ChatRoomThumb/thumb1.jpg under
        // CONNECT_API.
        VideoChatRoomActivity plain = open(publicRoom(14).putExtra("isShowVideo", 0));
        send(plain, "默认图");
        waitFor("square post", () -> newestSquarePost().getString("content").equals("默认图"));
        assertEquals(ConnectionIp.CONNECT_API + "ChatRoomThumb/thumb1.jpg",
                newestSquarePost().getJSONObject("video_info").getString("video_thumb"));
    }
}
