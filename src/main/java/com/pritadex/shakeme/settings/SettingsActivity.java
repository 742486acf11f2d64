/*
 * Runs the settings screen, which enables the shake service, sets its sensitivity and toggles
 * vibration. The activity hosts one fragment. The fragment reads and writes the shared preferences
 * singleton and marks the screen as shown for as long as its view exists. The enable box starts or
 * stops ShakeService, and each sensitivity change saves the new threshold and sends it to the
 * service as an intent extra.
 */
package com.pritadex.shakeme.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritadex.shakeme.AppPreferences;
import com.pritadex.shakeme.R;
import com.pritadex.shakeme.shake.ShakeService;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself, so adding only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
        getSupportFragmentManager().beginTransaction().add(R.id.container, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Every menu item, not only the up arrow, closes the screen.
        finish();

        return true;
    }

    public static class SettingsFragment extends Fragment {

        AppPreferences settings;
        Intent serviceIntent;

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

            settings = AppPreferences.getInstance();
            settings.init(rootView.getContext());

            // The flag stays true from view creation until onDestroyView() clears it.
            settings.setSettingsActivityShown(true);

            // One intent is reused for starting, stopping and sending sensitivity, so it keeps the
            // last "Sensitivity" extra.
            serviceIntent = new Intent(rootView.getContext(), ShakeService.class);

            CompoundButton checkBoxEnable = rootView.findViewById(R.id.checkbox_enable_shake);
            checkBoxEnable.setChecked(settings.isShakeMeEnabled());

            checkBoxEnable.setOnCheckedChangeListener((CompoundButton view, final boolean isChecked) -> {

                settings.setShakeMeEnabled(isChecked);

                if (isChecked) {
                    view.getContext().startService(serviceIntent);

                } else {
                    view.getContext().stopService(serviceIntent);
                }

            });

            SeekBar seekBar = rootView.findViewById(R.id.seek_bar_sensitivity);
            // The bar runs from 0 to 50, which maps to thresholds 1.5 to 6.5.
            seekBar.setMax(50);

            TextView sensitivityText = rootView.findViewById(R.id.text_sensitivity_change);
            // Progress is threshold times ten minus 15, truncated; a stored threshold of 2.5 gives
            // 25 - 15 = 10.
            final int sensitivity = (int) (settings.getShakeThreshold() * 10 - 15);
            seekBar.setProgress(sensitivity);
            sensitivityText.setText(getString(R.string.change_sensitivity) + ": " + String.valueOf(sensitivity));

            // The listener is attached after setProgress, so the initial value is not written back
            // and does not start the service.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar view, int progress, boolean fromUser) {
                    // Shifting back by 15 gives threshold times ten; progress 10 becomes 25, then
                    // 2.5 below, while the label still shows 10.
                    progress += 15;

                    sensitivityText.setText(getString(R.string.change_sensitivity) + ": " + String.valueOf(progress - 15));

                    final float floatProgress = (float) (progress == 0 ? progress + 1 : progress) / 10;

                    settings.setShakeThreshold(floatProgress);

                    serviceIntent.putExtra("Sensitivity", floatProgress);

                    // Runs on each progress change, starting the service if it is not running and
                    // delivering the new sensitivity extra.
                    view.getContext().startService(serviceIntent);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Do nothing
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Do nothing
                }
            });

            final CheckBox vibrateCheckBox = rootView.findViewById(R.id.checkbox_vibrate);
            vibrateCheckBox.setChecked(settings.isVibrate());

            vibrateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // Vibration is only stored in preferences; the service is not contacted here.
                    settings.setVibrate(isChecked);
                }
            });
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // Clears the flag set in onCreateView, so it is false whenever this view does not
            // exist.
            settings.setSettingsActivityShown(false);
        }
    }
}
