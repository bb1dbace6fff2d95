/*
 * Single-method listeners for a dialog's OK and Cancel buttons.
 */
package com.talnero.widget.dialog.base;

public interface DialogCallbacks {
    interface OnOkListener {
        void onOK();
    }

    interface OnCancelListener {
        void onCancel();
    }
}
