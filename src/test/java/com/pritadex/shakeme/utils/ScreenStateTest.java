/*
 * Checks that ScreenState.isScreenOn reports the power manager's interactive state, false when the
 * device is set non-interactive and true when it is set interactive.
 */
package com.pritadex.shakeme.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateTest {

    @Test
    public void followsWhetherTheDeviceIsInteractive() {
        final Context context = RuntimeEnvironment.getApplication();
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The shadow power manager's interactive flag is what the helper is expected to read here.
        shadowOf(pm).setIsInteractive(false);
        assertFalse(ScreenState.isScreenOn(context));

        shadowOf(pm).setIsInteractive(true);
        assertTrue(ScreenState.isScreenOn(context));
    }
}
