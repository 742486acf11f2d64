/*
 * Runs ShakeService against a fake accelerometer, power manager and vibrator. Each test enables
 * detection and vibration, starts the service with or without a threshold extra, then feeds
 * readings along one axis. It checks vibration and the tag of the latest wake lock to see whether
 * the screen was woken. Other tests cover stopping itself when disabled and releasing everything
 * on destroy.
 */
package com.pritadex.shakeme.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.os.Vibrator;

import com.pritadex.shakeme.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final AppPreferences settings = AppPreferences.getInstance();

    @Before
    public void setUp() {
        // Without this the shadow sensor manager has no default accelerometer for the service to
        // register with.
        shadowOf(sensorManager).addSensor(accelerometer);
        settings.init(context);
        settings.setShakeMeEnabled(true);
        // With vibration on, every accepted shake shows up as the vibrator running.
        settings.setVibrate(true);
    }

    private ServiceController<ShakeService> start(final Intent intent) {
        // Builds the service with the given intent, then runs onCreate and onStartCommand with
        // flags 0 and start id 1; a null intent stands for a system restart.
        return Robolectric.buildService(ShakeService.class, intent).create().startCommand(0, 1);
    }

    // A reading along one axis of the given number of g.
    private void shake(final float g) {
        // All force on the x axis, so the computed force is exactly g; shake(3) gives 3.0 g.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {g * SensorManager.GRAVITY_EARTH, 0, 0}).build());
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private String latestWakeLock() {
        return shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag();
    }

    @Test
    public void shakeWithScreenOffWakesScreenAndVibrates() {
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        start(null);
        // The listen lock is taken on start and stays held.
        assertEquals("shakeme:listen", latestWakeLock());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // 2 g is under the saved default of 2.5, so no wake lock is made and there is no
        // vibration.
        shake(2);
        assertEquals("shakeme:listen", latestWakeLock());
        assertFalse(vibrating());

        // 3 g passes 2.5 with the screen off, so the bright "shakeme:wake" lock is taken and the
        // device vibrates.
        shake(3);
        assertEquals("shakeme:wake", latestWakeLock());
        assertTrue(vibrating());
    }

    @Test
    public void shakeWithScreenOnVibratesOnlyWhileSettingsShownAtTheSentThreshold() {
        // The sent 1.5 replaces the saved 2.5, so shake(2) passes the threshold; the screen is on
        // by default, so only the shown flag decides.
        start(new Intent().putExtra("Sensitivity", 1.5f));

        shake(2);
        // Screen on and settings screen not shown, so the shake is ignored.
        assertFalse(vibrating());

        settings.setSettingsActivityShown(true);
        shake(2);
        assertTrue(vibrating());
        // With the screen on no wake lock is made, so the latest lock is still the listening one.
        assertEquals("shakeme:listen", latestWakeLock());
    }

    @Test
    public void disabledStartStopsItself() {
        settings.setShakeMeEnabled(false);

        final ShakeService service = start(null).get();

        assertTrue(shadowOf(service).isStoppedBySelf());
        // The service stops before registering, so no listener is ever added.
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void destroyUnregistersAndReleases() {
        start(null).destroy();

        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        // The latest lock is the listening one, and destroy released it.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
