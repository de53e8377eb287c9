// Stand-in for the ChatKit library (not served by any registry): a text box with attachment and
// send buttons.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageInput extends LinearLayout {

    public interface InputListener {
        /** true when the input was accepted, which clears the box. */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    private final EditText input;
    private final TextView button;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attachment button is always shown, and nothing is read from attrs beyond what
        // LinearLayout itself takes. ChatKit's MessageInput hides this button unless its layout
        // attributes enable it, and styles itself from those attributes.
        TextView attachment = new TextView(context);
        attachment.setText("+");
        attachment.setTextColor(Color.WHITE);
        attachment.setPadding(24, 16, 24, 16);
        attachment.setOnClickListener(v -> {
            if (attachmentsListener != null) attachmentsListener.onAddAttachments();
        });
        input = new EditText(context);
        input.setTextColor(Color.WHITE);
        button = new TextView(context);
        button.setText("发送");
        button.setTextColor(Color.WHITE);
        button.setPadding(24, 16, 24, 16);
        button.setOnClickListener(v -> {
            if (input.getText().toString().trim().isEmpty()) return;
            if (inputListener != null && inputListener.onSubmit(input.getText())) {
                input.setText("");
            }
        });
        addView(attachment);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(button);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }
}
