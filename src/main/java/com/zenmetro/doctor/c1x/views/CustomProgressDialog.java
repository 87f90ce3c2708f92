/*
 * Builds its whole layout in code: a horizontal row holding a ProgressBar and a TextView that
 * starts hidden. setMessage shows that text only when it is non-empty, so the dialog can be shown
 * with just the spinner.
 */
package com.zenmetro.doctor.c1x.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The wait dialog: a spinner and an optional message, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    private final TextView messageView;

    public CustomProgressDialog(Context context) {
        super(context);
        // Has to come before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, e.g. 32 px at density 2.0, used as the outer padding and as the gap
        // beside the spinner.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);
        setContentView(layout);
        // Touching outside doesn't close it, but the back key still cancels it, since cancelable
        // keeps its default.
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the view, so no blank gap remains beside the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
