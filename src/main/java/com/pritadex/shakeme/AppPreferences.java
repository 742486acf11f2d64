/*
 * Stores the app's four settings (shake detection on, shake threshold, vibrate, settings screen
 * shown) in a private SharedPreferences file named "settings" and reads them back with defaults.
 * Every caller shares one instance, and init must run with a Context before any getter or setter;
 * until then preferences is null and each call throws. Writes use apply, so a later read in the
 * same process sees the new value at once, while the disk write finishes in the background.
 */
package com.pritadex.shakeme;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, shared by the screens and the shake service through one instance.
 */
public class AppPreferences {

    private static final String SHAKE_ME_ENABLED = "shake_me_enabled";
    private static final String SHAKE_THRESHOLD = "shake_threshold";
    private static final String VIBRATE = "vibrate";
    private static final String SETTINGS_ACTIVITY_SHOWN = "settings_activity_shown";

    private static final AppPreferences INSTANCE = new AppPreferences();

    /**
     * Set only by init; calling init again just rebinds it to the same file, which ShakeService
     * does on every start.
     */
    private SharedPreferences preferences;

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    public void init(final Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isShakeMeEnabled() {
        return preferences.getBoolean(SHAKE_ME_ENABLED, false);
    }

    public void setShakeMeEnabled(final boolean enabled) {
        preferences.edit().putBoolean(SHAKE_ME_ENABLED, enabled).apply();
    }

    public float getShakeThreshold() {
        // Used as the shake threshold in g until a value has been saved, so a reading must exceed
        // 2.5 times gravity.
        return preferences.getFloat(SHAKE_THRESHOLD, 2.5f);
    }

    public void setShakeThreshold(final float threshold) {
        preferences.edit().putFloat(SHAKE_THRESHOLD, threshold).apply();
    }

    public boolean isVibrate() {
        return preferences.getBoolean(VIBRATE, false);
    }

    public void setVibrate(final boolean vibrate) {
        preferences.edit().putBoolean(VIBRATE, vibrate).apply();
    }

    public boolean isSettingsActivityShown() {
        return preferences.getBoolean(SETTINGS_ACTIVITY_SHOWN, false);
    }

    public void setSettingsActivityShown(final boolean shown) {
        preferences.edit().putBoolean(SETTINGS_ACTIVITY_SHOWN, shown).apply();
    }
}
