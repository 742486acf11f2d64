/*
 * Checks that the info screen shows "1.0" as the summary of its "about" preference, and that of
 * the menu items tried only the home item is handled and finishes the screen.
 */
package com.pritadex.shakeme.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void aboutShowsVersionNameAndOnlyUpCloses() {
        final InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The preference fragment sits in the activity's content view, so it is looked up by
        // android.R.id.content.
        final InfoActivity.InfoFragment fragment = (InfoActivity.InfoFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("1.0", fragment.findPreference("about").getSummary());

        // An id with no handling returns false and leaves the activity running.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(1)));
        assertFalse(activity.isFinishing());

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
