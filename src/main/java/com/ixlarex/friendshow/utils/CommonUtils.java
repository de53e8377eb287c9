/*
 * Static helpers for the version code, toasts, a stable device id, the soft keyboard,
 * image-to-Base64 conversion and an input length filter. The only stored state is the fallback
 * device_id, kept in preferences through PreferencesUtils.
 */
package com.ixlarex.friendshow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * 常用工具
 */
public class CommonUtils {

    public static int getAppVersionCode(Context context) {
        try {
            // Version code of this app's own package, or 0 if the package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void comToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设备唯一标识:ANDROID_ID,取不到时用首次生成并保存的随机 id
     */
    public static String getDeviceId() {
        // Uses the application context, so callers don't need to pass one.
        Context context = AppContext.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = PreferencesUtils.getString(context, "device_id", "");
            // An empty stored value means no id has been made yet. The new UUID is saved, so later
            // calls return the same id while ANDROID_ID stays unavailable.
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                PreferencesUtils.putString(context, "device_id", id);
            }
        }
        return id;
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token tells the input method which window's keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state instead of only opening it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 图片转 Base64:没有图片时返回 "nobitmap",转换失败返回 ""
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            // The "nobitmap" marker differs from the "" returned on failure, so callers can tell a
            // missing image from a failed conversion.
            return "nobitmap";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 80; NO_WRAP gives a single line with no line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本地图片文件转 Base64
     */
    public static String bitmapToString(String path) {
        // decodeFile returns null for a missing or undecodable file, which ends as "nobitmap".
        return bitmapToBase64(BitmapFactory.decodeFile(path));
    }

    /**
     * 限制输入长度
     */
    public static InputFilter lengthResult(int maxLength) {
        // LengthFilter drops input past maxLength characters.
        return new InputFilter.LengthFilter(maxLength);
    }
}
