/*
 * Robolectric tests of SortActivity as opened for tab 0's results and for tab 1's favourites. The
 * helpers read job ids from the result list and from FavoriteProvider. choose() runs the sort
 * screen through a whole lifecycle and can hand its result to a caller the way the system would.
 * The sort stores are singletons that live for the whole JVM, so the @Before method releases both
 * before each test. The expected orders follow the stub data.
 */
package app.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import app.area.search.BookmarkSortStore;
import app.area.search.FavoriteProvider;
import app.area.search.SearchSortStore;
import app.jobtype.JobDetail;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.Favorite;
import com.calralix.job.arbeit.android.ui.SortActivity;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sort screen for the results (tab 0) and the favourites (tab 1). */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

    /** Aids of the jobs shown on tab 0. */
    private static List<String> results(MainActivity main) {
        List<String> aids = new ArrayList<>();
        for (JobDetail job : jobs(main)) {
            aids.add(job.getAid());
        }
        return aids;
    }

    private static List<JobDetail> jobs(MainActivity main) {
        ListView rows = ((PullAndLoadListView) main.findViewById(R.id.listView)).getRefreshableView();
        List<JobDetail> jobs = new ArrayList<>();
        // getItemAtPosition also returns header and footer entries, so only JobDetail items are
        // kept.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof JobDetail) {
                jobs.add((JobDetail) rows.getItemAtPosition(i));
            }
        }
        return jobs;
    }

    private static List<String> favourites(FavoriteProvider store) {
        List<String> aids = new ArrayList<>();
        for (int i = 0; i < store.getCount(); i++) {
            // The favourites are read in the store's current order, which the tests compare after
            // each sort.
            aids.add(store.getItem(i).getAid());
        }
        return aids;
    }

    /** Opens SortActivity as the caller would, picks a row, presses done; returns the checked row it opened with. */
    private static int choose(Intent intent, int radio, Activity caller) {
        // setup() brings the sort screen to resumed, so the checked radio button read next is the
        // sort it opened with.
        ActivityController<SortActivity> controller = Robolectric.buildActivity(SortActivity.class, intent).setup();
        SortActivity sort = controller.get();
        RadioGroup group = sort.findViewById(R.id.sort_radio_group);
        int shown = group.getCheckedRadioButtonId();
        group.check(radio);
        sort.findViewById(R.id.sort_decision).performClick();
        assertTrue(sort.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        // The activity is destroyed, but its result code and intent stay readable through its
        // shadow; a null caller means only the saved sort matters.
        controller.pause().stop().destroy();
        if (caller != null) {
            shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
        }
        return shown;
    }

    private static Intent openSortFromMenu(MainActivity main, String className) {
        shadowOf(main).clickMenuItem(R.id.sort);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The className extra tells the sort screen which list it sorts, and the check catches the
        // menu opening it for the wrong tab.
        assertEquals(className, started.intent.getStringExtra("className"));
        return started.intent;
    }

    @Before
    public void storesReadTheirFilesAnew() {
        // the sort stores are kept for the whole JVM, which this class's tests share
        SearchSortStore.getInstance(RuntimeEnvironment.getApplication()).release();
        BookmarkSortStore.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @Test
    public void salarySortChosenForResultsAndFavouritesOrdersTheirNextLoad() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> results(main).size() == 10);
        assertEquals(Arrays.asList("CA01001", "WO01002", "JO01003"), results(main).subList(0, 3));
        List<JobDetail> firstPage = jobs(main);

        Intent sort = openSortFromMenu(main, "PhoneSearchFragment");
        // The screen opens on radio_favorite here, and picking salary makes tab 0 reload sorted by
        // hourly pay.
        assertEquals(R.id.radio_favorite, choose(sort, R.id.radio_salary, main));
        waitUntil(() -> results(main).size() == 10 && results(main).get(0).equals("WO01011"));
        // hourly pay 2000, 1800, 1700, 1450, 1400
        assertEquals(Arrays.asList("WO01011", "CA01008", "JO01020", "JO01007", "JO01003"), results(main).subList(0, 5));

        // three favourites, the newest first: 1100, 1400, 1800 yen
        FavoriteProvider store = FavoriteProvider.getInstance(main);
        // These indexes pick jobs from the first page loaded in recommended order, and each
        // becomes a favourite with status 1.
        for (int index : new int[] {7, 2, 5}) { // CA01008, JO01003, WO01006
            Favorite favorite = new Favorite();
            favorite.setAid(firstPage.get(index).getAid());
            favorite.setStatus(1);
            store.addFavorite(favorite, firstPage.get(index));
        }
        // Switching to tab 1 loads the favourites, and the wait ends once the store reports it has
        // searched.
        main.getSupportActionBar().setSelectedNavigationItem(1);
        waitUntil(store::isSearched);
        assertEquals(Arrays.asList("WO01006", "JO01003", "CA01008"), favourites(store));

        Intent favouriteSort = openSortFromMenu(main, "FavoriteFragment");
        // The favourites have their own saved sort, which also opens on radio_favorite here before
        // salary is chosen.
        assertEquals(R.id.radio_favorite, choose(favouriteSort, R.id.radio_salary, main));
        waitUntil(() -> favourites(store).equals(Arrays.asList("CA01008", "JO01003", "WO01006")));
    }

    @Test
    public void savedSortIsShownAgainPerListAndAStartWithoutSavedSearchesLoadsInRecommendedOrder() {
        // The intents are built directly, without a main activity; the favourites intent copies
        // the search one and only replaces className.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SortActivity.class).putExtra("className", "PhoneSearchFragment");
        Intent favourite = new Intent(search).putExtra("className", "FavoriteFragment");
        choose(favourite, R.id.radio_favorite, null);
        choose(search, R.id.radio_new, null);
        // Each list keeps its own saved sort, so search reopens on radio_new while the favourites
        // keep radio_favorite.
        assertEquals(R.id.radio_new, choose(search, R.id.radio_salary, null));
        assertEquals(R.id.radio_favorite, choose(favourite, R.id.radio_favorite, null));

        // No saved search: the first page comes in the recommended (data) order, the salary sort stays saved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> results(main).size() == 10);
        assertEquals("CA01001", results(main).get(0));
        assertEquals(R.id.radio_salary, choose(search, R.id.radio_salary, null));
    }
}
