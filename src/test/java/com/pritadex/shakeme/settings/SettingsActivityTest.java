/*
 * Exercises the settings screen's controls against the shared AppPreferences instance and the
 * service calls they make. The enable checkbox saves its state and starts or stops ShakeService.
 * The seek bar updates its label, saves the threshold and sends it to the service. The vibrate
 * checkbox saves, the shown flag lasts as long as the view, and any menu item closes the screen.
 */
package com.pritadex.shakeme.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritadex.shakeme.AppPreferences;
import com.pritadex.shakeme.R;
import com.pritadex.shakeme.shake.ShakeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The activity is created and resumed once per test; the controller is kept so a test can
     * destroy it later.
     */
    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    private final SettingsActivity activity = controller.get();
    /**
     * The same singleton the activity writes to, so saved values can be read back directly.
     */
    private final AppPreferences settings = AppPreferences.getInstance();

    @Test
    public void enableCheckboxSavesAndStartsOrStopsTheService() {
        activity.findViewById(R.id.checkbox_enable_shake).performClick();
        assertTrue(settings.isShakeMeEnabled());
        // Turning detection on must also start the service, which re-reads the flag and would stop
        // itself if it were false.
        assertEquals(ShakeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.checkbox_enable_shake).performClick();
        assertFalse(settings.isShakeMeEnabled());
        // The second click turns detection off and stops the service, which runs onDestroy and
        // releases its listener and lock.
        assertEquals(ShakeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void seekBarShowsPositionAndSavesAndSendsThreshold() {
        final SeekBar seekBar = activity.findViewById(R.id.seek_bar_sensitivity);
        final TextView label = activity.findViewById(R.id.text_sensitivity_change);
        // The bar starts at position 10 and the label shows the raw position, not the threshold.
        assertEquals(10, seekBar.getProgress());
        assertEquals("Sensitivity: 10", label.getText().toString());

        seekBar.setProgress(20);

        assertEquals("Sensitivity: 20", label.getText().toString());
        // Position 20 is saved as a threshold of 3.5.
        assertEquals(3.5f, settings.getShakeThreshold(), 0);
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The same 3.5 is sent as the "Sensitivity" extra, the one ShakeService reads before the
        // saved value.
        assertEquals(3.5f, started.getFloatExtra("Sensitivity", 0), 0);
    }

    @Test
    public void vibrateCheckboxSaves() {
        activity.findViewById(R.id.checkbox_vibrate).performClick();
        assertTrue(settings.isVibrate());
    }

    @Test
    public void settingsShownWhileTheViewLives() {
        // The flag is set while the view lives, which lets ShakeService vibrate on a shake with
        // the screen on.
        assertTrue(settings.isSettingsActivityShown());
        controller.destroy();
        assertFalse(settings.isSettingsActivityShown());
    }

    @Test
    public void anyMenuItemClosesTheScreen() {
        // R.id.container stands for any menu id here; the screen finishes whichever item is
        // chosen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.container)));
        assertTrue(activity.isFinishing());
    }
}
