/*
 * Shows one picture loaded from a URL, with a close control under it that dismisses the dialog.
 * The constructor inflates the layout and wires the close control. The caller supplies the URL and
 * decides what a tap or a long press on the picture does.
 */
package com.ixvizo.opdj.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixvizo.opdj.R;
import com.squareup.picasso.Picasso;

/**
 * The home page's image popup: one picture from the server with a close button under it. The
 * caller decides what a tap and a long press on the picture do.
 */
public class IndexCustomDialog extends Dialog {

    private final ImageView image;

    public IndexCustomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_index_custom);
        image = (ImageView) findViewById(R.id.index_dialog_image);
        findViewById(R.id.index_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Loads the picture at url into the popup.
     */
    public void setImageUrl(String url) {
        // A null or empty URL starts no load, so the image view keeps whatever it showed before.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Picasso loads in the background and sets the picture on the view when it arrives, so the
        // dialog can be shown before the image is ready.
        Picasso.with(getContext()).load(url).into(image);
    }

    public void setIvImageClick(View.OnClickListener listener) {
        // Replaces any click listener set before; only one is kept.
        image.setOnClickListener(listener);
    }

    public void setOnImageLongClickListener(View.OnLongClickListener listener) {
        image.setOnLongClickListener(listener);
    }
}
