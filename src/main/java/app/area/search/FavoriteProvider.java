/*
 * Keeps the user's favorites as a list serialized to the app file "Favorite.dat", and separately
 * holds the job details loaded for them, which it serves as a JobSource. Every add or remove
 * rewrites the whole file. search reuses a JobListProvider while it has a request in flight and
 * otherwise makes a new one. It then appends each returned page to items and carries that page's
 * PagingInfo forward, which getQuerySuffix uses to ask for the next ten. Favorites and items are
 * matched by aid throughout.
 */
package app.area.search;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calralix.job.arbeit.android.model.Favorite;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import app.area.search.JobSource;
import app.jobtype.JobDetail;
import app.android.util.Logger;

public class FavoriteProvider implements JobSource {

    private static Object lock = new Object();

    private static FavoriteProvider instance;

    private Context context;
    private ArrayList<Favorite> favorites;
    private ArrayList<JobDetail> items;
    /**
     * Null before the first page and again after reset; otherwise it holds the paging of the last
     * successful response.
     */
    PagingInfo paging;
    /**
     * Becomes true after the first non-empty search result and is never set back to false.
     */
    private boolean searched = false;
    // The provider of the last search; its pending request keeps a second one from starting.
    private JobListProvider jobListProvider;

    public static FavoriteProvider getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new FavoriteProvider(context);
            }
            return instance;
        }
    }

    private FavoriteProvider(Context context) {
        this.context = context;
        favorites = loadFavorites(context);
        items = new ArrayList<JobDetail>();
    }

    /**
     * If the file is missing or fails to read, the exception is logged and the fresh empty list is
     * returned.
     */
    private static ArrayList<Favorite> loadFavorites(Context context) {
        ArrayList<Favorite> favorites = new ArrayList<Favorite>();
        try (FileInputStream is = context.openFileInput("Favorite.dat");
             ObjectInputStream ois = new ObjectInputStream(is)) {
            favorites = (ArrayList<Favorite>) ois.readObject();
            if (favorites != null) {
                // Drop stored entries that have no aid
                Iterator<Favorite> iterator = favorites.iterator();
                while (iterator.hasNext()) {
                    Favorite favorite = iterator.next();
                    // Null entries are kept; only entries whose aid is null are dropped.
                    if (favorite != null && favorite.getAid() == null) {
                        iterator.remove();
                    }
                }
            }
            Logger.verbose("FavoriteProvider", String.valueOf(favorites.size()));
        } catch (Exception e) {
            Logger.verbose("FavoriteProvider", "Error");
        }
        return favorites;
    }

    private static void saveFavorites(Context context, ArrayList<Favorite> favorites) {
        // MODE_PRIVATE replaces the whole file. A write failure is only logged and leaves the
        // in-memory list as it is.
        try (FileOutputStream fos = context.openFileOutput("Favorite.dat", Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(favorites);
        } catch (Exception e) {
            Logger.verbose("FavoriteProvider", "Error");
        }
    }

    private JobDetail findItem(String aid) {
        for (JobDetail item : items) {
            if (item.getAid().equals(aid)) {
                return item;
            }
        }
        return null;
    }

    public void addFavorite(Favorite value, JobDetail item) {
        // The item is prepended only if no loaded item has the same aid.
        if(findItem(item.getAid()) == null){
            items.add(0, item);
        }
        boolean replaced = false;
        // Replacing in place keeps the favorite's position. For example, with favorites [A, B] and
        // a new B', B' is inserted at 1 to give [A, B', B], and removing index 2 leaves [A, B'].
        for (int i = 0; i < favorites.size(); i++) {
            if (item.getAid().equals(favorites.get(i).getAid())) {
                favorites.add(i, value);
                favorites.remove(i + 1);
                replaced = true;
            }
        }
        // A favorite not already present goes to the front of the list.
        if (!replaced) {
            favorites.add(0, value);
        }
        saveFavorites(context, favorites);
    }

    /**
     * For example, aids a1 and b2 give "aid=a1,b2". There must be at least one favorite, because
     * with none the substring end is -1 and the call throws.
     */
    public String buildAidQuery() {
        StringBuilder result = new StringBuilder();
        for (Favorite data : favorites) {
            result.append(data.getAid()).append(",");
        }
        return "aid=" + result.substring(0, result.length() - 1);
    }

    public String getQuerySuffix() {
        if (paging != null) {
            // Pages are ten items each, and sn starts from the next index reported by the last
            // page, or 0 before the first page.
            return "&n=10&sn=" + paging.nextIndex;
        }
        return "&n=10&sn=0";
    }


    /**
     * Returns a 1-based position, so an aid at index 2 gives 3, and 0 means the aid was not found.
     * getItemAid takes the same 1-based position.
     */
    public int positionOf(String aid) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAid().equals(aid)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Returns the status of the first favorite with this aid, or 0 if the aid is not a favorite.
     */
    public int getFavoriteFlag(String aid) {
        for (int i = 0; i < favorites.size(); i++) {
            if (aid.equals(favorites.get(i).getAid())) {
                return favorites.get(i).getStatus();
            }
        }
        return 0;
    }

    public int getFavoriteCount() {
        if (favorites == null) {
            return 0;
        }
        return favorites.size();
    }

    public void clearAll() {
        favorites.clear();
        items.clear();

        saveFavorites(context, favorites);
    }

    public void removeFavorite(String aid) {
        for (int i = 0; i < favorites.size(); i++) {
            if (aid.equals(favorites.get(i).getAid())) {
                favorites.remove(i);
            }
        }
        // When no item has the aid, findItem returns null and remove(null) removes nothing unless
        // items holds a null.
        items.remove(findItem(aid));

        saveFavorites(context, favorites);
    }

    public void removeFavorites(ArrayList<String> aids) {
        for (String aid : aids) {
            for (int i = 0; i < favorites.size(); i++) {
                if (aid.equals(favorites.get(i).getAid())) {
                    favorites.remove(i);
                }
            }
            items.remove(findItem(aid));
        }
        saveFavorites(context, favorites);
    }

    public boolean isFavorite(String aid) {
        for (int i = 0; i < favorites.size(); i++) {
            if (aid.equals(favorites.get(i).getAid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JobDetail getItem(int index) {
        JobDetail detail = items.get(index);
        return detail;
    }

    public void reset() {
        paging  = null;
    }

    public String getItemAid(int position) {
        // The position is 1-based as returned by positionOf, so position 0 throws.
        return items.get(position - 1).getAid();
    }

    public boolean canLoadMore() {
        // Always true before the first page has been loaded.
        return paging == null || paging.hasMorePages();
    }

    public boolean isSearched() {
        return searched;
    }

    public boolean isFavoriteFull() {
        // The cap is 50 favorites. addFavorite does not check it itself.
        if (favorites.size() >= 50) {
            return true;
        }
        return false;
    }

    public static interface SearchCallback {
        public void onSearchError(FavoriteProvider provider, VolleyError error);

        public void onSearchSuccess(FavoriteProvider provider);
    }

    public boolean search(final SearchCallback callback) {

        // A provider whose request has finished is replaced, so each new search starts from a
        // fresh JobListProvider.
        if (jobListProvider == null || jobListProvider.pendingRequest == null) {
            jobListProvider = new JobListProvider(context);
        }
        return jobListProvider.requestSavedSearch(new JobListProvider.JobListener() {
            @Override
            public void onError(JobListProvider provider, VolleyError error) {
                if (callback != null) {
                    callback.onSearchError(FavoriteProvider.this, error);
                }
            }

            @Override
            public void onSuccess(JobListProvider provider) {
                // Null paging means a first page, or the first page after reset, so the previous
                // items are replaced rather than extended.
                if (FavoriteProvider.this.paging == null) {
                    items.clear();
                }
                // Paging is taken over before the checks below, so even an error or an empty
                // response advances it.
                FavoriteProvider.this.paging = provider.paging;

                // A non-zero error flag and a zero total are both reported through onSearchError,
                // each with its own message, and items are left untouched.
                if (FavoriteProvider.this.paging.errorFlag != 0) {
                    if (callback != null) {
                        callback.onSearchError(FavoriteProvider.this, new VolleyError("ネットワークエラー"));
                    }
                } else if (provider.paging.total == 0) {
                    if (callback != null) {
                        callback.onSearchError(FavoriteProvider.this, new VolleyError("error_no_search_result"));
                    }
                } else {
                    ArrayList<JobDetail> list = new ArrayList<JobDetail>();
                    for (int i = 0; i < provider.getCount(); i++) {
                        list.add(provider.getItem(i));
                    }

                    // Each page is appended after the pages already loaded.
                    items.addAll(list);

                    if (callback != null) {
                        callback.onSearchSuccess(FavoriteProvider.this);
                    }

                    if (searched == false) {
                        searched = true;
                    }
                }
            }
        });
    }
}
