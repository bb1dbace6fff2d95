package com.talnero.base.dialog;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnero.base.activity.BaseActivity;

import emanelif.gnimmargorp.yranib.R;

/**
 * Shows how to pick this app as the default: the label, a description and the family's icon.
 */
public class DefaultAppSettingGuideActivity extends BaseActivity {
    @Override
    public String getFeatureId() {
        return "DefaultAppSettingGuideActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_app_setting_guide);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.label_name)).setText(intent.getStringExtra("label_name"));
        ((TextView) findViewById(R.id.desc)).setText(intent.getStringExtra("desc"));
        // icon_id is a style whose android:src is the icon; 0 for an unknown file type.
        int iconId = intent.getIntExtra("icon_id", 0);
        if (iconId != 0) {
            TypedArray attrs = obtainStyledAttributes(iconId, new int[]{android.R.attr.src});
            ((ImageView) findViewById(R.id.icon)).setImageDrawable(attrs.getDrawable(0));
            attrs.recycle();
        }
    }
}
