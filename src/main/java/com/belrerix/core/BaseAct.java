package com.belrerix.core;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: the helpers the screens call on themselves, and an action
 * bar up arrow that does what back does.
 */
public class BaseAct extends AppCompatActivity {

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public BaseAct getContext() {
        return this;
    }

    public BaseAct getActivity() {
        return this;
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void enableBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
