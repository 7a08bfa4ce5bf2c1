/*
 * Searches stations and cities by free-text keyword and lets the user toggle each result in the
 * shared SearchOptionsStore. Every change to the keyword in the action-bar SearchView or to the
 * domain radio group calls startSearch, which runs at most one SearchTask at a time and keeps at
 * most one queued task. When a task finishes, onSearchFinished either shows its results or, if a
 * newer search was queued, discards them and runs the queued one. updateVisibility derives the
 * loading and not-found views from whether a task is running and whether the keyword is empty.
 * Keyword and domain survive recreation through the saved-instance state.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import app.area.search.AreaSearch;
import app.area.search.SearchOptionsStore;
import app.search.adapter.SearchResultAdapter;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaStation;

import java.util.List;

public class LocationSearchFragment extends Fragment {

    /**
     * Task currently running; non-null means the loading view is shown and new searches are queued
     * instead of started.
     */
    private SearchTask searchTask;
    /**
     * At most one queued search; a newer keyword replaces the queued task, so only the latest
     * request runs next.
     */
    private SearchTask pendingTask;
    private RadioGroup domainGroup;
    private ListView resultList;
    private ViewGroup notFoundView;
    private ViewGroup loadingView;

    private SearchView searchView;
    /**
     * Last keyword typed; restored into the SearchView and saved in onSaveInstanceState.
     */
    private String keyword;
    // 1: cities, 2: stations, otherwise both
    private int domain;
    private AreaSearch repository;
    private SearchResultAdapter resultAdapter;
    private SearchOptionsStore selectedAreas;

    private void setupSearchView(MenuItem item) {
        // The SearchView is the menu item's action view, so it exists only after the options menu
        // is created, which can be after onViewCreated.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getResources().getString(R.string.freeword_search_hint));
        searchView.setIconified(false);
        searchView.setFocusable(true);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return LocationSearchFragment.this.onKeywordChanged(newText);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return LocationSearchFragment.this.hideKeyboard(query);
            }
        });
        // false sets the text without submitting; the listener is already attached, so
        // onKeywordChanged still reruns the search for the restored keyword.
        if (keyword != null)
            searchView.setQuery(keyword, false);
        searchView.requestFocusFromTouch();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        );

    }

    /**
     * An empty or null keyword cancels the running task, drops any queued one and clears the
     * results. Otherwise a fresh task starts at once when idle, or is queued with its params when
     * busy. Typing a, ab, abc quickly runs a, queues ab, then replaces it with abc; when a
     * finishes, its results are discarded and abc runs.
     */
    private void startSearch(String keyword, int domain) {
        if (keyword == null || "".equals(keyword)) {
            SearchTask task = searchTask;
            if (task != null) {
                // Both slots are nulled right here, so the onCancelled callback that follows fails
                // the guard in onSearchCancelled and changes nothing.
                task.cancel(true);
                pendingTask   = null;
                searchTask    = null;
            }
            resultAdapter.setResults(null);
        } else {
            // A new SearchTask is built for each search because an AsyncTask can execute only
            // once.
            SearchTask task = new SearchTask();
            SearchParams params = new SearchParams(keyword, domain);
            if (searchTask == null) {
                resultAdapter.setResults(null);
                searchTask = task;
                searchTask.execute(params);
            } else {
                task.setParams(params);
                pendingTask = task;
            }
        }
        updateVisibility();
    }

    private void updateVisibility() {
        // Prefers the live SearchView text and falls back to the stored keyword while the menu is
        // not yet built.
        String keyword = this.searchView != null ? this.searchView.getQuery().toString() : this.keyword;

        // Three states: a running search shows loading; an empty keyword shows neither view; a
        // keyword with no running search shows the not-found view, which the list's empty-view
        // handling is expected to hide behind any results.
        if (searchTask != null) {
            loadingView.setVisibility(View.VISIBLE);
            notFoundView.setVisibility(View.INVISIBLE);
        } else if (keyword == null || "".equals(keyword)) {
            loadingView.setVisibility(View.INVISIBLE);
            notFoundView.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            notFoundView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.location_freeword, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // setupSearchView runs only if the inflated menu holds the search item.
        if (item != null) {
            setupSearchView(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and nulling both slots makes any late callback from this task fail the
        // identity guards.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = null;
        pendingTask = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same keys in onCreate.
        outState.putString("STATE_KEYWORD", keyword);
        outState.putInt("STATE_DOMAIN", domain);
    }

    /**
     * The activity hears only about additions; removals in onResultClick call no listener.
     */
    public interface LocationSelectionListener {
        void notifySelectionChanged();
    }

    private static class SearchParams {
        public String keyword;
        public int domain;

        public SearchParams(String keyword, int domain) {
            this.keyword = keyword;
            this.domain = domain;
        }
    }

    protected void onResultClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is used as an adapter index directly, since this list adds no header views.
        AreaSearch.ScoredResult result = (AreaSearch.ScoredResult) resultAdapter.getItem(position);
        if (result == null) return;
        SearchResultAdapter.ViewHolder holder = (SearchResultAdapter.ViewHolder) view.getTag();

        // type 1: station, type 2: city
        if (result.getType() == AreaSearch.ScoredResult.ITEM_TYPE_STATION) {
            AreaStation station = result.getStation();
            // The store, not the checkbox, decides whether the tap adds or removes, and the
            // checkbox in the row's ViewHolder is then set to match.
            if (selectedAreas.hasStation(station)) {
                selectedAreas.removeStation(station);
                holder.checkBox.setChecked(false);
            } else {
                selectedAreas.putStation(station);
                holder.checkBox.setChecked(true);
                if (getActivity() instanceof LocationSelectionListener)
                    ((LocationSelectionListener) getActivity()).notifySelectionChanged();
            }
        } else if (result.getType() == AreaSearch.ScoredResult.ITEM_TYPE_CITY) {
            AreaCity city = result.getCity();
            if (selectedAreas.hasCity(city)) {
                selectedAreas.removeCity(city);
                holder.checkBox.setChecked(false);
            } else {
                selectedAreas.putCity(city);
                holder.checkBox.setChecked(true);
                if (getActivity() instanceof LocationSelectionListener)
                    ((LocationSelectionListener) getActivity()).notifySelectionChanged();
            }
        }
    }
    protected void onDomainChanged(RadioGroup group, int selId) {
        // Maps the radio id to the domain codes used by SearchTask; an unknown id falls back to 0
        // (both), and the current keyword is searched again in the new domain.
        switch (selId) {
            case R.id.radioButtonDomainCity:
                domain = 1;
                break;
            case R.id.radioButtonDomainStation:
                domain = 2;
                break;
            case R.id.radioButtonDomainAll:
            default:
                domain = 0;
                break;
        }
        startSearch(keyword, domain);
    }

    protected boolean onKeywordChanged(String newText) {
        this.keyword = newText;
        startSearch(keyword, domain);
        // Returning false leaves the SearchView's own default handling in place.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        domainGroup = (RadioGroup)view.findViewById(R.id.radioGroupDomain);
        resultList  = (ListView)view.findViewById(R.id.listView);
        ViewGroup emptyView = (ViewGroup)view.findViewById(R.id.emptyView);
        loadingView = (ViewGroup)view.findViewById(R.id.loadingView);
        notFoundView= (ViewGroup)view.findViewById(R.id.notFoundView);

        resultList.setEmptyView(emptyView);

        resultList.setAdapter(resultAdapter);
        // The radio button is set from the restored domain before the listener is attached, so
        // this does not start a search.
        switch (domain) {
            case 1:
                domainGroup.check(R.id.radioButtonDomainCity);
                break;
            case 2:
                domainGroup.check(R.id.radioButtonDomainStation);
                break;
            default:
                domainGroup.check(R.id.radioButtonDomainAll);
                break;
        }

        domainGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onDomainChanged(group, checkedId);
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onResultClick(parent, view, position, id);
            }
        });

        // Runs before the SearchView exists, so the stored keyword decides the views' initial
        // state.
        updateVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location_freeword, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    protected boolean hideKeyboard(String query) {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Returning true marks the submit as handled; no search starts here, since one already
        // runs on every text change.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        repository = AreaSearch.getInstance(getActivity());
        resultAdapter = new SearchResultAdapter(getActivity());
        selectedAreas = SearchOptionsStore.getInstance(getActivity());

        // A fresh start searches nothing in both domains; otherwise the saved keyword and domain
        // come back, and the keyword may be null if none was saved.
        if (savedInstanceState == null) {
            keyword = "";
            domain  = 0;
        } else {
            keyword = savedInstanceState.getString("STATE_KEYWORD");
            domain = savedInstanceState.getInt("STATE_DOMAIN");
        }
    }

    /**
     * Runs one repository search off the main thread. A task started by execute(params) takes its
     * params from the argument; a queued task started by execute() with no arguments uses those
     * stored by setParams.
     */
    public class SearchTask extends AsyncTask<SearchParams, Void, List<AreaSearch.ScoredResult> > {
        private SearchParams params;
        @Override
        protected List<AreaSearch.ScoredResult> doInBackground(SearchParams... args) {
            List<AreaSearch.ScoredResult> results = null;
            SearchParams params;

            if (args == null || args.length == 0) {
                params = this.params;
            } else {
                params = args[0];
                this.params = params;
            }
            // With no params the task returns null, which onSearchFinished passes on as null
            // results.
            if (params == null) return null;

            switch (params.domain) {
                case 1:
                    results = repository.searchCities(params.keyword);
                    break;

                case 2:
                    results = repository.searchStations(params.keyword);
                    break;

                default:
                    results = repository.searchAll(params.keyword);
            }
            return results;
        }

        @Override
        protected void onPostExecute(final List<AreaSearch.ScoredResult> results) {
            // onPostExecute runs on the main thread, so onSearchFinished can touch the adapter and
            // views directly.
            super.onPostExecute(results);
            onSearchFinished(this, results);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears both slots while this task is still the current one, so a cancel also
            // discards any queued search.
            LocationSearchFragment.this.onSearchCancelled(this);
        }

        public void setParams(SearchParams params) { this.params = params; }
    }

    protected void onSearchCancelled(SearchTask task) {
        // A late callback of a task that a newer search has replaced leaves that search alone.
        if (searchTask != task) return;
        // Clearing searchTask lets updateVisibility drop the loading view.
        this.searchTask = null;
        this.pendingTask = null;

        updateVisibility();
    }
    /**
     * The identity guard ignores results from a task already replaced or cancelled. With nothing
     * queued, the results are shown and the fragment goes idle; otherwise these results are
     * dropped unseen and the queued task becomes current, so the loading view stays up.
     */
    protected void onSearchFinished(SearchTask task, List<AreaSearch.ScoredResult> results) {
        if (searchTask != task) return;
        SearchTask pendingTask = this.pendingTask;
        if (pendingTask == null) {
            resultAdapter.setResults(results);
            this.searchTask = null;
            updateVisibility();
        } else {
            // run the queued search with its stored params
            this.searchTask = pendingTask;
            this.pendingTask = null;
            searchTask.execute();
        }
    }
}
