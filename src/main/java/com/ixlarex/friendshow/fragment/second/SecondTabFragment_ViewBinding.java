/*
 * Connects the fragment's three view fields to the views with matching ids in the inflated layout,
 * and clears them again on unbind.
 */
package com.ixlarex.friendshow.fragment.second;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlarex.friendshow.R;

public class SecondTabFragment_ViewBinding implements Unbinder {
  private SecondTabFragment target;

  @UiThread
  public SecondTabFragment_ViewBinding(SecondTabFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given id and to have the given type; the
    // quoted name identifies the field in the error.
    target.rlAboutContainer = Utils.findRequiredViewAsType(source, R.id.rl_about_container, "field 'rlAboutContainer'", RelativeLayout.class);
    target.rvWatchsquare = Utils.findRequiredViewAsType(source, R.id.rv_watchsquare, "field 'rvWatchsquare'", RecyclerView.class);
    target.srlWatchsquare = Utils.findRequiredViewAsType(source, R.id.srl_watchsquare, "field 'srlWatchsquare'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondTabFragment target = this.target;
    // The target is cleared at the first unbind, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlAboutContainer = null;
    target.rvWatchsquare = null;
    target.srlWatchsquare = null;
  }
}
