/*
 * Shows a prompt whose title, subtitle and file type label come from the constructor, and passes
 * its OK and Cancel clicks to listeners the caller sets. Open it through the three-argument show
 * so that extType and defaultPath are set before clicks are logged with statsClickAction. The
 * button handlers only call the listeners, so dismissing the dialog and logging are left to them.
 */
package com.talnero.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talnero.widget.dialog.base.DialogCallbacks;

import emanelif.gnimmargorp.yranib.R;

import si.Logger;

/**
 * Asks the user to set this app as the default for a file type, with an OK and a Cancel button.
 */
public class DefaultAppSettingDescDialogFragment extends DialogFragment {
    public String title;
    public String subtitle;
    public String fileTypeLabel;
    public int iconId;

    public String extType;
    public String defaultPath;

    public DialogCallbacks.OnOkListener okListener;
    public DialogCallbacks.OnCancelListener cancelListener;

    public DefaultAppSettingDescDialogFragment(String title, String subtitle, String fileTypeLabel, int iconId) {
        this.title = title;
        this.subtitle = subtitle;
        this.fileTypeLabel = fileTypeLabel;
        this.iconId = iconId;
    }

    public void setOnOkListener(DialogCallbacks.OnOkListener listener) {
        okListener = listener;
    }

    public void setOnCancelListener(DialogCallbacks.OnCancelListener listener) {
        cancelListener = listener;
    }

    /** extType and defaultPath name the file type in the statistics. */
    public void show(FragmentManager manager, String extType, String defaultPath) {
        // Set before showing so that a later statsClickAction has its path; without it the log
        // reads "null" plus the action.
        this.extType = extType;
        this.defaultPath = defaultPath;
        // Callers and tests find the fragment again through the FragmentManager by this tag.
        show(manager, "DefaultAppSettingDescDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_default_app_setting_desc, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.subtitle)).setText(subtitle);
        ((TextView) view.findViewById(R.id.file_type_label)).setText(fileTypeLabel);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setOnOkListener to have been called before the button is pressed.
                okListener.onOK();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onCancel();
            }
        });
        return view;
    }

    /** Records a click for statistics as the type's path plus the action, such as "/OK". */
    public void statsClickAction(String action) {
        // With defaultPath "/Default/docx/X" and action "/OK" this writes "/Default/docx/X/OK"
        // under the tag DefaultAppSettingStats.
        Logger.d("DefaultAppSettingStats", defaultPath + action);
    }
}
