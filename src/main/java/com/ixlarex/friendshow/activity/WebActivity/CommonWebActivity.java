/*
 * Hosts one AgentWebFragment in the web_container_framelayout frame, passing it the URL from the
 * launching Intent. Key presses go to the fragment first and reach the activity's default handling
 * only when the fragment does not consume them. The fragment is found again by its class-name tag
 * after the activity is recreated, so a new one is added only on a first start.
 */
package com.ixlarex.friendshow.activity.WebActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.ui.WebView.AgentWebFragment;
import com.ixlarex.friendshow.ui.WebView.FragmentKeyDown;

public class CommonWebActivity extends AppCompatActivity {

    public static final String TYPE_KEY = "type_key";
    /**
     * Set in onCreate, either to the restored fragment or to the one openFragment adds, and then
     * consulted on every key press.
     */
    private AgentWebFragment mAgentWebFragment;
    private FrameLayout mFrameLayout;
    private FragmentManager mFragmentManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        mFrameLayout = findViewById(R.id.web_container_framelayout);
        mFragmentManager = getSupportFragmentManager();
        // A recreated screen gets its fragment back from the saved state; only a new one adds it.
        mAgentWebFragment = (AgentWebFragment) mFragmentManager.findFragmentByTag(AgentWebFragment.class.getName());
        if (mAgentWebFragment == null) {
            openFragment();
        }
    }

    /**
     * Builds the fragment's arguments and adds it under its class-name tag, the same tag that
     * onCreate searches for on recreation.
     */
    private void openFragment() {
        Bundle bundle = new Bundle();
        // The Intent's "url" extra is handed on under AgentWebFragment.URL_KEY; without that extra, null is
        // stored.
        bundle.putString(AgentWebFragment.URL_KEY, getIntent().getStringExtra("url"));
        mAgentWebFragment = AgentWebFragment.getInstance(bundle);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // If this tag differed from the one used in onCreate, a recreated activity would not find
        // the restored fragment and would add a second one.
        fragmentTransaction.add(R.id.web_container_framelayout, mAgentWebFragment, AgentWebFragment.class.getName());
        // commit is asynchronous, so the fragment attaches later, but mAgentWebFragment already
        // refers to it for onKeyDown.
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The fragment decides first, for example for the back key; only when onFragmentKeyDown
     * returns false does the activity's normal handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Null until onCreate has added or restored the fragment.
        FragmentKeyDown fragmentKeyDown = this.mAgentWebFragment;
        if (fragmentKeyDown != null) {
            if (fragmentKeyDown.onFragmentKeyDown(keyCode, event)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
