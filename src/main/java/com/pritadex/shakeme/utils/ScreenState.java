/*
 * Reports whether the device screen is on, using PowerManager.isInteractive from API 20
 * (KITKAT_WATCH) and the deprecated isScreenOn on older versions.
 */
package com.pritadex.shakeme.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

@SuppressWarnings ({"deprecation", "SimplifiableIfStatement"})
public class ScreenState {

    public static boolean isScreenOn(final Context context) {

        // Stays false unless the check for the device's API level reports the screen on.
        boolean screenState = false;

        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

            if (pm.isInteractive()) {
                screenState = true;
            }
        } else //noinspection deprecation
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {

            if (pm.isScreenOn()) {
                screenState = true;
            }

        }

        return screenState;
    }
}
