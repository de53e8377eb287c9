// Stand-in for the XPopup library (not served by any registry): a popup's animation, which the
// stand-in's dialogs do without.
package com.lxj.xpopup.animator;

public class PopupAnimator {
}
