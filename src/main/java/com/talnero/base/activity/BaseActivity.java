package com.talnero.base.activity;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
    /** Names the screen, for statistics. */
    public abstract String getFeatureId();
}
