/*
 * Connects MineRoomActivity's list and refresh-layout fields to the views with ids rv_mineroom and
 * srl_mineroom, and sets both fields back to null on unbind.
 */
package com.ixlarex.friendshow.activity.UserHomeActivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlarex.friendshow.R;

public class MineRoomActivity_ViewBinding implements Unbinder {
  private MineRoomActivity target;

  @UiThread
  public MineRoomActivity_ViewBinding(MineRoomActivity target) {
    // Uses the window's decor view as the search root, so both ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineRoomActivity_ViewBinding(MineRoomActivity target, View source) {
    this.target = target;

    // The lookup fails if the id is missing or the view has the wrong type, and the quoted string
    // names the field in that error.
    target.rvMineroom = Utils.findRequiredViewAsType(source, R.id.rv_mineroom, "field 'rvMineroom'", RecyclerView.class);
    target.srlMineroom = Utils.findRequiredViewAsType(source, R.id.srl_mineroom, "field 'srlMineroom'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineRoomActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMineroom = null;
    target.srlMineroom = null;
  }
}
