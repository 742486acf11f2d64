/*
 * Shows an information screen whose entries come from a preference XML resource, and fills the
 * summary of the entry keyed "about" with the installed app's version name. The activity puts the
 * fragment in the window's content area and closes itself when the action-bar up arrow is tapped.
 */
package com.pritadex.shakeme.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.MenuItem;

import com.pritadex.shakeme.R;

public class InfoActivity extends AppCompatActivity {

    public static class InfoFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The preferences are added here, so the empty onCreatePreferences below contributes
            // nothing to the screen.
            addPreferencesFromResource(R.xml.info_preferances);

            final PackageManager pm = getActivity().getPackageManager();

            try {
                final PackageInfo packageInfo = pm.getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);

                getPreferenceScreen().findPreference("about").setSummary(packageInfo.versionName);

            } catch (final PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the "about" summary keeps whatever the XML resource
                // declares.
                e.printStackTrace();
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new InfoFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen and returns to whatever activity is below it in the back
                // stack.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
