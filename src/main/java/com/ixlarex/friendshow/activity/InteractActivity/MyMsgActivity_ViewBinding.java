/*
 * Finds the activity's list and refresh views by id and stores them in its fields, then clears
 * them on unbind. The one-argument constructor uses the window's decor view as the root for these
 * lookups.
 */
package com.ixlarex.friendshow.activity.InteractActivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlarex.friendshow.R;

public class MyMsgActivity_ViewBinding implements Unbinder {
  private MyMsgActivity target;

  @UiThread
  public MyMsgActivity_ViewBinding(MyMsgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMsgActivity_ViewBinding(MyMsgActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has the wrong type.
    target.rvMymsg = Utils.findRequiredViewAsType(source, R.id.rv_mymsg, "field 'rvMymsg'", RecyclerView.class);
    target.srlMymsg = Utils.findRequiredViewAsType(source, R.id.srl_mymsg, "field 'srlMymsg'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMsgActivity target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMymsg = null;
    target.srlMymsg = null;
  }
}
