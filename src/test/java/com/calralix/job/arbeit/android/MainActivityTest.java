package com.calralix.job.arbeit.android;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTwoTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals(activity.getString(R.string.tab_search_result), bar.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.tab_favorite), bar.getTabAt(1).getText());
    }
}
