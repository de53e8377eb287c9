/*
 * Drives the home tab of MainActivity for a fresh logged-in user. It covers the paging and row
 * clicks of the video list, the search box's three kinds of result, and the unread badge that
 * updates after a push broadcast. Clicks are checked through the next started intent recorded by
 * Robolectric, so the target screens are never actually built.
 */
package com.ixlarex.friendshow;

import static com.ixlarex.friendshow.TestSupport.api;
import static com.ixlarex.friendshow.TestSupport.login;
import static com.ixlarex.friendshow.TestSupport.newUser;
import static com.ixlarex.friendshow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlarex.friendshow.activity.InteractActivity.MyMsgActivity;
import com.ixlarex.friendshow.activity.MainActivity;
import com.ixlarex.friendshow.activity.UserHomeActivity.MyInfoActivity;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;
import com.ixlarex.friendshow.utils.ChatConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab's video list, search and messages entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private int me;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        me = newUser("小白");
        login(me, "小白");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    /**
     * Waits for the view holder because rows bind only after their data arrives; returns the
     * intent the click started, or null if none.
     */
    private Intent clickRow(RecyclerView rv, int position) {
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private void search(String keyword) {
        ((EditText) main.findViewById(R.id.search_input)).setText(keyword);
        main.findViewById(R.id.search_btn).performClick();
    }

    @Test
    public void videoListPagesAndOpensThePublicRoom() {
        RecyclerView rv = list(R.id.rv_videolist);
        // The first page shows 16 items; scrolling far down loads the next page, which makes 20,
        // so the second page adds 4.
        waitFor("first page", () -> rv.getAdapter().getItemCount() == 16);
        rv.scrollBy(0, 100000);
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 20);
        // Scrolls back so that position 0 has a bound view holder again.
        rv.scrollToPosition(0);
        Intent room = clickRow(rv, 0);
        assertEquals(VideoChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(ChatConfig.PUBLIC_CHATROOM, room.getStringExtra("roomType"));
        assertEquals(1, room.getIntExtra("id", 0));
        assertEquals("星际穿越", room.getStringExtra("title"));
    }

    @Test
    public void searchFindsVideosUsersAndRooms() throws Exception {
        search("");
        // The empty keyword only shows a toast; idling the main looper lets the toast be posted
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        RecyclerView rv = list(R.id.rv_search);
        search("千与");
        waitFor("video result", () -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 1);
        Intent video = clickRow(rv, 0);
        assertEquals(ChatConfig.PUBLIC_CHATROOM, video.getStringExtra("roomType"));
        assertEquals(2, video.getIntExtra("id", 0));

        // The name is made unique with my id, so exactly one user matches the search.
        int other = newUser("搜索目标" + me);
        search("搜索目标" + me);
        waitFor("user result", () -> rv.getAdapter().getItemCount() == 1
                && ((TextView) rv.getChildAt(0).findViewById(R.id.friend_primaryname)).getText().toString().equals("#用户#"));
        Intent user = clickRow(rv, 0);
        assertEquals(MyInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(other + "", user.getStringExtra("userid"));

        // Searching by a private room's password finds the room, and the intent carries its
        // creator.
        int pwd = api("postPwdRoom", "user_id", other + "", "video_id", "3").getInt("data");
        search(pwd + "");
        waitFor("room result", () -> rv.getAdapter().getItemCount() == 1
                && ((TextView) rv.getChildAt(0).findViewById(R.id.friend_primaryname)).getText().toString().equals("#房间#"));
        Intent room = clickRow(rv, 0);
        assertEquals(ChatConfig.PRIVATE_CHATROOM, room.getStringExtra("roomType"));
        assertEquals(pwd, room.getIntExtra("id", 0));
        assertEquals(other + "", room.getStringExtra("creatorId"));
    }

    @Test
    public void unreadCountFollowsPushesAndOpensMessages() throws Exception {
        TextView unread = main.findViewById(R.id.mymsg_unread);
        // Lets the first unread load finish, so the hidden badge is checked after it and not
        // before.
        TestSupport.settle();
        assertEquals(View.GONE, unread.getVisibility());
        int other = newUser("评论者");
        // Type 0 comment from the other user to me, which makes one unread message.
        api("postSendComment", "type", "0", "fromUserId", other + "", "toUserId", me + "", "videoId", "1",
                "videoThumb", "http://127.0.0.1/x.jpg", "fatherTxt", "好看", "content", "同感");
        // Mimics a push receive broadcast aimed at this app's package, with kind "arrived" and a
        // JSON content whose type is "0".
        main.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(main.getPackageName())
                .putExtra("kind", "arrived").putExtra("content", "{\"type\":\"0\"}"));
        waitFor("unread count", () -> unread.getVisibility() == View.VISIBLE && unread.getText().toString().equals("1"));
        main.findViewById(R.id.mymsg_entry).performClick();
        assertEquals(MyMsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The entry starts exactly one activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
