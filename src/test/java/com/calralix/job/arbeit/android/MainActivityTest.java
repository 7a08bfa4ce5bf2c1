package com.calralix.job.arbeit.android;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTwoTabsAndShowsTheFirstResultPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals(activity.getString(R.string.tab_search_result), bar.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.tab_favorite), bar.getTabAt(1).getText());

        PullAndLoadListView list = activity.findViewById(R.id.listView);
        ListView rows = list.getRefreshableView();
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertTrue(rows.getAdapter().getCount() > 1);
    }
}
