/*
 * Shows the headset screen: a toolbar whose arrow goes back, over a blasterTunerFragment placed in
 * the container. Each onCreate puts a new fragment into a static field, which headphoneReceiver
 * and updateUI reach without holding the activity.
 */
package com.cyrimex.audioplayer.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyrimex.audioplayer.Fragments.blasterTunerFragment;
import com.cyrimex.audioplayer.R;

/**
 * The headset screen: left, both or right channel while a headset is plugged in.
 */
public class HensetActivity extends AppCompatActivity {
    /**
     * Stays null until the first onCreate, so every reader in these files checks it before use.
     */
    public static blasterTunerFragment fragment;

    /**
     * Refreshes the background art after the song changes.
     */
    public static void updateUI(boolean songChanged) {
        if (fragment != null) {
            fragment.updateUi();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blaster);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        getSupportActionBar().setTitle(getString(R.string.headset));
        fragment = new blasterTunerFragment();
        // replace, not add, keeps one fragment in the container when the activity is built again.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
