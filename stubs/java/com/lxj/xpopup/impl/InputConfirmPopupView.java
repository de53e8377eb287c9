// Stand-in for the XPopup library (not served by any registry): a confirm popup with a text box.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    private final EditText input;
    private final OnInputConfirmListener inputListener;

    public InputConfirmPopupView(Context context, String title, String content, String hint,
                                 OnInputConfirmListener inputListener) {
        super(context, title, content, null, null, null, null, false);
        this.inputListener = inputListener;
        input = new EditText(context);
        input.setTextColor(Color.BLACK);
        input.setHint(hint);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        box.addView(input, box.getChildCount() - 1);
    }

    @Override
    protected void onConfirm() {
        if (inputListener != null) inputListener.onConfirm(input.getText().toString());
    }
}
