/*
 * Base for the app's activities. onCreate runs the subclass hooks in a fixed order around layout,
 * stack registration and status bar setup, and onDestroy removes the activity from AppManager.
 */
package com.ixlarex.friendshow.common;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 活动基类:setRes 指定布局,然后依次 initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected int res;
    protected ImmersionBar mImmersionBar;

    public abstract void setRes();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRes();
        // setRes must have assigned res before this call; with res still 0 there is no layout to
        // inflate and the call fails.
        setContentView(res);
        AppManager.AppManager.addActivity(this);
        mImmersionBar = ImmersionBar.with(this);
        initView();
        // The bar is initialised after initView, so subclasses can configure mImmersionBar there
        // first.
        mImmersionBar.init();
        initData();
    }

    public void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.AppManager.finishActivity(this);
    }
}
