/*
 * Drives LocationFreewordActivity, where a typed word is matched against areas and stations and a
 * tapped result becomes a chosen place in SearchOptionsStore. type idles the main looper and then
 * sets the search view's text. shown waits until the list holds the expected count and reads each
 * row's title through SearchOptionsTest.rowText. The first test enters from the options screen's
 * place view and checks that the result comes back as a city. The second starts the screen on its
 * own after loading AreaSearch, and covers the domain filter, toggling a station, the not-found
 * view and a fast clear-then-type sequence.
 */
package app.search;

import static app.AppTestSupport.waitUntil;
import static app.search.SearchOptionsTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.area.search.AreaSearch;
import app.area.search.AreaSearchTest;
import app.area.search.SearchOptionsStore;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.AreaStation;
import com.calralix.job.arbeit.android.ui.LocationFreewordActivity;
import com.calralix.job.arbeit.android.ui.SearchOptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationFreewordTest {

    private static void type(LocationFreewordActivity activity, String word) {
        // Idling first lets work already posted to the main looper run before the next word is
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(androidx.appcompat.R.id.search_src_text)).setText(word);
    }

    private static List<String> shown(LocationFreewordActivity activity, int count) {
        ListView list = activity.findViewById(R.id.listView);
        // Results arrive asynchronously, so the count is awaited. With a count of 0, this becomes
        // a wait for an empty list.
        waitUntil(() -> list.getAdapter().getCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(SearchOptionsTest.rowText(activity, R.id.listView, i, R.id.textViewTitle).toString());
        }
        return names;
    }

    @Test
    public void wordFromThePlaceScreenFindsACityThatBecomesAPlace() {
        SearchOptionsActivity opts = Robolectric.buildActivity(SearchOptionsActivity.class).setup().get();
        // Row 1 of the options list leads to the place view, which may appear only after later
        // main-looper work, so its presence is awaited.
        clickRow(opts, R.id.listView, 1);
        waitUntil(() -> opts.findViewById(R.id.viewSearchLocation) != null);
        opts.findViewById(R.id.viewSearchLocation).performClick();
        IntentForResult started = shadowOf(opts).getNextStartedActivityForResult();
        LocationFreewordActivity free = Robolectric.buildActivity(LocationFreewordActivity.class, started.intent).setup().get();

        type(free, "新宿");
        // 新宿 matches two rows with the same name and one city row, and the city row is at position
        // 2.
        assertEquals(List.of("新宿", "新宿", "新宿区"), shown(free, 3));
        clickRow(free, R.id.listView, 2);
        free.finish();
        // The screen finishes with result code 1, which the test checks as a raw number.
        assertEquals(1, shadowOf(free).getResultCode());

        // No data intent is passed, so the options screen has to read the chosen place from the
        // shared store.
        shadowOf(opts).receiveResult(started.intent, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新宿区", SearchOptionsTest.rowText(opts, R.id.listView, 2, R.id.city_station));
        // The first chosen city in the store carries code 13104, the same one that the 新宿区 row
        // names.
        assertEquals("13104", SearchOptionsStore.getInstance(opts).getCurrent().getCities().get(0).getCityCode());
    }

    @Test
    public void domainNarrowsTheResultsAndASecondTapRemovesThePlace() {
        AreaSearch area = AreaSearch.getInstance(RuntimeEnvironment.getApplication());
        AreaSearchTest.load(area, true);
        LocationFreewordActivity free = Robolectric.buildActivity(LocationFreewordActivity.class).setup().get();
        RadioGroup domain = free.findViewById(R.id.radioGroupDomain);

        type(free, "横浜");
        domain.check(R.id.radioButtonDomainCity);
        // The city domain keeps only the two 横浜 wards. The station domain keeps only the two
        // stations named 横浜.
        assertEquals(List.of("横浜市中区", "横浜市西区"), shown(free, 2));
        domain.check(R.id.radioButtonDomainStation);
        assertEquals(List.of("横浜", "横浜"), shown(free, 2));

        SearchOptionsStore store = SearchOptionsStore.getInstance(free);
        ListView list = free.findViewById(R.id.listView);
        // Adapter items are ScoredResult objects. The station taken from one is what the store is
        // checked against.
        AreaStation station = ((AreaSearch.ScoredResult) list.getAdapter().getItem(0)).getStation();
        clickRow(free, R.id.listView, 0);
        assertTrue(store.hasStation(station));
        // Tapping the same row a second time removes the station it added.
        clickRow(free, R.id.listView, 0);
        assertFalse(store.hasStation(station));

        type(free, "zzz");
        shown(free, 0);
        // No results show the not-found view. An empty word hides it as INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, free.findViewById(R.id.notFoundView).getVisibility());
        type(free, "");
        assertEquals(View.INVISIBLE, free.findViewById(R.id.notFoundView).getVisibility());

        // Cleared while a search runs, then a new word: the late cancel leaves the new search be.
        TextView box = free.findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText("新宿");
        box.setText("");
        box.setText("横浜");
        // Only the 横浜 search's two stations appear, so the earlier 新宿 search left no rows behind.
        assertEquals(List.of("横浜", "横浜"), shown(free, 2));
    }
}
