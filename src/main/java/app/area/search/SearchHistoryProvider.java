/*
 * Keeps recent search keywords newest first. They are loaded from a comma-joined preference string
 * and written back by an AsyncTask after each addition, which also trims the list to 50 words.
 * addHistory moves a repeated word to the front. getHistory and filterHistory return new lists, so
 * callers never hold the shared one. Every access shares the provider's lock with the save task.
 */
package app.area.search;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import app.android.util.AppPrefs;
import app.android.util.Logger;

public class SearchHistoryProvider {

    private static Object lock = new Object();

    private static SearchHistoryProvider instance;

    private Context context;
    private ArrayList<String> history;

    public static SearchHistoryProvider getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new SearchHistoryProvider(context);
            }
            return instance;
        }
    }

    private SearchHistoryProvider(Context context) {
        this.context = context;
        history = loadHistory(context);
    }

    private static ArrayList<String> loadHistory(Context context) {
        Logger.debug("ReadInfoProvider", "loadData start");

        String str = AppPrefs.getSearchKeywordHistory(context);

        ArrayList<String> ret = new ArrayList<>();
        // An empty stored string gives an empty list; otherwise "a,b" gives [a, b].
        if (str.length() <= 0) {
            return ret;
        }

        String[] words = str.split(",");
        if (words != null && words.length > 0) {
            for (int i = 0; i < words.length; ++i) {
                ret.add(words[i]);
            }
        }

        return ret;
    }

    private class SaveHistoryTask extends AsyncTask<String, Integer, Integer> {

        private Context context;
        public SaveHistoryTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... params) {
            StringBuilder builder = new StringBuilder();
            // The list is shared with the main thread, which adds and filters while this runs.
            synchronized (SearchHistoryProvider.this) {
                int count = history.size();
                // From the end, so each removal leaves the lower indexes in place.
                for (int i = count - 1; i >= 50; --i) {
                    history.remove(i);
                }

                for (String word : history) {
                    builder.append(word);
                    builder.append(",");
                }
            }

            // The join has no trailing comma, and an empty list is stored as an empty string.
            String str = "";
            if (builder.toString().length() > 0) {
                str = builder.substring(0, builder.length() - 1);
            }

            AppPrefs.setSearchKeywordHistory(context, str);

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

    public synchronized ArrayList<String> getHistory() {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(history);
        return result;
    }

    public synchronized void addHistory(String word) {
        // For example, with [b, a, c], adding a gives [a, b, c], with no duplicate left behind.
        if (history.contains(word)) {
            int position = history.indexOf(word);
            history.remove(position);
        }

        history.add(0, word);
        // A save follows every addition, including one that only reorders the list.
        new SaveHistoryTask(context).execute("");
    }

    public synchronized ArrayList<String> filterHistory(String word) {
        ArrayList<String> filtered = new ArrayList<>();
        if (history != null && word != null) {
            ArrayList<String> clonedList = (ArrayList<String>)history.clone();
            for (String w : clonedList) {
                // This is a case-sensitive substring match, so an empty word matches every entry.
                if (w.indexOf(word) != -1) {
                    filtered.add(w);
                }
            }
        }

        return filtered;
    }
}
