/*
 * One Robolectric test runs MainActivity under tablet qualifiers, where the search and favourites
 * pages show their list beside a WebView detail pane. Before launch it writes two favourites to
 * Favorite.dat as a serialized ArrayList. It then checks that each page's detail shows its first
 * job and then the tapped one. It also checks that a row ticked in edit mode survives recreating
 * the activity and is the only one deleted. detailShownBesideTheList returns null until both panes
 * are on screen, so waitUntil can poll it.
 */
package app.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import app.area.search.FavoriteProvider;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.Favorite;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ObjectOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h768dp")
public class TabletTest {

    /**
     * Detail URLs are this prefix followed by the job's aid and a slash.
     */
    private static final String DETAIL = "http://arbeit.calralix.com/detail/";

    /** The URL the page's detail pane shows, once it is on screen beside the page's list. */
    private static String detailShownBesideTheList(MasterDetailFragment page) {
        View master = page.getView().findViewById(R.id.container_master);
        View detail = page.getView().findViewById(R.id.container_detail);
        // Returns null until the detail fragment has a view, both containers are shown, and the
        // master holds the list.
        if (page.getDetailFragment() == null || page.getDetailFragment().getView() == null
                || !master.isShown() || !detail.isShown() || master.findViewById(R.id.listView) == null) {
            return null;
        }
        // The WebView's shadow records the last URL it was asked to load.
        return shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void masterDetailPagesShowTheListBesideAJobsDetail() throws Exception {
        ArrayList<Favorite> saved = new ArrayList<>();
        for (String aid : new String[] {"WO01011", "JO01016"}) {
            Favorite favorite = new Favorite();
            favorite.setAid(aid);
            favorite.setStatus(1);
            saved.add(favorite);
        }
        try (ObjectOutputStream out = new ObjectOutputStream(
                RuntimeEnvironment.getApplication().openFileOutput("Favorite.dat", 0))) {
            out.writeObject(saved);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // search results: the first job is shown beside the list
        SearchMasterFragment search = (SearchMasterFragment) activity.getCurrentFragment();
        waitUntil(() -> detailShownBesideTheList(search) != null);
        assertEquals(DETAIL + "CA01001/", detailShownBesideTheList(search));

        // favourites: the first saved job, then the one tapped in the list
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        FavoriteMasterFragment favorites = (FavoriteMasterFragment) activity.getCurrentFragment();
        waitUntil(() -> detailShownBesideTheList(favorites) != null);
        assertEquals(DETAIL + "WO01011/", detailShownBesideTheList(favorites));
        ListView rows = ((PullAndLoadListView) favorites.getView().findViewById(R.id.listView)).getRefreshableView();
        // The second job row comes right after the header views.
        int second = rows.getHeaderViewsCount() + 1;
        rows.performItemClick(rows.getChildAt(second), second, rows.getItemIdAtPosition(second));
        waitUntil(() -> (DETAIL + "JO01016/").equals(detailShownBesideTheList(favorites)));

        // edit mode with the first row ticked, then the device turned: the tick stays and deletes it
        assertTrue(shadowOf(activity).clickMenuItem(R.id.edit));
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(first), first, rows.getItemIdAtPosition(first));
        // recreate() stands for turning the device: the activity and its fragments are rebuilt, so
        // the new fragment's view is waited for.
        MainActivity turned = controller.recreate().get();
        waitUntil(() -> turned.getCurrentFragment().getView() != null);
        View page = turned.getCurrentFragment().getView();
        // The button area is still visible after recreating, so edit mode and the tick have
        // survived, and deleting removes only WO01011.
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_area).getVisibility());
        page.findViewById(R.id.btn_select_delete).performClick();
        assertFalse(FavoriteProvider.getInstance(turned).isFavorite("WO01011"));
        assertTrue(FavoriteProvider.getInstance(turned).isFavorite("JO01016"));
    }
}
