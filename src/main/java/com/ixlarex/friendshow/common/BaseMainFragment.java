/*
 * Tab fragment base whose toast helper does nothing when the fragment is detached, because
 * getActivity is then null.
 */
package com.ixlarex.friendshow.common;

import android.widget.Toast;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主页标签页基类
 */
public class BaseMainFragment extends SupportFragment {

    public void showToastMsg(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
