/*
 * Follows one job from the first result row on MainActivity's list into ArbeitDetailActivity, and
 * checks the favourite toggle, the browser and share intents, and the list row's read and
 * favourite state. MainActivity's click passes the job as the "arbeit_info" parcelable extra. The
 * test builds the detail screen from that same intent and reaches its DetailWebFragment by the
 * "Container" tag, so it can invoke the fragment's menu items directly. starOf reads which
 * drawable resource a row's star image came from. Changes to the list row arrive asynchronously,
 * so they are awaited with waitUntil rather than asserted at once.
 */
package app.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.content.ContextCompat;

import app.area.search.FavoriteProvider;
import app.jobtype.JobDetail;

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
public class DetailTest {

    /** A result row opens the detail; favourite on/off, share, browser; the row reads as read. */
    @Test
    public void opensFromAResultTogglesTheFavouriteSharesAndOpensTheBrowser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = ((PullAndLoadListView) main.findViewById(R.id.listView)).getRefreshableView();
        // The adapter count includes header and footer views, so a count above 1 waits for more
        // than a single such row.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // Header views come first in the ListView's positions, so the first job sits at the header
        // count.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(first), first, rows.getItemIdAtPosition(first));

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArbeitDetailActivity.class.getName(), intent.getComponent().getClassName());
        JobDetail job = intent.getParcelableExtra("arbeit_info");
        assertEquals("CA01001", job.getAid());
        // Once the job is opened, the row's title switches to the read colour. The change lands
        // later, so the test waits for it.
        waitUntil(() -> ((TextView) rows.getChildAt(first).findViewById(R.id.textViewTitle)).getCurrentTextColor()
                == ContextCompat.getColor(main, R.color.item_arbeitinfo_label_dark_read));

        ArbeitDetailActivity detail = Robolectric.buildActivity(ArbeitDetailActivity.class, intent).setup().get();
        DetailWebFragment page = (DetailWebFragment) detail.getSupportFragmentManager().findFragmentByTag("Container");
        // favoriteMenuItem stays null until the fragment has built its options menu, which can
        // happen after setup returns.
        waitUntil(() -> page.favoriteMenuItem != null);
        assertEquals("http://arbeit.calralix.com/detail/CA01001/", shadowOf(page.webView).getLastLoadedUrl());
        // The icon's source resource id is compared as a raw number. Toggling the favourite
        // switches it to a second id and back again.
        assertEquals(0x7f0800c2, shadowOf(page.favoriteMenuItem.getIcon()).getCreatedFromResId());

        ((MenuItemImpl) page.favoriteMenuItem).invoke();
        // FavoriteProvider is shared, so the saved state can be checked through MainActivity's
        // context.
        assertTrue(FavoriteProvider.getInstance(main).isFavorite("CA01001"));
        assertEquals(main.getString(R.string.toast_favorite_save), ShadowToast.getTextOfLatestToast());
        assertEquals(0x7f0800c3, shadowOf(page.favoriteMenuItem.getIcon()).getCreatedFromResId());
        waitUntil(() -> starOf(rows.getChildAt(first)) == R.drawable.ic_star_favorite); // the list heard the broadcast

        ((MenuItemImpl) page.favoriteMenuItem).invoke();
        assertFalse(FavoriteProvider.getInstance(main).isFavorite("CA01001"));
        assertEquals(main.getString(R.string.toast_favorite_remove), ShadowToast.getTextOfLatestToast());
        assertEquals(0x7f0800c2, shadowOf(page.favoriteMenuItem.getIcon()).getCreatedFromResId());
        waitUntil(() -> starOf(rows.getChildAt(first)) == R.drawable.ic_star_plain);

        ((MenuItemImpl) page.openBrowserOverflowItem).invoke();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://arbeit.calralix.com/detail/CA01001/", browser.getDataString());

        shadowOf(detail).clickMenuItem(R.id.menuItemShareWebView);
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text must start with the job title, a newline, then the detail URL. startsWith
        // allows more text after that.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(job.getTitle() + "\nhttp://arbeit.calralix.com/detail/CA01001/"));
    }

    /**
     * Reads the star ImageView of a list row and returns the resource id its current drawable was
     * created from. The waits above compare this against the two star drawables.
     */
    public static int starOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.textViewStar1)).getDrawable()).getCreatedFromResId();
    }
}
