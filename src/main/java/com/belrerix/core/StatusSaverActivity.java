package com.belrerix.core;

import android.os.Bundle;

import app.statussaver.ui.StatusSaverFragment;

/**
 * Hosts the status saver: WhatsApp's statuses and the saved ones.
 */
public class StatusSaverActivity extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Status Saver");
        enableBackButton();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new StatusSaverFragment()).commit();
    }
}
