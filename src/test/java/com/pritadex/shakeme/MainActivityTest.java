/*
 * Checks that each button on the launcher screen does its job: the settings and info buttons start
 * the matching activity, and the rate button leaves a dialog showing.
 */
package com.pritadex.shakeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pritadex.shakeme.info.InfoActivity;
import com.pritadex.shakeme.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsOpenSettingsInfoAndRatingDialog() {
        // setup drives the activity through create, start and resume so its views and click
        // listeners exist.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.button_settings).performClick();
        // getNextStartedActivity takes the intents in order, so each check sees only the intent
        // from the click just made.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.button_info).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.button_rate).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
