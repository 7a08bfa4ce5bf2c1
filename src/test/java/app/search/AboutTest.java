/*
 * Drives the about screen opened from MainActivity's menu and checks its rows, the page and store
 * intents they start, and the offline case. openAbout starts MainActivity, clicks the about item,
 * keeps the intent that was started for a result, drains the other started intents, and builds
 * AboutActivity from the kept intent. text and click build row views straight from the adapter, so
 * no ListView layout is needed. The second test turns on activity resolution checks, registers a
 * browser only for the store's web link, and then removes the active network so that the
 * not-connected dialog appears.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.ui.AboutActivity;
import com.calralix.job.arbeit.android.ui.OtherWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The about screen from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static AboutActivity openAbout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.about);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The test fixes 116 as the request code MainActivity uses to open the about screen.
        assertEquals(116, started.requestCode);
        // The loop body is empty because each call removes one intent. The loop ends when the
        // queue is empty, so later getNextStartedActivity calls only see intents from the about
        // screen's own clicks.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the list of started intents is kept for the whole app: drop the about screen's own
        }
        return Robolectric.buildActivity(AboutActivity.class, started.intent).setup().get();
    }

    private static String text(ListView list, int position, int id) {
        // Passing a null convertView makes the adapter build and bind a fresh row, so the text
        // reflects the adapter's binding for that position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position) {
        // The position is also passed as the row id. The idle then runs work posted to the main
        // looper, so a started activity or a dialog is recorded before the caller checks for it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsVersionOpensPagesAndTheStore() {
        AboutActivity about = openAbout();
        ListView list = about.findViewById(R.id.aboutList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(list, i, R.id.row_title));
        }
        // The empty strings are rows without a title, but they still take positions. That is why
        // release notes is at 3, help at 4 and review at 6 in the clicks below.
        assertEquals(Arrays.asList("バイト検索", "バージョン", "", "リリースノート", "ヘルプ", "", "レビューを書く",
                "ご意見・ご要望", "", "会社情報", "プライバシーポリシー", "© Calralix"), titles);
        // The version is read from row 1's value view, not from its title view.
        assertEquals("1.0", text(list, 1, R.id.row_value));

        click(list, 3);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(OtherWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://arbeit.calralix.com/apps/notes.html", page.getStringExtra("url"));
        // The page's URL and title travel as the "url" and "title" extras. An OtherWebViewActivity
        // built from that same intent shows the title in its action bar and loads the URL into its
        // WebView.
        assertEquals("リリースノート", page.getStringExtra("title"));
        OtherWebViewActivity web = Robolectric.buildActivity(OtherWebViewActivity.class, page).setup().get();
        assertEquals("リリースノート", web.getSupportActionBar().getTitle().toString());
        assertEquals("http://arbeit.calralix.com/apps/notes.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        click(list, 6);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With the default resolution settings, the market-scheme intent is started as is, with
        // the app's package as its id.
        assertEquals("market://details?id=com.calralix.job.arbeit.android", store.getDataString());
    }

    @Test
    public void withoutStoreAppReviewOpensStoreWebPageAndOfflineRowsOpenNothing() {
        Context app = RuntimeEnvironment.getApplication();
        AboutActivity about = openAbout();
        ListView list = about.findViewById(R.id.aboutList);

        // No app takes market:// links, a browser takes the store's web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = app.getString(R.string.link_store_url);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The resolver is registered for an ACTION_VIEW intent on exactly the link_store_url
        // string. A fallback intent with other data would not match it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        click(list, 6);
        assertEquals(web, shadowOf(about).getNextStartedActivity().getDataString());

        // A null active network means offline. Tapping help (row 4) then starts nothing and shows
        // the dialog whose message view holds the not-connected text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(list, 4);
        assertNull(shadowOf(about).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_message_error_network_notconnected),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
