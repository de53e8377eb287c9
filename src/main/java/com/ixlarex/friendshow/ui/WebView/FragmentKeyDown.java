/*
 * Contract an activity uses to offer a key event to a fragment before handling it itself;
 * AgentWebFragment uses it for back navigation.
 */
package com.ixlarex.friendshow.ui.WebView;

import android.view.KeyEvent;

/**
 * 把活动的按键交给碎片处理,返回 true 表示已处理
 */
public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
