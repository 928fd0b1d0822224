/*
 * Shows the settings layout with a back arrow and wires one row, the status saver row, to open
 * StatusSaverActivity.
 */
package com.belrerix.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.funny.snack.trending.video.R;

/**
 * Settings: one row, Status Saver.
 */
public class SettingActivity extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbarTitle("Settings");
        enableBackButton();
        findView(R.id.layoutStatusSaver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so back from the status saver returns here.
                startActivity(new Intent(SettingActivity.this, StatusSaverActivity.class));
            }
        });
    }
}
