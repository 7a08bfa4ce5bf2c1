package app.android.util;

import android.content.Context;

import app.area.search.SearchHistoryProvider;
import app.area.search.SearchOptionsStore;

/**
 * Fills an empty keyword history, which the keyword screen offers as suggestions, with the
 * free words of the saved search history.
 */
public class SuggestionKeywordChecker {

    private final Context context;

    public SuggestionKeywordChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True only while the keyword history is empty.
     */
    public boolean needsCheck() {
        return SearchHistoryProvider.getInstance(context).getHistory().isEmpty();
    }

    /**
     * Oldest search first, so the newest free word ends up at the front of the history.
     */
    public void check() {
        SearchOptionsStore store = SearchOptionsStore.getInstance(context);
        SearchHistoryProvider history = SearchHistoryProvider.getInstance(context);
        // Index getHistorySize() - 1 is taken as the oldest search.
        for (int i = store.getHistorySize() - 1; i >= 0; i--) {
            String word = store.getHistory(i).getFreeWord();
            // A search with a null or empty free word adds nothing.
            if (word != null && word.length() > 0) {
                history.addHistory(word);
            }
        }
    }
}
