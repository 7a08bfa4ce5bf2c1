/*
 * Checks the favorite limit from the screen side. Fifty favorites are stored, then the main list
 * loads from the stub job server. Both ways of saving a job are tried: the row's star and the
 * detail screen's menu. Each attempt must show the maximum dialog and leave the store and the
 * row's star unchanged.
 */
package app.area.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.search.DetailTest;
import app.search.FavoriteTest;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.ui.ArbeitDetailActivity;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteProviderTest {

    /** With 50 saved, neither a result's star nor the detail's menu saves another: the maximum dialog shows. */
    @Test
    public void atTheMaximumAnotherJobIsRefusedWithTheDialog() throws Exception {
        // Aids ZZ000 to ZZ049 fill the store; the three-digit padding keeps all fifty distinct.
        String[] aids = new String[50];
        for (int i = 0; i < 50; i++) {
            aids[i] = String.format("ZZ%03d", i);
        }
        FavoriteTest.storeFavorites(aids);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = ((PullAndLoadListView) main.findViewById(R.id.listView)).getRefreshableView();
        // Waits until the adapter holds more than one entry, so result rows from the stub server
        // are present.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // Child views start with the header views, so this index is the first job row.
        int first = rows.getHeaderViewsCount();
        FavoriteProvider store = FavoriteProvider.getInstance(main);

        rows.getChildAt(first).findViewById(R.id.includeFavoriteContainer).performClick();
        assertMaximumDialog(main);
        assertFalse(store.isFavorite("CA01001"));
        assertEquals(R.drawable.ic_star_plain, DetailTest.starOf(rows.getChildAt(first)));

        // Clicking the row records the detail intent; it is replayed to build ArbeitDetailActivity
        // by hand.
        rows.performItemClick(rows.getChildAt(first), first, rows.getItemIdAtPosition(first));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ArbeitDetailActivity detail = Robolectric.buildActivity(ArbeitDetailActivity.class, intent).setup().get();
        shadowOf(detail).clickMenuItem(R.id.menuItemFavoriteWebView);
        assertMaximumDialog(detail);
        // Still fifty after the menu attempt, and not a single toast was shown on either path.
        assertEquals(50, store.getFavoriteCount());
        assertFalse(store.isFavorite("CA01001"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * The wait lets the pending dialog fragment transaction run on the main looper before the
     * "dialog_fragment" tag is looked up.
     */
    private static void assertMaximumDialog(AppCompatActivity activity) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_message_favorite_max_size),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
