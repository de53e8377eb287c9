// Stand-in for the XPopup library (not served by any registry): cancel button callback.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
