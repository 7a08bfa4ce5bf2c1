/*
 * Robolectric tests that drive the search options screen the way a user would: they tap list rows,
 * answer dialogs and hand activity results back. They then check the options object that
 * SearchOptionsStore holds and the request parameters built from it. The static helpers wait for a
 * list row to exist, tap it, read its text, and open the options screen from the main activity's
 * menu. Row positions depend on the stub data and on how many place and feeling rows are already
 * shown. Clearing the store before each test makes every test start from default options.
 */
package app.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.android.util.NetworkManager;
import app.area.search.AreaSearch;
import app.area.search.AreaSearchTest;
import app.area.search.ExternalLinkProvider;
import app.area.search.SearchOptionsStore;

import com.android.volley.Request;
import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaStation;
import com.calralix.job.arbeit.android.ui.SearchKeywordHistoryActivity;
import com.calralix.job.arbeit.android.ui.SearchOptionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchOptionsTest {

    /** Each test starts as a fresh launch: the store would keep the last test's application. */
    @Before
    public void forgetOptionsStore() throws Exception {
        // The static field is reached by reflection under this exact name, so renaming it makes
        // getDeclaredField throw NoSuchFieldException and fails every test in setup; nulling it
        // means the next getInstance call builds a store anew.
        Field instance = SearchOptionsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Taps a list row as the user would, once the list has it. */
    static void clickRow(Activity activity, int listId, int position) {
        // Rows arrive after asynchronous loads, so this polls until the list exists, has an
        // adapter, and the adapter holds more than position rows; for example, position 22 needs a
        // count of at least 23.
        waitUntil(() -> {
            ListView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > position;
        });
        ListView list = activity.findViewById(listId);
        // The row view is built afresh from the adapter instead of taken from the list's children,
        // so the tap works even for a row that is not laid out on screen; the position also serves
        // as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper runs the work the tap posted, such as opening a dialog or
        // refreshing the adapter, so the caller sees its effect at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads text from a freshly built row view, so it reflects the adapter's current data; it does
     * not wait, so callers use it only after clickRow or a looper idle.
     */
    static CharSequence rowText(Activity activity, int listId, int position, int textId) {
        ListView list = activity.findViewById(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static View dialogView() {
        // The custom content of an appcompat AlertDialog is the first child of its custom
        // container; callers cast it to the RecyclerView or ListView they expect.
        return ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    static SearchOptionsActivity openOptions(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.search);
        IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        // The options screen must be started for a result with request code 114, and peeking
        // leaves the intent queued so a test can still take it with
        // getNextStartedActivityForResult.
        assertEquals(114, started.requestCode);
        // Building from the started intent gives the options activity whatever extras the main
        // activity put there.
        return Robolectric.buildActivity(SearchOptionsActivity.class, started.intent).setup().get();
    }

    @Test
    public void optionsSetAndSearchedReloadTabZeroAndBackReopensThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchOptionsActivity opts = openOptions(main);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

        // No places and four feeling rows yet: employment is row 18, reset row 22.
        ArbeitSearchOptions current = SearchOptionsStore.getInstance(opts).getCurrent();
        // Each tap on the employment row works on the same ArbeitSearchOptions object the store
        // hands out, which is why the flag can be read straight from current.
        clickRow(opts, R.id.listView, 18);
        assertTrue(current.getEmploymentStatus());
        // The reset row clears the employment flag that was turned on just before.
        clickRow(opts, R.id.listView, 22);
        assertFalse(current.getEmploymentStatus());

        // Place: the area data loads, then 東京都 → cities: 新宿区; railways: JR山手線 → 新宿; set.
        clickRow(opts, R.id.listView, 1);
        clickRow(opts, R.id.prefListView, 1);
        ((RadioGroup) opts.findViewById(R.id.group)).check(R.id.rb_center);
        clickRow(opts, R.id.locationListView, 3);
        ((RadioGroup) opts.findViewById(R.id.group)).check(R.id.rb_left);
        clickRow(opts, R.id.locationListView, 3);
        clickRow(opts, R.id.stationListView, 2);
        Button set = opts.findViewById(R.id.btn_setting);
        // The label is checked before pressing, so a change to the button's text shows up here.
        assertEquals("決定", set.getText().toString());
        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Setting places adds two rows, station first and city second, which shifts every later
        // row index by two.
        assertEquals("新宿", rowText(opts, R.id.listView, 2, R.id.city_station));
        assertEquals("新宿区", rowText(opts, R.id.listView, 3, R.id.city_station));

        // Two place rows now: job types 5 (カフェ), salary 7 (時給1000円以上), feeling 未経験OK 12,
        // midnight 17 and anytime 18 off, employment 20, free word 22; feelings dialog 9 (シフト自由).
        clickRow(opts, R.id.listView, 5);
        // The job type dialog's content is a RecyclerView that has no size under Robolectric until
        // it is measured and laid out, and without that findViewHolderForAdapterPosition would
        // return null.
        RecyclerView jobs = (RecyclerView) dialogView();
        jobs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        jobs.layout(0, 0, 480, 2000);
        // The button at position 3 selects the job type that the row afterwards shows as カフェ.
        jobs.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.job_button).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        clickRow(opts, R.id.listView, 7);
        // The salary dialog is a plain list dialog, and item 4 is the entry the row then shows as
        // 時給1000円以上.
        dialog().getListView().performItemClick(null, 4, 4);
        assertEquals("カフェ", rowText(opts, R.id.listView, 5, R.id.floor_select));
        assertEquals("時給1000円以上", rowText(opts, R.id.listView, 7, R.id.floor_select));
        // One tap each flips these four rows; the parameter checks after the search show their
        // combined effect.
        for (int row : new int[] {12, 17, 18, 20}) {
            clickRow(opts, R.id.listView, row);
        }
        // The free-word row starts SearchKeywordHistoryActivity for a result. The test builds it
        // from that intent, types the word, submits with the IME search action, and passes its
        // result back to the options screen by hand.
        clickRow(opts, R.id.listView, 22);
        IntentForResult keywordScreen = shadowOf(opts).getNextStartedActivityForResult();
        SearchKeywordHistoryActivity keyword = Robolectric.buildActivity(SearchKeywordHistoryActivity.class, keywordScreen.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = keyword.findViewById(R.id.search_edit);
        edit.setText("カフェ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(opts).receiveResult(keywordScreen.intent, shadowOf(keyword).getResultCode(), shadowOf(keyword).getResultIntent());
        // In the feelings dialog, item 4 is シフト自由, and it is only applied by the positive button.
        clickRow(opts, R.id.listView, 9);
        ((ListView) dialogView()).performItemClick(null, 4, 4);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Searching finishes the options screen with RESULT_OK, and passing that result to the
        // main activity under the original intent makes tab 0 reload.
        opts.findViewById(R.id.btn_search).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(opts).getResultCode());
        assertTrue(opts.isFinishing());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);

        // The reloaded list asks with the saved options; the stub finds one job for them.
        waitUntil(() -> "  1件".contentEquals(main.getSupportActionBar().getTitle()));
        // Wrapping the string in & on both ends makes each check match a whole key=value pair, so
        // that, for example, "atm=10,20" cannot match inside "atm=10,200".
        String params = "&" + SearchOptionsStore.getInstance(main).getCurrent().buildSearchRequestParams(main, false) + "&";
        for (String p : new String[] {"ar2=1130002", "aa3=13104", "aca=0103", "s_aph=1000", "afe16=1", "afe4=1", "afe28=1", "atm=10,20", "q=%E3%82%AB%E3%83%95%E3%82%A7"}) {
            assertTrue(params, params.contains("&" + p + "&"));
        }
        // None of the options set here produce an aem parameter.
        assertFalse(params, params.contains("aem="));

        // After a search, releasing Back on the main activity opens the options screen again with
        // the same request code 114.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(114, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void uncheckedPlaceIsLeftOutEarlierPlacesAreOfferedAndBackStepsOut() {
        // The area data is loaded before any screen opens, so a station and a city can be looked
        // up by name and added to the current options directly.
        AreaSearch area = AreaSearch.getInstance(RuntimeEnvironment.getApplication());
        AreaSearchTest.load(area, true);
        ArbeitSearchOptions current = SearchOptionsStore.getInstance(RuntimeEnvironment.getApplication()).getCurrent();
        AreaStation station = area.searchStations("渋谷").get(0).getStation();
        AreaCity city = area.searchCities("渋谷区").get(0).getCity();
        current.addStation(station.getStationCode(), station);
        current.addCity(city.getCityCode(), city);

        SearchOptionsActivity opts = Robolectric.buildActivity(SearchOptionsActivity.class).setup().get();
        // With the station at row 2 and the city at row 3, tapping row 2 unchecks the station, so
        // the search keeps only the city.
        clickRow(opts, R.id.listView, 2);
        opts.findViewById(R.id.btn_search).performClick();
        assertTrue(current.getStations().isEmpty());
        // The only place left is the city added above.
        assertEquals("13113", current.getCities().get(0).getCityCode());

        // Next time, 東京都's history tab offers the city searched before.
        SearchOptionsActivity again = Robolectric.buildActivity(SearchOptionsActivity.class).setup().get();
        clickRow(again, R.id.listView, 1);
        clickRow(again, R.id.prefListView, 1);
        ((RadioGroup) again.findViewById(R.id.group)).check(R.id.rb_right);
        assertEquals(3, ((ListView) again.findViewById(R.id.locationListView)).getAdapter().getCount());
        assertEquals("渋谷区", rowText(again, R.id.locationListView, 2, R.id.itemTitle));
        // Back steps out of the place screens one at a time, back to the options.
        for (String title : new String[] {"都道府県", "検索条件"}) {
            again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(title, again.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void bannerFromTheLinkDataOpensItsPage() {
        SearchOptionsActivity opts = openOptions(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView list = opts.findViewById(R.id.listView);
        // 20 fixed rows and four feeling rows, then the banner and a divider once the links came.
        waitUntil(() -> list.getAdapter().getCount() == 26);
        ImageView banner = list.getAdapter().getView(24, null, list).findViewById(R.id.banner);
        // The looper is advanced in 100 ms steps, so delayed work such as the image load can
        // deliver the banner's drawable before the banner is tapped.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return banner.getDrawable() != null;
        });
        banner.performClick();
        // Tapping the banner starts an ACTION_VIEW intent for the link's page.
        Intent link = shadowOf(opts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://jobs.example/enquete/app.html", link.getDataString());
    }

    @Test
    public void linkFetchFailsQuietlyOneAtATimeAndKeepsOnlyAndroidLinks() {
        Context context = RuntimeEnvironment.getApplication();
        ExternalLinkProvider provider = new ExternalLinkProvider(context);
        List<ExternalLinkProvider> loaded = new ArrayList<>();
        List<Request<?>> finished = new ArrayList<>();
        // Every finished Volley request is recorded, so the test can wait until the failed fetch
        // of enquete_app.json has ended.
        NetworkManager.getRequestQueue(context).addRequestFinishedListener(finished::add);
        String port = System.getProperty("http.proxyPort");
        // Pointing the proxy at port 1 makes the connection fail, and the original port is
        // restored in finally.
        System.setProperty("http.proxyPort", "1");
        try {
            // fetchLinks returns true when it starts a fetch; a failed fetch gives no callback, so
            // loaded stays empty.
            assertTrue(provider.fetchLinks(loaded::add));
            waitUntil(() -> finished.stream().anyMatch(r -> r.getUrl().endsWith("enquete_app.json")));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(loaded.isEmpty());

        // With the network back a new fetch starts, and asking again while it runs returns false.
        assertTrue(provider.fetchLinks(loaded::add));
        assertFalse(provider.fetchLinks(loaded::add));
        waitUntil(() -> !loaded.isEmpty());
        assertEquals("http://jobs.example/enquete/app.html", provider.getLink(0).getLinkUrl());
        // The stub's data yields one kept link, so index 1 is out of range.
        assertThrows(IndexOutOfBoundsException.class, () -> provider.getLink(1));
    }
}
