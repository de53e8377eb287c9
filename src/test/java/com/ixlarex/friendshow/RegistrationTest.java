/*
 * Tests registration. Submitting shows the check failures one at a time, in a fixed order, and an
 * avatar can be picked from the gallery. A full registration against the API opens the main screen
 * and stores the login. It also covers the picker's refused-permission path and the agreement
 * page, whose back key first goes back in the web history and then finishes the page. submit
 * clicks the save button and returns the latest toast, which comes from an earlier action if that
 * click showed none.
 */
package com.ixlarex.friendshow;

import static com.ixlarex.friendshow.TestSupport.clickInDialog;
import static com.ixlarex.friendshow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.activity.MainActivity;
import com.ixlarex.friendshow.activity.RegActivity.RegInfoActivity;
import com.ixlarex.friendshow.activity.WebActivity.CommonWebActivity;
import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.http.ConnectionIp;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Registration and its checks, and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private static String submit(RegInfoActivity reg) {
        reg.findViewById(R.id.right_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksInOrderThenRegistersAndOpensMain() throws Exception {
        // Permissions are granted before the screen is built, so the avatar click opens the picker
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        RegInfoActivity reg = Robolectric.buildActivity(RegInfoActivity.class).setup().get();
        EditText name = reg.findViewById(R.id.nickname_input);
        name.setText("新人");
        // The avatar is checked first: a valid name still fails while no avatar is set.
        assertEquals("头像不能为空哦", submit(reg));

        reg.findViewById(R.id.avatar_container).performClick();
        clickInDialog("相册读取");
        ShadowActivity.IntentForResult picker = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A 2048-byte file in the cache directory is returned to the picker as a file Uri.
        File image = new File(reg.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[2048]);
        }
        shadowOf(reg).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.up_avatar).getVisibility());
        // The small image is not compressed: the preview shows the picked file itself.
        String preview = String.valueOf(((SimpleDraweeView) reg.findViewById(R.id.up_avatar)).getController());
        // The controller's text carries the image Uri. It is also passed as the failure message so
        // a mismatch shows what was loaded.
        assertTrue(preview, preview.contains("uri=file:///") && preview.contains("/pick_"));
        assertEquals(View.GONE, reg.findViewById(R.id.def_avatar).getVisibility());

        name.setText("");
        // With an avatar set, the name checks come next, then the agreement box.
        assertEquals("昵称不能为空哦", submit(reg));
        // Nine characters, one over the 8 the toast allows.
        name.setText("一二三四五六七八九");
        assertEquals("昵称长度不能超过8个字符哦", submit(reg));
        name.setText("新人");
        ((CheckBox) reg.findViewById(R.id.deal_switch)).setChecked(false);
        assertEquals("请先勾选下方注册协议", submit(reg));
        ((CheckBox) reg.findViewById(R.id.deal_switch)).setChecked(true);
        reg.findViewById(R.id.sex_male).performClick();
        // This submit passes every check. The result arrives asynchronously, so the toast is not
        // read here.
        submit(reg);

        // A one-slot array lets the lambda keep the intent it pops. Each poll pops one, and
        // intents without a component are passed over.
        Intent[] next = new Intent[1];
        waitFor("main screen", () -> (next[0] = shadowOf(reg).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1", next[0].getStringExtra("firstLogin"));
        AppContext app = AppContext.getInstance();
        assertEquals("1", PreferencesUtils.getString(app, "is_login", "0"));
        assertEquals("新人", PreferencesUtils.getString(app, "user_name", ""));
        // The avatar is stored as a server URL under upload/, so it was uploaded during
        // registration.
        assertTrue(PreferencesUtils.getString(app, "user_avatar", "").startsWith(ConnectionIp.CONNECT_API + "upload/"));
        assertEquals(1, TestSupport.api("getMyInfo", "userid", PreferencesUtils.getString(app, "user_id", ""))
                .getJSONObject("data").getInt("sex"));
    }

    @Test
    public void withoutPermissionThePickerDoesNotOpen() {
        RegInfoActivity reg = Robolectric.buildActivity(RegInfoActivity.class).setup().get();
        // Camera is denied after the screen is built, so the click asks for permissions instead of
        // opening the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        reg.findViewById(R.id.avatar_container).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(reg).getLastRequestedPermission();
        // Two results of -1, which is PERMISSION_DENIED, answer the request as refused.
        reg.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A refusal opens no picker dialog and only shows the toast.
        assertEquals(null, TestSupport.latestDialog());
        assertEquals("图片选择需要读写手机存储和拍照权限哦，否则无法选择相册图片或拍照哦", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The agreement page is opened from registration, then rebuilt with recreate() before its back
     * key is tested.
     */
    @Test
    public void agreementPageLoadsAndBackGoesBackInThePageFirst() {
        RegInfoActivity reg = Robolectric.buildActivity(RegInfoActivity.class).setup().get();
        reg.findViewById(R.id.view_deal).performClick();
        Intent web = shadowOf(reg).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ConnectionIp.CONNECT_API + "wap/user_deal.html", web.getStringExtra("url"));

        // Recreated, as after a rotation: the page keeps one web view, and it gets the keys.
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, web).setup().recreate().get();
        // After recreation the container still holds a single web view.
        android.view.ViewGroup container = page.findViewById(R.id.web_container_framelayout);
        assertEquals(1, container.getChildCount());
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals(ConnectionIp.CONNECT_API + "wap/user_deal.html", shadowOf(webView).getLastLoadedUrl());
        // With history present, back calls goBack once and the page stays open.
        shadowOf(webView).setCanGoBack(true);
        pressBack(page);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        pressBack(page);
        // The goBack count stays at 1: with no history, back finishes the page instead.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    /** The back key as the system sends it to the screen: down, then up. */
    private static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
