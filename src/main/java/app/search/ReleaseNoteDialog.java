/*
 * Builds a release-note alert whose title carries the installed version name. Its body is made of
 * HTML string resources for the review prompt and the release notes. The positive button logs a
 * Review/Accept analytics event and opens the app's store listing through PlayStoreUtil, and the
 * negative button only closes the dialog. If the package info cannot be read, the default dialog
 * from DialogFragment is returned.
 */
package app.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.android.util.Analytics;
import app.android.util.PlayStoreUtil;

import com.calralix.job.arbeit.android.R;

/**
 * リリースノートを表示するダイアログ
 */
public class ReleaseNoteDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured as final so the button listener can use it as the context after this method
        // returns.
        final Activity hostActivity = getActivity();
        android.app.Dialog d;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        try {
            // Only versionName is used, appended after "：v" in the title.
            PackageInfo packageInfo = hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), PackageManager.GET_META_DATA);
            builder.setTitle(getResources().getString(R.string.release_note_title) + "：v" + packageInfo.versionName);
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.alert_release_note, null);

            // 各種表示
            v.findViewById(R.id.ImageViewReviewTitle);

            TextView tv = (TextView) v.findViewById(R.id.ViewReviewContent);
            // Html.fromHtml turns markup in each string resource into styled text for the
            // TextView.
            tv.setText(Html.fromHtml(getString(R.string.review_content)));

            tv = (TextView) v.findViewById(R.id.ViewReleaseTitle);
            tv.setText(Html.fromHtml(getString(R.string.release_title)));

            tv = (TextView) v.findViewById(R.id.ViewReleaseContent);
            tv.setText(Html.fromHtml(getString(R.string.release_content)));

            tv = (TextView) v.findViewById(R.id.ViewReviewTitle);
            tv.setText(Html.fromHtml(getString(R.string.review_title)));

            // The positive label is rendered from HTML, while the negative label is used as plain
            // text.
            Spanned positiveTitle = Html.fromHtml(getString(R.string.review_yes));
            String negativeTitle = getString(R.string.review_no);

            builder.setView(v);
            // An empty listener still closes the dialog, because AlertDialog buttons dismiss it on
            // click.
            builder.setNegativeButton(
                    negativeTitle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });

            builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // analytics
                    Analytics analytics = Analytics.getInstance(hostActivity);
                    analytics.trackEvent("Review", "Accept", "レビューしてくれる", null);

                    // open the market
                    PlayStoreUtil.openPlayStore(hostActivity, hostActivity.getPackageName());
                }
            });

            d = builder.create();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the dialog built by the base class is returned, with
            // none of the content above.
            d = super.onCreateDialog(savedInstanceState);
        }

        return d;
    }
}
