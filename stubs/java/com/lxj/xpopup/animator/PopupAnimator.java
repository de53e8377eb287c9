// Stand-in for the XPopup library (not served by any registry): a popup's show/dismiss animation.
package com.lxj.xpopup.animator;

import android.view.View;

public class PopupAnimator {
    public View targetView;

    public PopupAnimator(View target) {
        this.targetView = target;
    }

    public void animateShow() {
        targetView.setAlpha(1f);
    }

    public void animateDismiss() {
        targetView.setAlpha(0f);
    }
}
