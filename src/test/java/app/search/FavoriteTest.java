/*
 * Writes the favourites file directly, then drives MainActivity's favourites tab through display,
 * expired rows, deleting selected rows and deleting everything. storeFavorites serialises a list
 * of Favorite objects to Favorite.dat in app-private storage before the activity starts, so
 * FavoriteProvider finds them on first use. The tab is reached by selecting navigation index 1,
 * and its list fragment by the "Container" tag inside it. The tall h1200dp screen gives room for
 * all five rows to be laid out at once, so getChildAt can reach each of them.
 */
package app.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.area.search.FavoriteProvider;
import app.jobtype.JobDetail;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.Favorite;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ObjectOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FavoriteTest {

    /** Writes Favorite.dat as FavoriteProvider saves it, newest first. */
    public static void storeFavorites(String... aids) throws Exception {
        // The whole ArrayList is written as one object, and its order is the order the tab shows,
        // as the aid check below confirms.
        ArrayList<Favorite> favorites = new ArrayList<>();
        for (String aid : aids) {
            Favorite f = new Favorite();
            f.setAid(aid);
            // Every entry gets status 1. Whether a row shows as expired depends on the job it
            // loads, since the second entry has the same status but shows expired.
            f.setStatus(1);
            favorites.add(f);
        }
        try (ObjectOutputStream out = new ObjectOutputStream(
                RuntimeEnvironment.getApplication().openFileOutput("Favorite.dat", Context.MODE_PRIVATE))) {
            out.writeObject(favorites);
        }
    }

    /** Tab 1 loads the saved jobs by aid, shows closed ones as expired, deletes selected, then all. */
    @Test
    public void tabOneLoadsSavedJobsShowsExpiredAndDeletesSelectedThenAll() throws Exception {
        // WO01028, second in the list, is the job that later shows as expired.
        storeFavorites("CA01001", "WO01028", "WO01002", "JO01029", "CA01030");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportActionBar().setSelectedNavigationItem(1);
        FavoriteFragment tab = (FavoriteFragment) main.getCurrentFragment();
        FavoriteListFragment list = (FavoriteListFragment) tab.getChildFragmentManager().findFragmentByTag("Container");
        ListView rows = ((PullAndLoadListView) list.getView().findViewById(R.id.listView)).getRefreshableView();
        int head = rows.getHeaderViewsCount();
        // The test waits for two things. The count of job rows must reach 5, which is the adapter
        // count minus headers and footers. The fifth row's view must exist, because getChildAt
        // returns null until that row is laid out.
        waitUntil(() -> rows.getAdapter().getCount() - head - rows.getFooterViewsCount() == 5 && rows.getChildAt(head + 4) != null);
        String[] shown = new String[5];
        for (int i = 0; i < 5; i++) {
            shown[i] = ((JobDetail) rows.getItemAtPosition(head + i)).getAid();
        }
        assertEquals("CA01001,WO01028,WO01002,JO01029,CA01030", String.join(",", shown));
        View open = rows.getChildAt(head), closed = rows.getChildAt(head + 1);
        assertEquals(View.VISIBLE, open.findViewById(R.id.layoutArbeitMainContainer).getVisibility());
        assertEquals("駅チカのカフェでホールスタッフ募集", ((TextView) open.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(View.GONE, closed.findViewById(R.id.layoutArbeitMainContainer).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.includeExpiredContainer).getVisibility());
        // The adapter reports the expired row as disabled.
        assertFalse(rows.getAdapter().isEnabled(head + 1));
        // the star area of the expired row does nothing
        closed.findViewById(R.id.includeFavoriteContainer).performClick();
        // Tapping the expired row's star area leaves WO01028 saved as a favourite.
        assertTrue(FavoriteProvider.getInstance(main).isFavorite("WO01028"));

        // delete selected: edit, tick the first two rows, delete
        assertTrue(shadowOf(main).clickMenuItem(R.id.edit));
        View buttons = list.getView().findViewById(R.id.button_area);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // In edit mode these clicks tick rows. The two ticks cover the open first row and the
        // expired second row, and both are deleted below.
        for (int p = head; p < head + 2; p++) {
            rows.performItemClick(rows.getChildAt(p), p, rows.getItemIdAtPosition(p));
        }
        list.getView().findViewById(R.id.btn_select_delete).performClick();
        FavoriteProvider store = FavoriteProvider.getInstance(main);
        // Five saved minus the two ticked leaves 3, and edit mode ends by hiding the buttons.
        assertEquals(3, store.getFavoriteCount());
        assertFalse(store.isFavorite("CA01001") || store.isFavorite("WO01028"));
        assertEquals(View.GONE, buttons.getVisibility());
        // The list reloads asynchronously. The test waits until the third saved job's title is in
        // the top row.
        waitUntil(() -> "オフィスでの一般事務・電話応対".equals(
                ((TextView) rows.getChildAt(head).findViewById(R.id.textViewTitle)).getText().toString()));

        // delete all, after the confirm dialog
        assertTrue(shadowOf(main).clickMenuItem(R.id.edit));
        list.getView().findViewById(R.id.btn_all_delete).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_favorite_all_delete_message),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The count is still 3 while the confirm dialog shows, so nothing is removed before the
        // positive button is pressed.
        assertEquals(3, store.getFavoriteCount());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !confirm.isShowing());
        assertEquals(0, store.getFavoriteCount());
        // With no favourites left, the empty view is shown.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty).getVisibility());
    }
}
