/*
 * Checks that reading a job in the search results marks it read in the favorites list. One
 * favorite is stored and the main screen loads its results. The favorites tab is shown once so its
 * rows exist, then a result is opened. ReadInfoProvider observers must be notified exactly once,
 * on the main thread.
 */
package app.area.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.search.FavoriteTest;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadInfoProviderTest {

    /** A job read from the results reads as read in the favourites list too; observers hear of it on the main thread. */
    @Test
    public void aJobReadInTheResultsReadsAsReadInTheFavouritesOnTheMainThread() throws Exception {
        FavoriteTest.storeFavorites("CA01001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView results = ((PullAndLoadListView) main.findViewById(R.id.listView)).getRefreshableView();
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
        // Navigation item 1 is the favorites tab; its list is found in the current fragment's
        // view.
        main.getSupportActionBar().setSelectedNavigationItem(1);
        ListView favourites = ((PullAndLoadListView) main.getCurrentFragment().getView()
                .findViewById(R.id.listView)).getRefreshableView();
        int first = favourites.getHeaderViewsCount();
        // The favorite row must be laid out before switching back, so its title color can be read
        // later.
        waitUntil(() -> favourites.getChildAt(first) != null
                && favourites.getChildAt(first).findViewById(R.id.textViewTitle).isShown());
        List<Boolean> onMainThread = new ArrayList<>();
        // The observer records, for each notification, whether it ran on the main looper; the last
        // assertion expects exactly one true entry.
        ReadInfoProvider.getInstance(main).addObserver((o, arg) -> onMainThread.add(Looper.myLooper() == Looper.getMainLooper()));

        // Back on the results tab, clicking the first job row marks that job read.
        main.getSupportActionBar().setSelectedNavigationItem(0);
        int row = results.getHeaderViewsCount();
        results.performItemClick(results.getChildAt(row), row, results.getItemIdAtPosition(row));
        // The title turning the read color in the favorites list shows that the change reached the
        // other tab.
        int read = ContextCompat.getColor(main, R.color.item_arbeitinfo_label_dark_read);
        waitUntil(() -> ((TextView) favourites.getChildAt(first).findViewById(R.id.textViewTitle)).getCurrentTextColor() == read);
        assertEquals(List.of(true), onMainThread);
    }
}
