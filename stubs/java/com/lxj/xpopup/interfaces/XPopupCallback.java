// Stand-in for the XPopup library (not served by any registry): popup life-cycle callback.
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onCreated();

    void beforeShow();

    void onShow();

    void onDismiss();

    /** true keeps the popup open when the back key is pressed. */
    boolean onBackPressed();
}
