package com.calralix.job.arbeit.android;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;

import app.jobtype.JobDetail;

import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsWithTwoTabsAndShowsTheFirstResultPage() {
        MainActivity activity = start();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals(activity.getString(R.string.tab_search_result), bar.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.tab_favorite), bar.getTabAt(1).getText());

        PullAndLoadListView list = activity.findViewById(R.id.listView);
        ListView rows = list.getRefreshableView();
        int headers = rows.getHeaderViewsCount();
        // At least header count plus one extra row, so a lone footer row does not end the wait.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > headers + 1);
        // default options (afe28=1, aem=10): 21 jobs, the first page holds 10
        assertEquals(10, rows.getAdapter().getCount() - headers - rows.getFooterViewsCount());
        assertEquals("駅チカのカフェでホールスタッフ募集", ((JobDetail) rows.getAdapter().getItem(headers)).getTitle());
        // The title is the total count with a leading space.
        assertEquals(" 21件", bar.getTitle().toString());
    }

    // SaveData.dat, the search history as SearchOptionsStore keeps it
    private void writeHistory() throws Exception {
        // reset() gives the default options, the one entry the history holds.
        ArbeitSearchOptions options = new ArbeitSearchOptions();
        options.reset();
        ArrayList<ArbeitSearchOptions> history = new ArrayList<>();
        history.add(options);
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("SaveData.dat", 0))) {
            out.writeObject(history);
        }
    }

    private int historySize() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("SaveData.dat"))) {
            // The file holds a serialized list, and only its size is checked.
            return ((List<?>) in.readObject()).size();
        }
    }

    @Test
    public void firstRunOfThisVersionResetsTheSearchHistoryOnce() throws Exception {
        writeHistory();
        start();
        // The first start stores the running version under UpdatedVersion and empties the history.
        assertEquals("2.3.0", prefs.getString("UpdatedVersion", null));
        assertEquals(0, historySize());

        // later starts of the same version keep the history
        writeHistory();
        // UpdatedVersion now matches, so the history written again is left alone.
        start();
        assertEquals(1, historySize());
    }

    @Test
    public void releaseNoteShownOnlyWhenTheStoredVersionDiffers() {
        // first install: nothing stored, no note; the installed version is stored
        assertNull(start().getSupportFragmentManager().findFragmentByTag("releaseNote"));
        // "1.0" is the versionName this test build reports.
        assertEquals("1.0", prefs.getString("VersionName", null));
        // same version again: no note
        assertNull(start().getSupportFragmentManager().findFragmentByTag("releaseNote"));
        // an update from 0.9: the note with the new version in its title
        prefs.edit().putString("VersionName", "0.9").commit();
        MainActivity activity = start();
        DialogFragment note = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("releaseNote");
        assertTrue(note.getDialog().isShowing());
        TextView title = note.getDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        // The title is the release-note title, then "：v" and the new version.
        assertEquals(activity.getString(R.string.release_note_title) + "：v1.0", title.getText().toString());
        assertEquals("1.0", prefs.getString("VersionName", null));
    }
}
