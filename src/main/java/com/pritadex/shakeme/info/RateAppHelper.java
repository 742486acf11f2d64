/*
 * Runs a rating dialog that sends high ratings to the store listing and turns low ratings into an
 * email feedback form. showDialog builds the dialog and wires its rating bar and button. A rating
 * change then either opens the store or swaps the dialog into feedback mode. In feedback mode the
 * button's listener is replaced by sendFeedback, which builds an email body from the typed text,
 * the rating, device and app details and signature hashes, then opens an email chooser. All the
 * views are passed along as parameters, so the only state kept between calls is the context and
 * preferences.
 */
package com.pritadex.shakeme.info;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pritadex.shakeme.AppPreferences;
import com.pritadex.shakeme.R;

import java.util.List;

public class RateAppHelper {

    private Context context;
    private AppPreferences settings;

    public RateAppHelper(final Context context) {
        this.context = context;

        settings = AppPreferences.getInstance();
        // The preferences singleton is initialised with this helper's context before any dialog is
        // shown.
        settings.init(context);
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rate_dialog);
        dialog.setCancelable(true);

        final TextView title = dialog.findViewById(R.id.rate_dialog_title);
        final TextInputLayout editTextLayout = dialog.findViewById(R.id.rate_dialog_edit_text_layout);

        final TextInputEditText editText = dialog.findViewById(R.id.rate_dialog_edit_text);

        final Button button = dialog.findViewById(R.id.rate_dialog_button);

        // At first the button only closes the dialog, until onRatingChanged replaces this
        // listener.
        button.setOnClickListener((View view) -> dismissDialog(dialog, view));

        // The shake moves the view up to 10 pixels sideways and back, two cycles within 500 ms,
        // and is played on the text field when feedback is submitted empty.
        final TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(2));

        final RatingBar rbStar = dialog.findViewById(R.id.rate_dialog_ratingbar);

        rbStar.setOnRatingBarChangeListener((final RatingBar ratingBar, final float rating, final boolean fromUser) -> onRatingChanged(dialog, title, rbStar, editTextLayout, button, editText, shake, ratingBar, rating, fromUser));

        dialog.show();
    }

    private void onRatingChanged(final Dialog dialog, final TextView title, final RatingBar rbStar, final TextInputLayout editTextLayout, final Button button, final TextInputEditText editText, final TranslateAnimation shake, final RatingBar ratingBar, final float rating, final boolean fromUser) {
        // Four stars or more counts as a good rating; anything lower, such as 3.5, takes the
        // feedback branch.
        if (rating >= 4) {

            try {
                // The market: scheme opens the store app; if no activity can handle it, the web
                // page for the same package is opened instead.
                final Uri guri = Uri.parse("market://details?id=" + context.getPackageName());
                final Intent gintent = new Intent(Intent.ACTION_VIEW, guri);
                context.startActivity(gintent);

            } catch (final ActivityNotFoundException e) {

                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }

            dialog.dismiss();
        } else {
            // The title and stars are hidden and the text field is shown, so the same dialog
            // becomes the feedback form.
            title.setVisibility(View.GONE);
            rbStar.setVisibility(View.GONE);

            editTextLayout.setVisibility(View.VISIBLE);
            editTextLayout.requestFocus();

            button.setText(context.getString(R.string.submit));

            // Replaces the plain dismiss listener, so from now on the button submits feedback.
            button.setOnClickListener((View view) -> sendFeedback(editText, editTextLayout, shake, rbStar, dialog, view));
        }
    }

    private static void dismissDialog(final Dialog dialog, final View view) {
        dialog.dismiss();
    }

    private void sendFeedback(final TextInputEditText editText, final TextInputLayout editTextLayout, final TranslateAnimation shake, final RatingBar rbStar, final Dialog dialog, final View view) {
        // Empty text plays the shake and leaves the dialog open instead of sending anything.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editTextLayout.startAnimation(shake);
            return;
        }

        // The body is the user's text, a blank line, then one "Key: value" line per detail; a
        // 3.5-star rating adds "Rating: 3.5".
        String feedback = editText.getText().toString() + "\n\n";
        feedback += "Rating: " + rbStar.getRating() + "\n";

        feedback += "Manufacturer: " + Build.MANUFACTURER + "\n";
        feedback += "Brand: " + Build.BRAND + "\n";
        feedback += "Product: " + Build.PRODUCT + "\n";
        feedback += "Model: " + Build.MODEL + "\n";
        feedback += "Android: " + Build.VERSION.RELEASE + "\n";
        final PackageManager pm = context.getPackageManager();

        try {
            final PackageInfo packageInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            feedback += "App version: " + packageInfo.versionName + "\n";
        } catch (final PackageManager.NameNotFoundException e) {
            // On failure the body simply has no app version line.
            e.printStackTrace();
        }
        // Hashes are looked up for a fixed package name, not the context's; an empty result adds
        // no "APP:" lines.
        final List<String> signatures = SignatureHelper.getSignatureHashes(pm, "com.pritadex.shakeme");
        for (final String signature : signatures) {
            feedback += "\nAPP: " + signature;
        }

        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email.
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Shake Me improvements");
        intent.putExtra(Intent.EXTRA_TEXT, feedback);

        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
            // The dialog closes only after the chooser starts; if no activity is found, it stays
            // open with the text kept.
            dialog.dismiss();
        } catch (final ActivityNotFoundException e) {
        }
    }
}
