/*
 * Tests the received-messages screen of a signed-in user against the live API. send plants
 * messages as if another user had written them, and the tests check how each row is worded by
 * message type, where taps lead, replying from a row, a reply lost to the network, paging, and the
 * clear button's dialog. The helpers share the msgs and rv fields: open must run first, and row
 * scrolls to a position and waits for its holder before anything is read.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlarex.friendshow.activity.InteractActivity.MyMsgActivity;
import com.ixlarex.friendshow.activity.UserHomeActivity.MyInfoActivity;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;
import com.ixlarex.friendshow.utils.ChatConfig;

import java.net.ConnectException;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My messages, their wording, taps, replies, the clear notice and paging. */
@RunWith(RobolectricTestRunner.class)
public class MyMsgTest {
    private int me;
    private int other;
    /**
     * Set by open and read by row and text. It is null until open runs.
     */
    private MyMsgActivity msgs;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        me = newUser("收信人");
        other = newUser("发信人");
        login(me, "收信人");
    }

    /**
     * Posts one message from other to me. type decides the row's wording and what a tap opens.
     * videoId is a video id for type 0 and a room id for types 2 and 3 in these tests, and father
     * is the quoted text.
     */
    private void send(int type, int videoId, String father, String content) throws Exception {
        api("postSendComment", "type", type + "", "fromUserId", other + "", "toUserId", me + "", "videoId", videoId + "",
                "videoThumb", "aGVsbG8=", "fatherTxt", father, "content", content);
    }

    private void open(int rows) {
        msgs = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        rv = msgs.findViewById(R.id.rv_mymsg);
        // The count can be right before layout has run, so the wait also requires a bound holder
        // at position 0.
        waitFor("messages", () -> rv.getAdapter().getItemCount() == rows && rv.findViewHolderForAdapterPosition(0) != null);
    }

    private View row(int position) {
        // Rows off screen have no holder, so the list is scrolled to the row first and the code
        // waits until the row is bound.
        rv.scrollToPosition(position);
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsAreWordedByTypeAndOpenByType() throws Exception {
        // This private room is the target of the type 2 and type 3 messages.
        int pwd = api("postPwdRoom", "user_id", me + "", "video_id", "8").getInt("data");
        send(0, 8, "这部电影的配乐真是太好听了", "同意");
        send(2, pwd, "", "房间里的弹幕");
        send(3, pwd, "我的吐槽", "回复你");
        // Three rows, newest first: row 0 is the type 3 message, row 1 type 2 and row 2 type 0.
        open(3);
        assertEquals("对你的吐槽", text(0, R.id.tip_one));
        assertEquals("进行了回复", text(0, R.id.tip_three));
        assertEquals("在你的直播间", text(1, R.id.tip_one));
        assertEquals("\"天空之城\"", text(1, R.id.tip_two));
        // The quoted text is cut to its first 10 characters plus "...". The 13-character text sent
        // above keeps the ten ending in 太.
        assertEquals("\"这部电影的配乐真是太...\"", text(2, R.id.tip_two));
        assertEquals("发信人", text(2, R.id.mymsg_nickname));

        // The type 0 row opens the public room of video 8. Type 2 opens the private room, and type
        // 3 only shows a dialog.
        row(2).performClick();
        Intent room = shadowOf(msgs).getNextStartedActivity();
        assertEquals(ChatConfig.PUBLIC_CHATROOM, room.getStringExtra("roomType"));
        assertEquals(8, room.getIntExtra("id", 0));
        row(1).performClick();
        room = shadowOf(msgs).getNextStartedActivity();
        assertEquals(VideoChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(ChatConfig.PRIVATE_CHATROOM, room.getStringExtra("roomType"));
        assertEquals(pwd, room.getIntExtra("id", 0));
        row(0).performClick();
        assertNotNull(findText(latestDialog().getWindow().getDecorView(), "该消息类型暂不支持直接进入房间"));

        // The avatar opens the sender's profile, not the receiver's.
        row(0).findViewById(R.id.mymsg_avatar).performClick();
        Intent profile = shadowOf(msgs).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other + "", profile.getStringExtra("userid"));
    }

    @Test
    public void replyIsSentAndShownAtTheTop() throws Exception {
        send(0, 9, "好看", "是的");
        open(1);
        row(0).findViewById(R.id.mymsg_more).performClick();
        ((EditText) latestDialog().findViewById(R.id.sendcomment_reply)).setText("谢谢");
        clickInDialog("发送");
        // The reply is inserted at position 0 and the count becomes 2. The wait also needs that
        // row bound with the reply text.
        waitFor("reply at the top", () -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null
                && "谢谢".equals(text(0, R.id.mymsg_content)));
        assertEquals("对Ta的评论", text(0, R.id.tip_one));
        // The user's own reply row has no reply button.
        assertEquals(View.GONE, row(0).findViewById(R.id.mymsg_more).getVisibility());
        // The reply reaches the other user as one unread message.
        assertEquals(1, api("getMyMsgUnreadNum", "userid", other + "").getInt("data"));

        // A reply lost to the network, after its popup has closed, says so.
        RxJavaPlugins.setOnObservableAssembly(o -> o.getClass().getName().startsWith("retrofit2.")
                ? Observable.error(new ConnectException("网络不可用")) : o);
        // The hook swaps every observable whose class is a Retrofit one for a ConnectException
        // error, so only the app's HTTP calls fail. Row 1 is now the original message.
        try {
            row(1).findViewById(R.id.mymsg_more).performClick();
            ((EditText) latestDialog().findViewById(R.id.sendcomment_reply)).setText("再谢");
            clickInDialog("发送");
            waitFor("failure shown", () -> "error:java.net.ConnectException: 网络不可用".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The hook is global, so it is reset in finally to keep it out of later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void clearOnlyOffersTheContactAndScrollingLoadsOlderMessages() throws Exception {
        // 17 messages is one more than the first page's 16 rows, so a second page exists.
        for (int i = 1; i <= 17; i++) {
            send(0, 1, "吐槽", "消息" + i);
        }
        open(16);
        assertEquals("消息17", text(0, R.id.mymsg_content));
        // Scrolling far past the end makes the list load the next page, bringing the count to 17.
        rv.scrollBy(0, 100000);
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 17);

        // The clear button's dialog offers copying the contact id. The test checks what ends up on
        // the clipboard.
        msgs.findViewById(R.id.right_btn).performClick();
        clickInDialog("复制微信号");
        ClipboardManager clipboard = (ClipboardManager) msgs.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx_support01", clipboard.getText().toString());
    }
}
