package com.calralix.job.arbeit.android.ui;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.jobtype.JobDetail;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Every activity of the manifest starts, with the extras its callers give, and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @Test
    public void everyDeclaredActivityInflatesItsLayout() throws Exception {
        startEach();
    }

    /** The tablet layouts: master-detail pages, the about list beside its page. */
    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void everyDeclaredActivityInflatesItsTabletLayout() throws Exception {
        startEach();
    }

    private static JobDetail firstJob(ListView rows) {
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof JobDetail) {
                return (JobDetail) rows.getItemAtPosition(i);
            }
        }
        return null;
    }

    private static void startEach() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = ((PullAndLoadListView) main.getCurrentFragment().getView().findViewById(R.id.listView)).getRefreshableView();
        // The detail screen's intent needs a real job, so the wait is for the first one.
        waitUntil(() -> firstJob(rows) != null);
        JobDetail job = firstJob(rows);

        Map<String, Intent> extras = new HashMap<>();
        // The extras each activity's callers pass. Activities not in this map start with an empty
        // Intent.
        extras.put(ArbeitDetailActivity.class.getName(), ArbeitDetailActivity.createIntent(app, job, "PhoneSearchFragment"));
        extras.put(SortActivity.class.getName(), new Intent().putExtra("className", "PhoneSearchFragment"));
        extras.put(SearchKeywordHistoryActivity.class.getName(), new Intent().putExtra("search_keyword_history_result_keyword", "カフェ"));
        extras.put(OtherWebViewActivity.class.getName(), new Intent()
                .putExtra("url", app.getString(R.string.link_help)).putExtra("title", app.getString(R.string.list_help)));

        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The count is pinned so that an activity added to the manifest fails here until it is
        // covered.
        assertEquals(9, declared.length);
        for (ActivityInfo info : declared) {
            // is_tablet decides which layouts are in use.
            if (app.getResources().getBoolean(R.bool.is_tablet) && info.name.equals(ArbeitDetailActivity.class.getName())) {
                continue; // only the phone pages open it; a tablet shows the job beside its list
            }
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // setClass changes the stored intent in place; each entry is started only once per
            // run.
            Intent intent = extras.getOrDefault(info.name, new Intent()).setClass(app, type);
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(type, intent).setup().get();
            waitUntil(() -> true);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The activity's name is the failure message, so a failing loop step shows which
            // activity failed.
            assertTrue(info.name, content.getChildCount() > 0);
            if (!(activity instanceof MainActivity)) {
                // Every activity but MainActivity holds its page in a fragment tagged "Container",
                // which must have a view.
                Fragment container = activity.getSupportFragmentManager().findFragmentByTag("Container");
                assertNotNull(info.name, container.getView());
            }
        }
    }
}
