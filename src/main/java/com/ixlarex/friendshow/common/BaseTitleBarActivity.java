/*
 * Hooks setContentView so that, once the layout is set, the title view is found and the back
 * button finishes the activity; each layout used must contain both ids.
 */
package com.ixlarex.friendshow.common;

import android.widget.TextView;

import com.ixlarex.friendshow.R;

/**
 * 带标题栏(标题和返回键)的活动
 */
public abstract class BaseTitleBarActivity extends BaseActivity {

    protected TextView tv_bar_title;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        tv_bar_title = findViewById(R.id.tv_bar_title);
        findViewById(R.id.bar_back).setOnClickListener(v -> finish());
    }
}
