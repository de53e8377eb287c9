/*
 * Fragment holding a WebView created in code that loads the URL passed under URL_KEY in its
 * arguments. It implements FragmentKeyDown so the host activity can hand over back presses, which
 * step back through the page history first. The WebView is destroyed together with the fragment's
 * view.
 */
package com.ixlarex.friendshow.ui.WebView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 网页碎片:显示 url_key 指定的网页,返回键先在网页内后退
 */
public class AgentWebFragment extends Fragment implements FragmentKeyDown {

    public static final String URL_KEY = "url_key";
    private WebView webView;

    /**
     * The bundle becomes the fragment's arguments. Without a URL_KEY string, onCreateView loads no
     * page.
     */
    public static AgentWebFragment getInstance(Bundle bundle) {
        AgentWebFragment fragment = new AgentWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes links load inside this WebView instead of going to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString(URL_KEY);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Returns false when there is no page history, so the activity handles the back press
        // itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the WebView's resources when its view goes away.
        webView.destroy();
    }
}
