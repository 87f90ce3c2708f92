/*
 * A Dialog subclass that adds nothing to the base Dialog constructor.
 */
package com.zenmetro.doctor.c1x.views;

import android.app.Dialog;
import android.content.Context;

public class ShareCaseDialog extends Dialog {

    public ShareCaseDialog(Context context) {
        super(context);
    }
}
