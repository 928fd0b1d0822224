package com.belrerix.core;

import android.os.Bundle;

import com.funny.snack.trending.video.R;

/**
 * Settings: one row, Status Saver.
 */
public class SettingActivity extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbarTitle("Settings");
        enableBackButton();
    }
}
