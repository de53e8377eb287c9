// Stand-in for the XPopup library (not served by any registry): title, content, cancel and
// confirm buttons.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    protected final LinearLayout box;
    private final String title, content, cancelText;
    private String confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, String title, String content, String cancelText, String confirmText,
                            OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText == null || cancelText.isEmpty() ? "取消" : cancelText;
        this.confirmText = confirmText == null || confirmText.isEmpty() ? "确定" : confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(32, 32, 32, 32);
    }

    public ConfirmPopupView setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    protected TextView text(String s, int color) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(color);
        t.setPadding(16, 16, 16, 16);
        return t;
    }

    @Override
    protected void onCreate() {
        // Adds the title view even when the title is null or empty, unlike XPopup, which hides an
        // empty title.
        box.addView(text(title, Color.BLACK), 0);
        if (content != null && !content.isEmpty()) box.addView(text(content, Color.DKGRAY), 1);
        LinearLayout buttons = new LinearLayout(getContext());
        TextView cancel = text(cancelText, Color.GRAY);
        // Both buttons dismiss before calling their listener, while XPopup calls the listener
        // first and then dismisses.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) cancelListener.onCancel();
        });
        cancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
        TextView confirm = text(confirmText, Color.parseColor("#E65100"));
        confirm.setOnClickListener(v -> {
            dismiss();
            onConfirm();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        box.addView(buttons);
        addView(box);
    }

    protected void onConfirm() {
        if (confirmListener != null) confirmListener.onConfirm();
    }
}
