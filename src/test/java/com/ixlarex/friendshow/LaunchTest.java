/*
 * Checks where SplashActivity sends the user. With no registration for this device's id it opens
 * registration. After the device is registered through the api helper, it opens MainActivity with
 * a first-login flag and stores the login in preferences. The started intent is captured inside
 * the waitFor condition through a one-element array, since a lambda cannot assign a local
 * variable.
 */
package com.ixlarex.friendshow;

import static com.ixlarex.friendshow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlarex.friendshow.activity.MainActivity;
import com.ixlarex.friendshow.activity.RegActivity.RegInfoActivity;
import com.ixlarex.friendshow.activity.SplashActivity;
import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.utils.CommonUtils;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher sends a new device to registration and a registered one to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void unknownDeviceGoesToRegistration() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor("registration screen", () -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertEquals(RegInfoActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void registeredDeviceIsLoggedInAndOpensMainWithChat() throws Exception {
        // Registers under the same device id the splash uses to look the device up.
        TestSupport.api("PostRegInfo", "deviceId", CommonUtils.getDeviceId(), "avatar", "aGVsbG8=", "name", "阿明", "sex", "1");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor("main screen", () -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1", next[0].getStringExtra("firstLogin"));
        AppContext app = AppContext.getInstance();
        // Login state, name and id are kept in preferences under these keys.
        assertEquals("1", PreferencesUtils.getString(app, "is_login", "0"));
        assertEquals("阿明", PreferencesUtils.getString(app, "user_name", ""));
        assertNotNull(PreferencesUtils.getString(app, "user_id", null));
    }
}
