/*
 * Extends the title bar setup by also looking up the right-hand title and button after the layout
 * is set; unlike the back button, they get no listener here.
 */
package com.ixlarex.friendshow.common;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlarex.friendshow.R;

/**
 * 标题栏右侧带按钮的活动
 */
public abstract class BaseTitleBarBtnActivity extends BaseTitleBarActivity {

    protected TextView right_title;
    protected RelativeLayout right_btn;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        right_title = findViewById(R.id.right_title);
        right_btn = findViewById(R.id.right_btn);
    }
}
