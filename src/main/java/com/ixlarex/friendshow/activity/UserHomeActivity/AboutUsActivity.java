/*
 * Shows the about screen. setRes picks the layout, initView sets the bar title and fills the
 * version label from the installed package's versionName, and initData does nothing.
 */
package com.ixlarex.friendshow.activity.UserHomeActivity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.common.BaseTitleBarActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseTitleBarActivity {

    @Override
    public void setRes() {
        res = R.layout.activity_aboutus;
    }

    @Override
    public void initView() {
        tv_bar_title.setText("关于我们");
        TextView version = findViewById(R.id.about_version);
        try {
            version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the label is left empty instead of showing the prefix
            // with no number.
            version.setText("");
        }
    }

    @Override
    public void initData() {

    }
}
