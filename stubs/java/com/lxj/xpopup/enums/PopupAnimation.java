// Stand-in for the XPopup library (not served by any registry): the animation names.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter
}
