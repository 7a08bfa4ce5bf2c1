/*
 * Checks SearchHistoryActivity against searches saved through SearchOptionsStore: the empty state,
 * the order of the list, rerunning a chosen search on MainActivity's first tab, the offline
 * dialog, the cap of 30 entries, and that saved entries are copies. results collects job aids from
 * the main list and skips rows that are not JobDetail. saveSearch sets the current free word and
 * saves it. openHistory clicks the menu item and checks the request code. Each history screen is
 * built from the intent MainActivity started, and its result goes back through receiveResult so
 * that MainActivity runs the chosen search.
 */
package app.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.area.search.SearchOptionsStore;
import app.jobtype.JobDetail;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.ui.SearchHistoryActivity;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search history (request 115 from tab 0's menu). One test method: the stores are
 * kept for the whole JVM, so a second method would start with this one's history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private static List<String> results(MainActivity main) {
        ListView rows = ((PullAndLoadListView) main.findViewById(R.id.listView)).getRefreshableView();
        List<String> aids = new ArrayList<>();
        // Until the list has an adapter, the loop condition fails at once and the result is empty.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // Header and footer rows are not JobDetail, so they are skipped.
            if (rows.getItemAtPosition(i) instanceof JobDetail) {
                aids.add(((JobDetail) rows.getItemAtPosition(i)).getAid());
            }
        }
        return aids;
    }

    /** A search as the options screen saves it. */
    private static void saveSearch(Context context, String freeWord) {
        SearchOptionsStore.getInstance(context).getCurrent().setFreeWord(freeWord);
        SearchOptionsStore.getInstance(context).saveCurrent();
    }

    private static ShadowActivity.IntentForResult openHistory(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.history);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(115, started.requestCode);
        return started;
    }

    private static String freeWord(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.list_freewords).findViewById(R.id.itemDetail)).getText().toString();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pastSearchChosenFromHistoryRunsAgainOnTabZero() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first load shows ten jobs before any search is saved.
        waitUntil(() -> results(main).size() == 10);

        // Nothing searched yet: the empty text instead of the list.
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class, openHistory(main).intent).setup().get();
        // With no saved searches, the empty text is shown and the list is GONE.
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.list_history_view).getVisibility());

        saveSearch(main, "倉庫");
        saveSearch(main, "カフェ");
        ShadowActivity.IntentForResult started = openHistory(main);
        history = Robolectric.buildActivity(SearchHistoryActivity.class, started.intent).setup().get();
        ListView list = history.findViewById(R.id.list_history_view);
        // Two saves give two rows, newest first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("カフェ", freeWord(list, 0));
        assertEquals("倉庫", freeWord(list, 1));

        // Row 1 is the 倉庫 search. Choosing it finishes the screen with RESULT_OK.
        click(list, 1);
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        // The result is passed back with null data, so MainActivity gets the chosen search without
        // any extras.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Rerunning the 倉庫 search replaces the results with two jobs, and the first tab stays
        // selected.
        waitUntil(() -> results(main).equals(Arrays.asList("CA01010", "WO01019")));
        assertEquals(0, main.getSupportActionBar().getSelectedNavigationIndex());

        // Offline, a row opens nothing but the not-connected dialog.
        history = Robolectric.buildActivity(SearchHistoryActivity.class, openHistory(main).intent).setup().get();
        // The network is dropped after the screen is built, so the check happens when the row is
        // clicked.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click((ListView) history.findViewById(R.id.list_history_view), 0);
        assertFalse(history.isFinishing());
        assertEquals(main.getString(R.string.dialog_message_error_network_notconnected),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The history keeps the 30 newest searches.
        for (int i = 1; i <= 31; i++) {
            saveSearch(main, "w" + i);
        }
        assertEquals(30, SearchOptionsStore.getInstance(main).getHistorySize());
        assertEquals("w31", SearchOptionsStore.getInstance(main).getHistory(0).getFreeWord());
        assertEquals("w2", SearchOptionsStore.getInstance(main).getHistory(29).getFreeWord());

        // A save keeps the store and its chosen places; the entry is a copy that later edits leave.
        SearchOptionsStore store = SearchOptionsStore.getInstance(main);
        // The city is built with arguments in this order: region code, region name and romanised
        // name, prefecture code, name and romanised name, area code and name, city code, city
        // name, romanised name, and a final false flag.
        AreaCity city = AreaCity.create("03", "関東", "kanto", "13", "東京都", "tokyo", "1301", "東京23区",
                "13104", "新宿区", "shinjuku", false);
        store.putCity(city);
        saveSearch(main, "新宿");
        store.getCurrent().setFreeWord("渋谷");
        // Saving keeps the store's chosen cities rather than clearing them.
        assertTrue(SearchOptionsStore.getInstance(main).hasCity(city));
        // Changing the current free word after the save leaves entry 0 at 新宿.
        assertEquals("新宿", store.getHistory(0).getFreeWord());
    }
}
