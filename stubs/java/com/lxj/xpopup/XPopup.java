// Stand-in for the XPopup library (not served by any registry): builds the popups the app uses.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.impl.ListPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean hasShadowBg = true;
        private boolean dismissOnTouchOutside = true;
        private boolean dismissOnBackPressed = true;
        private boolean autoOpenSoftInput = false;
        private XPopupCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            this.dismissOnBackPressed = dismiss;
            return this;
        }

        /** The stand-in shows attached popups centred, so the anchor only documents the call. */
        public Builder atView(View view) {
            return this;
        }

        /**
         * The animation argument is ignored and nothing in this stub animates, while XPopup plays
         * the chosen animation when the popup shows and dismisses.
         */
        public Builder popupAnimation(PopupAnimation animation) {
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder autoOpenSoftInput(boolean open) {
            this.autoOpenSoftInput = open;
            return this;
        }

        private <T extends BasePopupView> T apply(T popup) {
            popup.hasShadowBg = hasShadowBg;
            popup.dismissOnTouchOutside = dismissOnTouchOutside;
            popup.dismissOnBackPressed = dismissOnBackPressed;
            popup.autoOpenSoftInput = autoOpenSoftInput;
            popup.callback = callback;
            return popup;
        }

        public BasePopupView asLoading(String title) {
            dismissOnTouchOutside = false;
            return apply(new LoadingPopupView(context, title));
        }

        public BasePopupView asConfirm(String title, String content, String cancelText, String confirmText,
                                       OnConfirmListener confirmListener, OnCancelListener cancelListener,
                                       boolean isHideCancel) {
            return apply(new ConfirmPopupView(context, title, content, cancelText, confirmText,
                    confirmListener, cancelListener, isHideCancel));
        }

        public InputConfirmPopupView asInputConfirm(String title, String content, String hint,
                                                    OnInputConfirmListener listener) {
            return apply(new InputConfirmPopupView(context, title, content, hint, listener));
        }

        public BasePopupView asCenterList(String title, String[] data, OnSelectListener listener) {
            return apply(new ListPopupView(context, title, data, null, listener));
        }

        public BasePopupView asBottomList(String title, String[] data, OnSelectListener listener) {
            return apply(new ListPopupView(context, title, data, null, listener));
        }

        /**
         * Like asCenterList and asBottomList, this builds a centred dialog. XPopup instead places
         * an attach list next to the view given to atView and a bottom list along the screen's
         * bottom edge.
         */
        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return apply(new ListPopupView(context, null, data, iconIds, listener));
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return apply(popupView);
        }
    }
}
