/*
 * Looks up each view the activity marks with @BindView and assigns it to the matching field, then
 * clears those fields again on unbind. The one-argument constructor searches from the window's
 * decor view. Each required lookup throws when the id is missing or the view has the wrong type,
 * naming the field in its message.
 */
package com.ixlarex.friendshow.activity.RegActivity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.R;

public class RegInfoActivity_ViewBinding implements Unbinder {
  private RegInfoActivity target;

  @UiThread
  public RegInfoActivity_ViewBinding(RegInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegInfoActivity_ViewBinding(RegInfoActivity target, View source) {
    this.target = target;

    target.avatarContainer = Utils.findRequiredViewAsType(source, R.id.avatar_container, "field 'avatarContainer'", RelativeLayout.class);
    // defAvatar is declared as a plain View, so the lookup needs no type cast.
    target.defAvatar = Utils.findRequiredView(source, R.id.def_avatar, "field 'defAvatar'");
    target.upAvatar = Utils.findRequiredViewAsType(source, R.id.up_avatar, "field 'upAvatar'", SimpleDraweeView.class);
    target.nicknameInput = Utils.findRequiredViewAsType(source, R.id.nickname_input, "field 'nicknameInput'", EditText.class);
    target.sexFemale = Utils.findRequiredViewAsType(source, R.id.sex_female, "field 'sexFemale'", ImageView.class);
    target.sexMale = Utils.findRequiredViewAsType(source, R.id.sex_male, "field 'sexMale'", ImageView.class);
    target.dealSwitch = Utils.findRequiredViewAsType(source, R.id.deal_switch, "field 'dealSwitch'", CheckBox.class);
    target.viewDeal = Utils.findRequiredViewAsType(source, R.id.view_deal, "field 'viewDeal'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the check above instead of
    // running twice.
    this.target = null;

    target.avatarContainer = null;
    target.defAvatar = null;
    target.upAvatar = null;
    target.nicknameInput = null;
    target.sexFemale = null;
    target.sexMale = null;
    target.dealSwitch = null;
    target.viewDeal = null;
  }
}
