package com.pritadex.shakeme.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.e;
import android.support.v7.preference.g;
import android.view.MenuItem;

import com.pritadex.shakeme.R;

public class InfoActivity extends e {

    public static class InfoFragment extends g {

        /**
         * Reads this app's own package info to show its versionName in the preference keyed
         * "about".
         */
        @Override
        public void a(Bundle savedInstanceState) {
            super.a(savedInstanceState);

            e(R.xml.info_preferances);

            final PackageManager pm = n().getPackageManager();

            try {
                final PackageInfo packageInfo = pm.getPackageInfo(n().getApplicationContext().getPackageName(), 0);

                c().b("about").a(packageInfo.versionName);

            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void a(Bundle savedInstanceState, String rootKey) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        g().a(true);

        f().a().b(android.R.id.content, new InfoFragment()).b();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            // The up button closes this screen rather than navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
