/*
 * Drives the signed-in user's own screens through Robolectric against the live API. It covers the
 * mine tab's links and its donate-link dialog, editing and saving one's own profile (name, sex and
 * a camera avatar), another user's profile being read-only, and listing, opening, copying and
 * deleting one's own rooms. setUp registers a fresh user and stores it as the login before any
 * screen is built. Results are checked on screen and also by asking the API directly through
 * api(...).
 */
package com.ixlarex.friendshow;

import static com.ixlarex.friendshow.TestSupport.api;
import static com.ixlarex.friendshow.TestSupport.clickInDialog;
import static com.ixlarex.friendshow.TestSupport.latestDialog;
import static com.ixlarex.friendshow.TestSupport.login;
import static com.ixlarex.friendshow.TestSupport.newUser;
import static com.ixlarex.friendshow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlarex.friendshow.activity.MainActivity;
import com.ixlarex.friendshow.activity.UserHomeActivity.AboutUsActivity;
import com.ixlarex.friendshow.activity.UserHomeActivity.MineRoomActivity;
import com.ixlarex.friendshow.activity.UserHomeActivity.MyInfoActivity;
import com.ixlarex.friendshow.activity.VideoRoomActivity.VideoChatRoomActivity;
import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.utils.ChatConfig;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The mine tab and its donate link, the profile, and my rooms. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Server id of the user registered and logged in before each test. It is sent as a string (me
     * + "") in extras and API fields.
     */
    private int me;

    @Before
    public void setUp() throws Exception {
        // newUser registers through the API and returns the server's id. login then writes that id
        // and name into preferences, so every activity built afterwards sees this user as signed
        // in.
        me = newUser("我自己");
        login(me, "我自己");
    }

    /**
     * Each click on the mine page queues one started intent. getNextStartedActivity pops them in
     * order, so each assertion reads exactly the intent of the click just before it.
     */
    @Test
    public void mineTabShowsMeAndOpensItsPagesAndChecksTheDonateLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_third).performClick();
        TextView name = main.findViewById(R.id.mine_name);
        // The name arrives asynchronously, so waitFor pumps the main looper until the text
        // matches, instead of asserting at once.
        waitFor("my name", () -> "我自己".equals(name.getText().toString()));
        main.findViewById(R.id.mine_profile).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile page takes the user id as a String extra, not an int.
        assertEquals(me + "", profile.getStringExtra("userid"));
        main.findViewById(R.id.mine_room).performClick();
        assertEquals(MineRoomActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.mine_aboutme).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The about page is built from the captured intent so its version label can be read.
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("版本 1.0", ((TextView) aboutUs.findViewById(R.id.about_version)).getText().toString());

        main.findViewById(R.id.mine_donate).performClick();
        // The donate dialog uses the same input id as the comment dialogs. Keeping the EditText
        // lets the later setText calls change the field the dialog still shows.
        EditText link = latestDialog().findViewById(R.id.sendcomment_reply);
        clickInDialog("发送");
        assertEquals("直链不能为空哦", ShadowToast.getTextOfLatestToast());
        // new char[81] holds 81 NUL characters, and replace turns each into 'a'. That gives a link
        // one character over the 80 the toast names.
        link.setText(new String(new char[81]).replace('\0', 'a'));
        clickInDialog("发送");
        assertEquals("直链长度不能大于80个字符哦", ShadowToast.getTextOfLatestToast());
        link.setText("https://pay.example/me");
        clickInDialog("发送");
        // The success toast appears only after the server replies, so this waits rather than
        // asserting right away.
        waitFor("link stored", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The same right_btn starts editing on its first click and saves on its second. Name, sex and
     * avatar are all changed in between.
     */
    @Test
    public void ownProfileEditsAndSavesNameAndSexOthersAreReadOnly() throws Exception {
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class,
                new Intent().putExtra("userid", me + "")).setup().get();
        TextView name = info.findViewById(R.id.nickname_input);
        waitFor("profile", () -> "我自己".equals(name.getText().toString()));
        View edit = info.findViewById(R.id.right_btn);
        // The edit button is visible only on one's own profile. The second half of this test shows
        // it GONE for another user.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        EditText input = info.findViewById(R.id.nickname_inputadd);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("新名字");
        ImageView male = info.findViewById(R.id.sex_male);
        // Choosing male is stored as sex 1, which the getMyInfo check below reads back from the
        // server.
        male.performClick();
        // Both permissions are granted first, so the avatar click opens the picker dialog rather
        // than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        info.findViewById(R.id.up_avatar).performClick();
        clickInDialog("相机拍摄");
        // The camera intent is only recorded, never run. The test writes the photo itself to the
        // file named by EXTRA_OUTPUT.
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path starts with /external_cache/. With that prefix removed, the rest
        // is the path inside the activity's external cache directory.
        File photoFile = new File(info.getExternalCacheDir(), photo.getPath().substring("/external_cache/".length()));
        try (OutputStream out = new FileOutputStream(photoFile)) {
            // 150 * 1024 = 153600 zero bytes are written as the captured photo.
            out.write(new byte[150 * 1024]);
        }
        // RESULT_OK with null data is enough, because the app reads the file it named in
        // EXTRA_OUTPUT.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        edit.performClick();
        waitFor("saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After saving, the stored avatar is a server URL containing /upload/, so the photo was
        // uploaded as part of the save.
        assertTrue(PreferencesUtils.getString(AppContext.getInstance(), "user_avatar", "").contains("/upload/"));
        assertEquals("新名字", name.getText().toString());
        assertEquals("新名字", PreferencesUtils.getString(AppContext.getInstance(), "user_name", ""));
        assertEquals(1, api("getMyInfo", "userid", me + "").getJSONObject("data").getInt("sex"));

        int other = newUser("别人");
        MyInfoActivity theirs = Robolectric.buildActivity(MyInfoActivity.class,
                new Intent().putExtra("userid", other + "")).setup().get();
        waitFor("their profile", () -> "别人".equals(((TextView) theirs.findViewById(R.id.nickname_input)).getText().toString()));
        assertEquals(View.GONE, theirs.findViewById(R.id.right_btn).getVisibility());
    }

    /**
     * Two rooms are created first, for videos 6 and 7, and the rest of the test relies on their
     * ids and on the list order.
     */
    @Test
    public void myRoomsOpenAsCreatorCopyTheInviteAndDelete() throws Exception {
        // postPwdRoom returns the new room's id in data. The copy check below expects that id in
        // the invite text.
        int first = api("postPwdRoom", "user_id", me + "", "video_id", "6").getInt("data");
        int second = api("postPwdRoom", "user_id", me + "", "video_id", "7").getInt("data");
        MineRoomActivity rooms = Robolectric.buildActivity(MineRoomActivity.class).setup().get();
        RecyclerView rv = rooms.findViewById(R.id.rv_mineroom);
        // The wait requires a bound holder at position 1 as well as the count of 2, since row 1's
        // copy button is clicked later.
        waitFor("rooms", () -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null);

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent room = shadowOf(rooms).getNextStartedActivity();
        assertEquals(VideoChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(ChatConfig.PRIVATE_CHATROOM, room.getStringExtra("roomType"));
        // Row 0 holds the room created second, so the list shows the newest room first.
        assertEquals(second, room.getIntExtra("id", 0));
        // Opening one's own room passes this user as creatorId, and the room type is private.
        assertEquals(me + "", room.getStringExtra("creatorId"));

        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.film_soure_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) rooms.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 1 is the older room. Its copied invite holds "YY" plus that room's id between the ￥
        // marks.
        assertTrue(clipboard.getText().toString().contains("￥房间密码:YY" + first + "￥"));

        // A long press asks for confirmation, and confirming deletes the room in row 0, which is
        // the second room.
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        clickInDialog("确定");
        waitFor("row removed", () -> rv.getAdapter().getItemCount() == 1);
        // Searching by the deleted room's id no longer gives status 1, while the first room is
        // still found.
        assertFalse(api("getSearchRoom", "roompwd", second + "").getInt("status") == 1);
        assertNotNull(api("getSearchRoom", "roompwd", first + "").getJSONObject("data"));
    }
}
