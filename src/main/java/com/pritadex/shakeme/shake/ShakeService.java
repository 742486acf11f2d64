/*
 * Runs the shake detector: while detection is enabled it keeps an accelerometer listener and a
 * partial wake lock, and it turns each reading into a force in g. A reading above the threshold
 * wakes the screen if it is off and then vibrates if vibration is on. With the screen on, a shake
 * only vibrates while the settings screen is marked shown, so the user can try a sensitivity
 * there. onStartCommand registers the listener and lock once and may run many times to update the
 * threshold; onDestroy undoes the registration.
 */
package com.pritadex.shakeme.shake;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.pritadex.shakeme.AppPreferences;
import com.pritadex.shakeme.utils.ScreenState;

/**
 * Watches the accelerometer while shake detection is enabled. A shake with the screen off wakes
 * the screen; a shake while the settings screen is shown lets the user try the sensitivity. Both
 * vibrate when the vibrate preference is on.
 */
@SuppressWarnings ("deprecation")
public class ShakeService extends Service implements SensorEventListener {

    private AppPreferences settings;
    private SensorManager sensorManager;
    private PowerManager powerManager;
    private PowerManager.WakeLock listenLock;
    // Threshold in g, read on each start so a value sent from the seek bar takes effect before it
    // is saved.
    private float threshold;

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        settings = AppPreferences.getInstance();
        settings.init(this);

        // The seek bar starts the service even while detection is disabled.
        if (!settings.isShakeMeEnabled()) {
            stopSelf();
            // Not sticky, so the system does not restart a service that is meant to be off.
            return START_NOT_STICKY;
        }

        // The intent is null when the system restarts this sticky service, so the saved threshold
        // is used; otherwise the "Sensitivity" extra wins and the saved value is its fallback.
        threshold = intent == null ? settings.getShakeThreshold() : intent.getFloatExtra("Sensitivity", settings.getShakeThreshold());

        // The listener and lock are set up only on the first start; later starts only change the
        // threshold, so the lock is never acquired twice.
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

            // Keeps the events coming while the screen is off.
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            listenLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "shakeme:listen");
            listenLock.acquire();
        }

        return START_STICKY;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];

        // Magnitude of the acceleration vector divided by gravity: a device at rest reads about 1
        // g, and a reading of (29.4, 0, 0) gives about 3.0 g.
        final double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;

        // A force equal to the threshold does not count; it must be strictly greater.
        if (gForce <= threshold) {
            return;
        }

        if (!ScreenState.isScreenOn(this)) {
            // A new bright lock is made per shake and released by its 3000 ms timeout, so nothing
            // has to release it later.
            powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "shakeme:wake").acquire(3000);

        } else if (!settings.isSettingsActivityShown()) {
            // Screen on and settings screen not shown: the shake is ignored and there is no
            // vibration.
            return;
        }

        if (settings.isVibrate()) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        // Do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // sensorManager stays null when the service stopped itself because detection was disabled,
        // and then there is no listener or lock to release.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            listenLock.release();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
