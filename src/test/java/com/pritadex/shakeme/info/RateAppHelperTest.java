/*
 * Drives the rating dialog through each outcome: a high rating opens the store listing and closes
 * the dialog. When nothing handles the market link, the web listing opens instead. A low rating
 * switches the dialog to a text field that refuses to send while empty, and a filled-in text goes
 * out as mail through a chooser with the rating and app version added.
 */
package com.pritadex.shakeme.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pritadex.shakeme.MainActivity;
import com.pritadex.shakeme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAppHelperTest {

    /**
     * JUnit makes a new test object per test, so each test gets its own activity and its own list
     * of started intents.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Setting the rating bar fires the dialog's reaction at once, so each test checks the results
     * straight after this call.
     */
    private Dialog rate(final float stars) {
        new RateAppHelper(activity).showDialog();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rate_dialog_ratingbar)).setRating(stars);
        return dialog;
    }

    @Test
    public void highRatingOpensStoreListingAndCloses() {
        // Four stars counts as a high rating, so the store is opened with no further tap.
        final Dialog dialog = rate(4);

        assertEquals("market://details?id=com.pritadex.shakeme", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storeFallsBackToWebListingWhenNothingHandlesMarket() {
        final String web = "http://play.google.com/store/apps/details?id=com.pritadex.shakeme";
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves fails; the market
        // link has no handler here, but the web link resolves to the fake browser added above,
        // which forces the fallback.
        shadowOf(activity.getApplication()).checkActivities(true);

        rate(5);

        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void lowRatingAsksForTextAndStaysOpenWhileEmpty() {
        // Two stars counts as low: the title and stars are hidden and the text field and "Submit"
        // button appear.
        final Dialog dialog = rate(2);
        final Button button = dialog.findViewById(R.id.rate_dialog_button);
        final View editTextLayout = dialog.findViewById(R.id.rate_dialog_edit_text_layout);

        assertEquals(View.GONE, dialog.findViewById(R.id.rate_dialog_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_dialog_ratingbar).getVisibility());
        assertEquals(View.VISIBLE, editTextLayout.getVisibility());
        assertEquals("Submit", button.getText().toString());

        // With the field empty, the click only animates the text layout; the dialog stays open and
        // nothing is started.
        button.performClick();

        assertTrue(dialog.isShowing());
        assertNotNull(editTextLayout.getAnimation());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void feedbackIsSentThroughChooserAndCloses() {
        final Dialog dialog = rate(2);
        ((TextView) dialog.findViewById(R.id.rate_dialog_edit_text)).setText("Too slow");

        dialog.findViewById(R.id.rate_dialog_button).performClick();

        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in EXTRA_INTENT, so the mailto data and body
        // are read from there.
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        final String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the user's text, a blank line and the rating as a float, then other
        // lines such as the app version.
        assertTrue(text, text.startsWith("Too slow\n\nRating: 2.0\n"));
        assertTrue(text, text.contains("App version: 1.0\n"));
        assertFalse(dialog.isShowing());
    }
}
