/*
 * Builds a one-button notice dialog from the dialog_custom_message layout. The Builder only stores
 * the title, message, button text and listener until create(). create() puts the layout into a new
 * CustomDialogs with the CustomDialog style, fills or hides each view and wires the button. Each
 * create() call makes a separate dialog, which the caller then shows.
 */
package com.ixvizo.opdj.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvizo.opdj.R;

/**
 * A notice dialog with a title, a message and one button.
 */
public class CustomDialogs extends Dialog {

    public CustomDialogs(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The button's text and what a tap does (with DialogInterface.BUTTON_NEGATIVE); without a
         * listener the tap closes the dialog.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialogs create() {
            // The style is fixed by create(), not chosen by the caller; a dialog with another
            // theme has to be built through the constructor directly.
            final CustomDialogs dialog = new CustomDialogs(context, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_custom_message);
            TextView titleView = (TextView) dialog.findViewById(R.id.custom_dialogs_title);
            TextView messageView = (TextView) dialog.findViewById(R.id.custom_dialogs_message);
            Button negative = (Button) dialog.findViewById(R.id.custom_dialogs_negative);
            // An empty title hides its view so the message moves up; the button check below tests
            // only null, so a "" button text still shows an empty button.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            messageView.setText(message);
            if (negativeText == null) {
                negative.setVisibility(View.GONE);
            } else {
                negative.setText(negativeText);
                // The text is copied now, but negativeListener is read from the Builder at tap
                // time, so a later setNegativeButton on the same Builder changes what an already
                // created dialog's button does.
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            // With a listener the dialog is not dismissed here; the listener has
                            // to close it itself.
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
