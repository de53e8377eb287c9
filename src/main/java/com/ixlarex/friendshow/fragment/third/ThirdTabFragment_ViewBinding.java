/*
 * Binds ThirdTabFragment's annotated view fields to the views inside a given root, and clears them
 * again. The constructor looks up each id in the source view and assigns the result to the
 * matching field on the target. unbind nulls those fields and drops the target, so each binding
 * can be released only once.
 */
package com.ixlarex.friendshow.fragment.third;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlarex.friendshow.R;

public class ThirdTabFragment_ViewBinding implements Unbinder {
    private ThirdTabFragment target;

    @UiThread
    public ThirdTabFragment_ViewBinding(ThirdTabFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException naming the field if the id is absent from the layout or the
        // view is of a different type.
        target.mineAvatar = Utils.findRequiredViewAsType(source, R.id.mine_avatar, "field 'mineAvatar'", SimpleDraweeView.class);
        target.mineName = Utils.findRequiredViewAsType(source, R.id.mine_name, "field 'mineName'", TextView.class);
        target.mineProfile = Utils.findRequiredViewAsType(source, R.id.mine_profile, "field 'mineProfile'", RelativeLayout.class);
        target.mineRoom = Utils.findRequiredViewAsType(source, R.id.mine_room, "field 'mineRoom'", RelativeLayout.class);
        target.mineAboutme = Utils.findRequiredViewAsType(source, R.id.mine_aboutme, "field 'mineAboutme'", RelativeLayout.class);
        target.mineDonate = Utils.findRequiredViewAsType(source, R.id.mine_donate, "field 'mineDonate'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThirdTabFragment target = this.target;
        // A second unbind finds target already null and throws here instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mineAvatar = null;
        target.mineName = null;
        target.mineProfile = null;
        target.mineRoom = null;
        target.mineAboutme = null;
        target.mineDonate = null;
    }
}
