/*
 * Finds each view by id under a root view and assigns it to the matching MyInfoActivity field,
 * throwing with the quoted field name when a required view is missing; unbind clears those fields
 * and can run only once.
 */
package com.ixlarex.friendshow.activity.UserHomeActivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.R;

public class MyInfoActivity_ViewBinding implements Unbinder {
  private MyInfoActivity target;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    // Uses the window's decor view as the root, so the whole content layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target, View source) {
    this.target = target;

    target.upAvatar = Utils.findRequiredViewAsType(source, R.id.up_avatar, "field 'upAvatar'", SimpleDraweeView.class);
    target.nicknameInput = Utils.findRequiredViewAsType(source, R.id.nickname_input, "field 'nicknameInput'", TextView.class);
    target.nicknameInputAdd = Utils.findRequiredViewAsType(source, R.id.nickname_inputadd, "field 'nicknameInputAdd'", EditText.class);
    target.sexFemale = Utils.findRequiredViewAsType(source, R.id.sex_female, "field 'sexFemale'", ImageView.class);
    target.sexMale = Utils.findRequiredViewAsType(source, R.id.sex_male, "field 'sexMale'", ImageView.class);
    target.chatBtn = Utils.findRequiredViewAsType(source, R.id.chat_btn, "field 'chatBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the binding no longer keeps the activity alive.
    this.target = null;

    target.upAvatar = null;
    target.nicknameInput = null;
    target.nicknameInputAdd = null;
    target.sexFemale = null;
    target.sexMale = null;
    target.chatBtn = null;
  }
}
