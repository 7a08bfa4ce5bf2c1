/*
 * Robolectric tests of tab 0's paged job list in MainActivity against the stub's data. They cover
 * loading the next page at the end of the list, the footer retry button, pull-to-refresh, a row's
 * deadline text, and the dialogs for no results and for a missing or refusing network. The helpers
 * read job counts and titles through an adapter that wraps header and footer views, simulate a
 * scroll and a pull with list calls and touch events, and read the message of the latest showing
 * dialog. start() has to run before the other instance helpers, because they use the fields it
 * sets.
 */
package app.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.area.search.FavoriteProvider;
import app.area.search.JobSource;
import app.area.search.SearchOptionsStore;
import app.jobtype.JobDetail;
import app.search.adapter.JobListAdapter;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Tab 0's result list against the stub's jobs.json: default options find 21 jobs, 10 a page. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    private MainActivity activity;
    private PullAndLoadListView list;
    private ListView rows;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.listView);
        rows = list.getRefreshableView();
    }

    private int jobs() {
        ListAdapter adapter = rows.getAdapter();
        // The adapter also counts header and footer views, such as the retry footer, so they are
        // subtracted; before any adapter exists the count is 0.
        return adapter == null ? 0 : adapter.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    private String title(int i) {
        // Adapter positions include the header views, so job i sits at header count plus i.
        return ((JobDetail) rows.getAdapter().getItem(rows.getHeaderViewsCount() + i)).getTitle();
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or it has been dismissed, so a wait on it keeps
        // polling until a dialog is actually showing.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Runs the steps while the stub server (the proxy) cannot be reached. */
    private static void refusingConnections(Runnable steps) {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** A finger scrolling the list to its last row. */
    private void scrollToEnd() {
        ((AbsListView.OnScrollListener) rows).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // The list is first told that a touch scroll began, then moved half its height at a time
        // until the last row is visible, stopping after 50 steps if the end is never reached.
        for (int i = 0; i < 50 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            rows.scrollListBy(rows.getHeight() / 2);
        }
    }

    /** A finger pulling the list down from its top. */
    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        // The press starts at y 10 and moves down in 20 px steps; the last event at y 800 is
        // ACTION_UP, which ends the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y < 800 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
        }
    }

    @Test
    public void reachingTheEndOfTheListLoadsTheNextPage() {
        start();
        // The first page brings 10 jobs, and reaching its end loads the next 10, so job 10 is the
        // first of page two.
        waitUntil(() -> jobs() == 10);
        scrollToEnd();
        waitUntil(() -> jobs() == 20);
        assertEquals("家庭教師（週1日から）", title(10));

        // a page that fails leaves a button in the list's footer that asks again
        refusingConnections(() -> {
            scrollToEnd();
            waitUntil(() -> activity.getString(R.string.dialog_message_error_network_failed).equals(dialogMessage()));
        });
        View more = rows.findViewById(R.id.more_button);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitUntil(() -> jobs() == 21);
        assertEquals("なんば居酒屋キッチン", title(20));
    }

    @Test
    public void pullToRefreshLoadsTheFirstPageAgain() {
        start();
        waitUntil(() -> jobs() == 10);
        // The wrapped adapter is kept so the wait below can tell when the refresh has installed a
        // new one and the refreshing state has ended.
        ListAdapter before = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        pullDown();
        waitUntil(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter() != before && !list.isRefreshing());
        assertEquals(10, jobs());
        assertEquals("駅チカのカフェでホールスタッフ募集", title(0));
    }

    /** A deadline with 日 whose number ends the text is shown whole, as any other row's. */
    @Test
    public void deadlineEndingInItsNumberIsShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The path is relative to the working directory and reads the stub's own data, whose first
        // job is then given new dates and a deadline text.
        JSONObject job = new JSONArray(new String(Files.readAllBytes(Paths.get("../stubs/data/jobs.json")),
                StandardCharsets.UTF_8)).getJSONObject(0);
        job.put("open", "2026-01-01 00:00:00").put("update", "2026-01-01 00:00:00").put("close", "2099-12-31 23:59:59");
        // The deadline text ends in its number, and the row must show it unchanged.
        job.put("expiredv", "締切日まであと3");
        JobDetail detail = JobDetail.fromJson(job);
        JobListAdapter adapter = new JobListAdapter(context, false);
        adapter.setFavoriteStore(FavoriteProvider.getInstance(context));
        // A one-item JobSource feeds the adapter directly, so no network load is needed to build
        // the row.
        adapter.setResults(new JobSource() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public JobDetail getItem(int i) {
                return detail;
            }
        });
        // A FrameLayout parent gives the row layout parameters to inflate with.
        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("締切日まであと3", ((TextView) row.findViewById(R.id.textViewJobExpired)).getText().toString());
    }

    @Test
    public void aSearchFindingNothingShowsTheNoResultDialog() {
        ArbeitSearchOptions current = SearchOptionsStore.getInstance(RuntimeEnvironment.getApplication()).getCurrent();
        // The free word goes into the shared options object, and the finally block clears it so
        // later tests that reuse the store do not search with it.
        current.setFreeWord("宇宙飛行士");
        try {
            start();
            waitUntil(() -> dialogMessage() != null);
            assertEquals(activity.getString(R.string.dialog_message_no_search_result), dialogMessage());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        } finally {
            current.setFreeWord("");
        }
    }

    @Test
    public void anUnreachableServerShowsTheNetworkDialogs() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored; with none active, start() reports
        // "not connected" at once, without waiting.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // no network at all: told at once, the list stays empty
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(activity.getString(R.string.dialog_message_error_network_notconnected), dialogMessage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);

        // a network, but the server (here the proxy) refuses the connection
        refusingConnections(() -> {
            start();
            waitUntil(() -> activity.getString(R.string.dialog_message_error_network_failed).equals(dialogMessage()));
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }
}
