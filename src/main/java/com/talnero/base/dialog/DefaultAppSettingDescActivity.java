/*
 * Shows a dialog built from a file extension and then forwards the user on. onCreate reads the
 * extension and an ObjectStore key from its Intent, fetches the stored Intent, lets
 * initFileTypeInfo fill the dialog texts and per-type fields, and shows the dialog. Either button
 * goes through onDialogResult, which launches the stored Intent, records the click and, in a
 * TaskHelper callback, opens DefaultAppSettingGuideActivity with the label, description and icon
 * id before finishing.
 */
package com.talnero.base.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnero.base.activity.BaseActivity;
import com.talnero.widget.dialog.base.DialogCallbacks;

import emanelif.gnimmargorp.yranib.R;

import si.ObjectStore;
import si.TaskHelper;

public class DefaultAppSettingDescActivity extends BaseActivity {
    /**
     * labelName, desc and iconId are set only for the eight known extensions and forwarded to the
     * guide screen; for any other extension they stay null or 0.
     */
    public String          labelName;
    public String          desc;
    public int             iconId;

    public String          title;
    public String          subtitle;
    public String          fileTypeLabel;
    public int             dialogIconId;

    /**
     * Extension with its leading dot, such as ".docx", from the "file_type" extra.
     */
    public String          fileExt;
    /**
     * extType and defaultPath go to the dialog's show call; both are fixed lowercase strings, and
     * null for unknown extensions.
     */
    public String          extType;
    public String          defaultPath;
    /**
     * Launched for both OK and cancel.
     */
    public Intent          defaultIntent;

    @Override
    public String getFeatureId() {
        return "DefaultAppSettingDescActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fileExt = intent.getStringExtra("file_type");
        String defaultIntentKey = intent.getStringExtra("key_default_intent");
        // Without a key there is nothing to launch, so the activity closes before any dialog is
        // built.
        if (TextUtils.isEmpty(defaultIntentKey)) {
            finish();
            return;
        }

        // The key must map to an Intent in ObjectStore; an object of another type makes this cast
        // throw.
        defaultIntent = (Intent) ObjectStore.getObject(defaultIntentKey);
        // Must run before the fragment is built, since its constructor takes title, subtitle and
        // fileTypeLabel, which this call fills.
        initFileTypeInfo();
        final DefaultAppSettingDescDialogFragment defaultAppSettingDescDialogFragment =
                new DefaultAppSettingDescDialogFragment(title, subtitle, fileTypeLabel, dialogIconId);
        defaultAppSettingDescDialogFragment.setOnOkListener(new DialogCallbacks.OnOkListener() {
            @Override
            public void onOK() {
                onDialogResult(defaultAppSettingDescDialogFragment, true);
            }
        });
        defaultAppSettingDescDialogFragment.setOnCancelListener(new DialogCallbacks.OnCancelListener() {
            @Override
            public void onCancel() {
                onDialogResult(defaultAppSettingDescDialogFragment, false);
            }
        });
        defaultAppSettingDescDialogFragment.show(getSupportFragmentManager(), extType, defaultPath);
    }

    public final void initFileTypeInfo() {
        if (fileExt == null || fileExt.isEmpty()) {
            finish();
            return;
        }
        // Drops the leading dot: ".DOCX" gives "DOCX", used as-is in the title, subtitle and
        // fileTypeLabel, while extType below is still the fixed lowercase "docx".
        String type = fileExt.substring(1);
        title = this.getResources().getString(R.string.default_app_dialog_title, type);
        subtitle = this.getResources().getString(R.string.default_app_dialog_subtitle, type);
        fileTypeLabel = type;
        // Matching ignores case, and the eight extensions fall into three groups sharing a label
        // and icon: doc/docx, ppt/pptx/pps/ppsx and xls/xlsx. Any other extension gets only the
        // title fields.
        if (fileExt.equalsIgnoreCase(".doc")) {
            labelName = this.getResources().getString(R.string.doc_label);
            desc = this.getResources().getString(R.string.default_app_desc, labelName);
            iconId = R.style.Animation_AppCompat_Dialog;
            extType = "doc";
            defaultPath = "/Default/doc/X";
        } else if (fileExt.equalsIgnoreCase(".docx")) {
            labelName = this.getResources().getString(R.string.doc_label);
            desc = this.getResources().getString(R.string.default_app_desc, labelName);
            iconId = R.style.Animation_AppCompat_Dialog;
            extType = "docx";
            defaultPath = "/Default/docx/X";
        } else if (fileExt.equalsIgnoreCase(".ppt")) {
            labelName = this.getResources().getString(R.string.ppt_label);
            desc = this.getResources().getString(R.string.default_app_desc, labelName);
            iconId = R.style.Animation_Design_BottomSheetDialog;
            extType = "ppt";
            defaultPath = "/Default/ppt/X";
        } else if (fileExt.equalsIgnoreCase(".pptx")) {
            labelName = this.getResources().getString(R.string.ppt_label);
            desc = this.getResources().getString(R.string.default_app_desc, labelName);
            iconId = R.style.Animation_Design_BottomSheetDialog;
            extType = "pptx";
            defaultPath = "/Default/pptx/X";
        } else if (fileExt.equalsIgnoreCase(".pps")) {
            labelName = this.getResources().getString(R.string.ppt_label);
            desc = this.getResources().getString(R.string.default_app_desc, labelName);
            iconId = R.style.Animation_Design_BottomSheetDialog;
            extType = "pps";
            defaultPath = "/Default/pps/X";
        } else if (fileExt.equalsIgnoreCase(".ppsx")) {
            labelName = this.getResources().getString(R.string.ppt_label);
            desc = this.getResources().getString(R.string.default_app_desc, labelName);
            iconId = R.style.Animation_Design_BottomSheetDialog;
            extType = "ppsx";
            defaultPath = "/Default/ppsx/X";
        } else if (fileExt.equalsIgnoreCase(".xls")) {
            labelName = this.getResources().getString(R.string.xls_label);
            desc = this.getResources().getString(R.string.default_app_desc, labelName);
            iconId = R.style.Base_AlertDialog_AppCompat;
            extType = "xls";
            defaultPath = "/Default/xls/X";
        } else if (fileExt.equalsIgnoreCase(".xlsx")) {
            labelName = this.getResources().getString(R.string.xls_label);
            desc = this.getResources().getString(R.string.default_app_desc, labelName);
            iconId = R.style.Base_AlertDialog_AppCompat;
            extType = "xlsx";
            defaultPath = "/Default/xlsx/X";
        }
    }

    public final void onDialogResult(DefaultAppSettingDescDialogFragment defaultAppSettingDescDialogFragment, boolean result) {
        // The result flag only changes the recorded action, "/OK" or "/CANCEL"; both buttons open
        // the stored Intent.
        startActivity(defaultIntent);
        defaultAppSettingDescDialogFragment.statsClickAction(result ? "/OK" : "/CANCEL");
        defaultAppSettingDescDialogFragment.dismissAllowingStateLoss();
        // execute is empty; callback ignores its exception argument, opens the guide screen with
        // the fields initFileTypeInfo set, and then finishes this activity.
        TaskHelper.exec(new TaskHelper.Task() {
            @Override
            public void execute() throws Exception {

            }

            @Override
            public void callback(Exception e) {
                Intent intent = new Intent(DefaultAppSettingDescActivity.this, DefaultAppSettingGuideActivity.class);
                intent.putExtra("label_name", labelName);
                intent.putExtra("desc", desc);
                intent.putExtra("icon_id", iconId);
                startActivity(intent);
                finish();
            }
        }, 500, 500);
    }
}
