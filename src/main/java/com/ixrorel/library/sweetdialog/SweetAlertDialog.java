package com.ixrorel.library.sweetdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框: a title, a text and a "确定" button that closes it. ERROR_TYPE adds the alert icon.
 */
public class SweetAlertDialog extends AlertDialog {
    public static final int ERROR_TYPE = 1;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        if (alertType == ERROR_TYPE) {
            setIcon(android.R.drawable.ic_dialog_alert);
        }
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
    }

    public SweetAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }
}
