/*
 * Tests the square tab of MainActivity, which lists posts newest first, 16 rows to a page. setUp
 * registers a viewer and a poster, logs in the viewer and has the poster make 17 posts on video 5,
 * so the first page is full and one post is left for the second. openSquare builds the main
 * screen, switches to the square tab and waits for the first page. tapRow opens a row's action
 * dialog, whose choices lead to commenting or entering the room, or to a toast for a post made on
 * a private room's id.
 */
package com.ixlarex.friendshow;

import static com.ixlarex.friendshow.TestSupport.api;
import static com.ixlarex.friendshow.TestSupport.clickInDialog;
import static com.ixlarex.friendshow.TestSupport.latestDialog;
import static com.ixlarex.friendshow.TestSupport.login;
import static com.ixlarex.friendshow.TestSupport.newUser;
import static com.ixlarex.friendshow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlarex.friendshow.activity.MainActivity;
import com.ixlarex.friendshow.activity.UserHomeActivity.MyInfoActivity;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The square tab, its paging, comments and the about dialog. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {
    private int me;
    private int poster;
    /**
     * Set by openSquare and used by the tests that read rows or started intents.
     */
    private MainActivity main;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        me = newUser("看客");
        poster = newUser("吐槽王");
        login(me, "看客");
        for (int i = 1; i <= 17; i++) {
            api("postWatchSquare", "user_id", poster + "", "video_id", "5", "video_thumb", "aGVsbG8=", "content", "吐槽" + i);
        }
    }

    private void openSquare() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_second).performClick();
        rv = main.findViewById(R.id.rv_watchsquare);
        // 16 rows is a full first page, and the wait also needs row 0 bound.
        waitFor("first page", () -> rv.getAdapter().getItemCount() == 16 && rv.findViewHolderForAdapterPosition(0) != null);
    }

    private void tapRow(int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void scrollingToTheEndLoadsTheOlderPosts() {
        openSquare();
        // The 17th post, made last, is at the top.
        assertEquals("吐槽17", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.watchlist_content)).getText().toString());
        rv.scrollBy(0, 100000);
        waitFor("second page", () -> rv.getAdapter().getItemCount() > 16);
    }

    @Test
    public void aPostWithoutItsVideoShowsNothingOfARecycledRowAndOnlyToasts() throws Exception {
        // The post's video_id is a private room's id, not video 5.
        int room = api("postPwdRoom", "user_id", poster + "", "video_id", "5").getInt("data");
        api("postWatchSquare", "user_id", poster + "", "video_id", room + "", "video_thumb", "aGVsbG8=", "content", "私人房间里");
        openSquare();
        RecyclerView.ViewHolder recycled = rv.findViewHolderForAdapterPosition(1);
        // Holder 1 first showed a normal post. Binding it again to position 0 shows that no title
        // from that post stays behind: the title is empty.
        rv.getAdapter().bindViewHolder(recycled, 0);
        assertEquals("私人房间里", ((TextView) recycled.itemView.findViewById(R.id.watchlist_content)).getText().toString());
        assertEquals("", ((TextView) recycled.itemView.findViewById(R.id.watchlist_title)).getText().toString());
        tapRow(0);
        // Tapping that post gives only a toast and opens no dialog.
        assertEquals("该吐槽异常，请尝试点击其它吐槽", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentGoesToThePosterAfterItsChecks() throws Exception {
        openSquare();
        tapRow(0);
        clickInDialog("评论该吐槽");
        EditText reply = latestDialog().findViewById(R.id.sendcomment_reply);
        // An empty comment is refused before anything is sent.
        clickInDialog("发送");
        assertEquals("评论内容不能为空哦", ShadowToast.getTextOfLatestToast());
        reply.setText("说得对");
        clickInDialog("发送");
        waitFor("comment stored", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The comment reaches the poster as one unread message.
        assertEquals(1, api("getMyMsgUnreadNum", "userid", poster + "").getInt("data"));
    }

    @Test
    public void ownPostCannotBeCommentedAndRowsOpenRoomAndProfile() throws Exception {
        // The viewer's own post is made last, so it is row 0 once the list opens.
        api("postWatchSquare", "user_id", me + "", "video_id", "5", "video_thumb", "aGVsbG8=", "content", "我自己的");
        openSquare();
        tapRow(0);
        clickInDialog("评论该吐槽");
        assertEquals("不可以对自己评论哦", ShadowToast.getTextOfLatestToast());

        // Entering the room starts the video chat room with video 5's id.
        tapRow(0);
        clickInDialog("进入直播间");
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(5, room.getIntExtra("id", 0));

        // Row 1 is the poster's newest post, and its avatar opens the poster's profile.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.watchlist_avatar).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(poster + "", profile.getStringExtra("userid"));

        // The about area opens a dialog, found by its title text.
        main.findViewById(R.id.rl_about_container).performClick();
        assertNotNull(TestSupport.findText(latestDialog().getWindow().getDecorView(), "关于吐槽广场"));
    }
}
