/*
 * Entry screen with three buttons: one starts the settings screen, one starts the info screen, and
 * one builds a fresh RateAppHelper and shows its rating dialog.
 */
package com.pritadex.shakeme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pritadex.shakeme.info.InfoActivity;
import com.pritadex.shakeme.info.RateAppHelper;
import com.pritadex.shakeme.settings.SettingsActivity;

/**
 * Launcher: opens the settings screen, the info screen and the rating dialog.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.button_settings).setOnClickListener((View view) -> startActivity(new Intent(this, SettingsActivity.class)));
        findViewById(R.id.button_info).setOnClickListener((View view) -> startActivity(new Intent(this, InfoActivity.class)));
        // Each tap creates a new helper, so no dialog state is kept between taps.
        findViewById(R.id.button_rate).setOnClickListener((View view) -> new RateAppHelper(this).showDialog());
    }
}
