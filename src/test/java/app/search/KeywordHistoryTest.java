/*
 * Drives the free-word keyword screen that SearchOptionsActivity opens, and checks how typed and
 * chosen keywords are kept in SearchHistoryProvider and offered back. The fields hold the options
 * screen, its list, the free-word row's position and the last started request. With them,
 * openKeywords, waitForOffered and returnTo carry out one round trip: tap the row, build the
 * keyword screen from the started intent, act on it, then feed its result back with receiveResult.
 * First, MainActivity copies free words from saved searches into the history. At the end, the test
 * holds back AsyncTask saves to check the cap of 50.
 */
package app.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.android.util.AppPrefs;
import app.area.search.SearchHistoryProvider;
import app.area.search.SearchOptionsStore;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.ui.SearchKeywordHistoryActivity;
import com.calralix.job.arbeit.android.ui.SearchOptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The keyword screen that the options list's free-word row opens (request 1002). One
 * test method: the keyword history is kept for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class KeywordHistoryTest {

    private SearchOptionsActivity options;
    private ListView rows;
    /**
     * This starts at 0 and is moved forward until the row holding keyword_text is found.
     */
    private int keywordRow;
    /**
     * openKeywords keeps this request so that returnTo answers that same request.
     */
    private ShadowActivity.IntentForResult started;

    private SearchKeywordHistoryActivity openKeywords(String current) {
        rows.performItemClick(rows.getAdapter().getView(keywordRow, null, rows), keywordRow, keywordRow);
        started = shadowOf(options).getNextStartedActivityForResult();
        // The current free word reaches the keyword screen under the same extra key that the
        // result uses.
        assertEquals(current, started.intent.getStringExtra("search_keyword_history_result_keyword"));
        return Robolectric.buildActivity(SearchKeywordHistoryActivity.class, started.intent).setup().get();
    }

    private static void waitForOffered(SearchKeywordHistoryActivity screen, String... words) {
        ListView list = screen.findViewById(R.id.listView);
        // Filtering runs asynchronously, so the offered list is rebuilt on each poll. Comparing
        // with equals means both order and count must match.
        waitUntil(() -> {
            List<String> offered = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                offered.add((String) list.getAdapter().getItem(i));
            }
            return offered.equals(Arrays.asList(words));
        });
    }

    /** Hands the keyword screen's result to the options screen; returns the free-word row's text. */
    private String returnTo(SearchKeywordHistoryActivity screen, String keyword) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(keyword, result.getStringExtra("search_keyword_history_result_keyword"));
        // The options screen handles the result and rebinds its rows. A freshly built row view
        // therefore shows the new free word.
        shadowOf(options).receiveResult(started.intent, Activity.RESULT_OK, result);
        return ((TextView) rows.getAdapter().getView(keywordRow, null, rows).findViewById(R.id.keyword_text)).getText().toString();
    }

    @Test
    public void typedKeywordsAreKeptAndOfferedNewestFirst() {
        // Searches saved before there was a keyword history: MainActivity's check offers their free words.
        Context app = RuntimeEnvironment.getApplication();
        // MainActivity's check reads this stored version, and with this value it copies the free
        // words of saved searches into the keyword history.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("UpdatedVersion", "2.3.0").commit();
        // The empty word is saved as a search but is not copied into the history. The history ends
        // up as カフェ then 倉庫, newest first.
        for (String word : new String[] {"倉庫", "", "カフェ"}) {
            SearchOptionsStore.getInstance(app).getCurrent().setFreeWord(word);
            SearchOptionsStore.getInstance(app).saveCurrent();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("カフェ", "倉庫"), SearchHistoryProvider.getInstance(main).getHistory());

        shadowOf(main).clickMenuItem(R.id.search);
        options = Robolectric.buildActivity(SearchOptionsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent)
                .setup().get();
        rows = options.findViewById(R.id.listView);
        // The free-word row's position depends on how the options list is laid out, so the test
        // searches for it instead of fixing a number.
        while (rows.getAdapter().getView(keywordRow, null, rows).findViewById(R.id.keyword_text) == null) {
            keywordRow++;
        }

        // The screen opens with the current free word and offers the kept ones that contain it.
        SearchKeywordHistoryActivity screen = openKeywords("カフェ");
        // Only カフェ contains the current word カフェ, so 倉庫 is not offered.
        waitForOffered(screen, "カフェ");
        EditText edit = screen.findViewById(R.id.search_edit);
        edit.setText("駅チカ");
        // The IME search action returns the typed word even though it is not in the offered list,
        // and the word joins the history.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("駅チカ", returnTo(screen, "駅チカ"));

        // Cleared, it offers all, newest first; a chosen one moves to the front.
        screen = openKeywords("駅チカ");
        screen.findViewById(R.id.clear_edit).performClick();
        // With the box cleared, all three words are offered, led by the just-added 駅チカ.
        waitForOffered(screen, "駅チカ", "カフェ", "倉庫");
        ((EditText) screen.findViewById(R.id.search_edit)).setText("倉");
        // The single character 倉 matches only 倉庫.
        waitForOffered(screen, "倉庫");
        ListView list = screen.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("倉庫", returnTo(screen, "倉庫"));
        // Choosing 倉庫 moves it to the front of the comma-joined preference string. The save runs
        // in the background, so the test waits for it.
        waitUntil(() -> AppPrefs.getSearchKeywordHistory(main).equals("倉庫,駅チカ,カフェ"));

        // An empty keyword clears the free word and is not kept.
        screen = openKeywords("倉庫");
        edit = screen.findViewById(R.id.search_edit);
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        returnTo(screen, "");
        assertEquals("", SearchOptionsStore.getInstance(main).getCurrent().getFreeWord());
        // Submitting the empty keyword leaves the history's words and order as they were.
        assertEquals(Arrays.asList("倉庫", "駅チカ", "カフェ"), SearchHistoryProvider.getInstance(main).getHistory());

        // 49 more words before the first save runs: it sees 52 and keeps the 50 newest.
        List<Runnable> saves = new ArrayList<>();
        // The executor collects each AsyncTask runnable instead of running it, so all 49 additions
        // queue their saves without any save running yet.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        for (int i = 1; i <= 49; i++) {
            SearchHistoryProvider.getInstance(main).addHistory("w" + i);
        }
        // The first queued save sees 52 words: w49 down to w1, then 倉庫, 駅チカ and カフェ. Keeping the
        // 50 newest drops 駅チカ and カフェ, which leaves 倉庫 last at index 49.
        saves.forEach(Runnable::run);
        List<String> kept = SearchHistoryProvider.getInstance(main).getHistory();
        assertEquals(50, kept.size());
        assertEquals("倉庫", kept.get(49));
        // After all the queued saves have run, the stored preference string equals the kept list
        // joined with commas.
        assertEquals(String.join(",", kept), AppPrefs.getSearchKeywordHistory(main));
    }
}
