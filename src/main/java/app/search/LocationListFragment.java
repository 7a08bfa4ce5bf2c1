/*
 * Lets the user pick areas within one prefecture from three tabs: a railway list, a city list and
 * a list of past selections, each shown in the same ListView. The prefecture comes from the
 * arguments in onCreate, which starts loading railways and cities through the AreaSearch
 * repository so both adapters fill in the background. onViewCreated adds two header views, picks
 * the adapter and click handler for the current tab, and wires the radio group that swaps tabs.
 * City and history clicks toggle entries in the SearchOptionsStore; railway clicks and the buttons
 * are handed to an AreaFilterListener found in onAttach.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import app.android.util.Logger;
import app.area.search.AreaSearch;
import app.area.search.SearchOptionsStore;
import app.search.adapter.CityListAdapter;
import app.search.adapter.LocationHistoryAdapter;
import app.search.adapter.RailwayListAdapter;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaPrefecture;
import com.calralix.job.arbeit.android.model.AreaRailway;
import com.calralix.job.arbeit.android.model.AreaStation;

import java.util.ArrayList;

//
// 都道府県内の路線・市区町村・履歴から地域を選択するフラグメント
//
public class LocationListFragment extends BaseMenuFragment {
    /**
     * Radio button id of the active tab. It is static, so every instance shares it and it outlives
     * a recreated fragment; onCreate sets it from the arguments and the radio listener overwrites
     * it on each tab change.
     */
    public static int selectedDomain;

    /**
     * Tab asked for under "key_default_fragment" when a prefecture is opened: the railway list.
     */
    public static final int DEFAULT_FRAGMENT = R.id.rb_left;

    private static final String TAG = LocationListFragment.class.getSimpleName();

    private ListView listView;
    private AreaPrefecture prefecture;
    private RailwayListAdapter railwayAdapter;
    private CityListAdapter cityAdapter;
    private LocationHistoryAdapter historyAdapter;
    /**
     * Nearest parent fragment, or else the activity, that implements AreaFilterListener; null
     * after onDetach, which is why every caller checks it.
     */
    private AreaFilterListener listener;
    /**
     * Segment header holding the tab radio group; kept so onViewCreated can reach the group after
     * adding it to the list.
     */
    private View header;
    private AreaSearch repository;
    private SearchOptionsStore selectedAreas;

    /**
     * Rebuilds the history tab from every saved search in the store, oldest index first, keeping
     * only stations and cities of this prefecture and only the first occurrence of each code.
     * Stations and cities are deduplicated separately: history 0 with station S1 and history 1
     * with S1 and city C1 gives the items [S1, C1].
     */
    private void populateSelectedAreas() {
        SearchOptionsStore store = selectedAreas;

        int size = store.getHistorySize();
        ArrayList<String> stations  = new ArrayList<>();
        ArrayList<String> cities    = new ArrayList<>();
        ArrayList<LocationHistoryAdapter.HistoryItem>   items = new ArrayList<>();
        String pref = prefecture.getPrefectureCode();

        for (int h = 0; h < size; h++) {
            ArbeitSearchOptions options = store.getHistory(h);
            for (AreaStation s : options.getStations()) {
                if (!pref.equals(s.getPrefectureCode())) continue;
                if (stations.contains(s.getStationCode())) continue;
                items.add(new LocationHistoryAdapter.HistoryItem(s));
                stations.add(s.getStationCode());
            }
            for (AreaCity city : options.getCities()) {
                if (!pref.equals(city.getPrefectureCode())) continue;
                if (cities.contains(city.getCityCode())) continue;
                items.add(new LocationHistoryAdapter.HistoryItem(city));
                cities.add(city.getCityCode());
            }
        }

        // The adapter does not redraw on setItems alone, so notifyDataSetChanged is needed for the
        // list to show the new items.
        historyAdapter.setItems(items);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Only swaps adapter and click handler; the city data comes from loadCities, which callers run
     * separately or onCreate has already run.
     */
    private void showCityList() {
        listView.setAdapter(cityAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent instanceof ListView) {
                    // ListView positions count the search-box and segment headers, so two is
                    // subtracted to get the adapter index: position 2 is city 0, and taps on a
                    // header come out negative and are ignored.
                    position = position - ((ListView)parent).getHeaderViewsCount();
                    if (position < 0) return;
                }
                CheckBox chk = (CheckBox) view.findViewById(R.id.chk_check);
                AreaCity city = (AreaCity) cityAdapter.getItem(position);
                // The checkbox state before the tap decides whether the city is added to or
                // removed from the store, and the box is flipped only after the store changes.
                if (!chk.isChecked()) {
                    selectedAreas.putCity(city);
                } else {
                    selectedAreas.removeCity(city);
                }
                chk.setChecked(!chk.isChecked());
            }
        });
    }

    /**
     * Shows the history items built by populateSelectedAreas; each item is either a city or a
     * station, marked by isCity.
     */
    private void showMixedList() {
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox chk = (CheckBox) view.findViewById(R.id.chk_check);
                if (parent instanceof ListView) {
                    position = position - ((ListView)parent).getHeaderViewsCount();
                    if (position < 0) return;
                }

                LocationHistoryAdapter.HistoryItem item = (LocationHistoryAdapter.HistoryItem) historyAdapter.getItem(position);
                // Unchecked means not yet selected, so the tap adds the city or station; a checked
                // box means the tap removes it.
                if (!chk.isChecked()) {
                    if (item.isCity) {
                        selectedAreas.putCity(item.city);
                    } else {
                        selectedAreas.putStation(item.station);
                    }
                } else {
                    if (item.isCity) {
                        selectedAreas.removeCity(item.city);
                    } else {
                        selectedAreas.removeStation(item.station);
                    }
                }
                chk.setChecked(!chk.isChecked());
            }
        });
    }

    /**
     * Railway taps change no selection; they pass the tapped railway to the listener, which
     * decides what opens next.
     */
    private void showRailwayList() {
        listView.setAdapter(railwayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent instanceof ListView) {
                    position = position - ((ListView)parent).getHeaderViewsCount();
                    if (position < 0) return;
                }
                if (listener != null) {
                    RailwayListAdapter.RailwayItem item = (RailwayListAdapter.RailwayItem) railwayAdapter.getItem(position);
                    // Logs the 1-based position after the header offset, so the first railway logs
                    // as 1.
                    Logger.infoFormat(TAG, "%d番目が選択", position + 1);
                    listener.onRailwaySelected(item.railway);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.verbose(TAG, "onDestroy() が呼ばれました");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.verbose(TAG, "onDestroyView() が呼ばれました");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener makes clicks that arrive after detach do nothing instead of
        // reaching a detached host.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.verbose(TAG, "onPause() が呼ばれました");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.verbose(TAG, "onResume() が呼ばれました");
    }

    @Override
    public CharSequence getTitle(Context context) {
        // prefecture is set in onCreate, so a title asked for before then is null.
        return prefecture != null ? prefecture.getPrefectureName() : null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.verbose(TAG, "onSaveInstanceState() が呼ばれました");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.verbose(TAG, "onStop() が呼ばれました");
    }

    /**
     * Headers are added here before any show method calls setAdapter, the order ListView needed on
     * older platform versions.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.locationListView);

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        header = inflater.inflate(R.layout.listview_location_segment_header, null, false);
        View searchBoxHeader = inflater.inflate(R.layout.listview_location_searchbox_header, null, false);
        listView.addHeaderView(searchBoxHeader);
        listView.addHeaderView(header);

        // Only chooses the adapter; railway and city data were already requested in onCreate. The
        // rb_right case shows whatever the history adapter already holds, since
        // populateSelectedAreas runs only from the radio listener.
        switch (selectedDomain) {
            case R.id.rb_center:
                showCityList();
                break;
            case R.id.rb_right:
                showMixedList();
                break;
            case R.id.rb_left:
                showRailwayList();
                break;
            default:
                break;
        }

        // btn_setting calls onReset and btn_cancel calls onDone on the listener, if one was found.
        view.findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
        RadioGroup radioGroup = (RadioGroup) header.findViewById(R.id.group);
        // The initial check runs before the listener is set, so restoring the tab does not trigger
        // a reload.
        radioGroup.check(selectedDomain);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Callbacks for a button that is not checked are ignored, so only the newly
                // checked tab is acted on.
                if (!((RadioButton)group.findViewById(checkedId)).isChecked()) return;
                // Each tab swaps its adapter first and then refreshes its data: cities and
                // railways reload through repository callbacks, while history is rebuilt at once
                // from the store.
                switch (checkedId) {
                    case R.id.rb_center:
                        showCityList();
                        loadCities();
                        break;
                    case R.id.rb_right:
                        showMixedList();
                        populateSelectedAreas();
                        break;
                    case R.id.rb_left:
                        showRailwayList();
                        loadRailways();
                        break;
                    default:
                        break;
                }
                // Saved after the switch, and static, so a view created later reopens on this tab.
                selectedDomain = checkedId;
            }
        });

        searchBoxHeader.findViewById(R.id.viewSearchLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearch();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Walks up through the parent fragments from the nearest one and stops at the first that
        // implements AreaFilterListener; if this sits inside A inside B and both implement it, A
        // wins. The activity is used only when no parent matches.
        Fragment f = this;
        while (f != null) {
            f = f.getParentFragment();
            if (f == null) break;

            if (f instanceof AreaFilterListener) {
                listener = (AreaFilterListener)f;
                break;
            }
        }
        if (listener == null && activity instanceof AreaFilterListener) {
            listener = (AreaFilterListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data is loaded here and not in onViewCreated, so it is requested once per fragment
        // instance rather than on every view recreation.
        setHasOptionsMenu(true);

        repository = AreaSearch.getInstance(getActivity());
        selectedAreas = SearchOptionsStore.getInstance(getActivity());

        // Requires an arguments bundle holding an AreaPrefecture under "key_pref"; loadRailways,
        // loadCities, the history filter and getTitle all read it.
        prefecture = (AreaPrefecture)getArguments().getSerializable("key_pref");
        railwayAdapter = new RailwayListAdapter(getActivity(), new ArrayList<>());
        cityAdapter = new CityListAdapter(getActivity(), new ArrayList<>());
        historyAdapter = new LocationHistoryAdapter(getActivity(), new ArrayList<>());
        // Both lists are requested whichever tab opens first, so switching to the other tab
        // already finds its data in the adapter.
        loadRailways();
        loadCities();
        // Only rb_center selects the city tab; any other value, including 0 for a missing key,
        // opens the railway tab.
        if (getArguments().getInt("key_default_fragment") == R.id.rb_center) {
            selectedDomain = R.id.rb_center;
        } else {
            selectedDomain = R.id.rb_left;
        }

    }

    private void loadCities() {
        // The callback replaces the adapter's whole city list with the result and redraws it.
        repository.loadCitiesByPrefecture(prefecture.getPrefectureCode(), new AreaSearch.CityCallback() {
            @Override
            public void onCitiesLoaded(ArrayList<AreaCity> cities) {
                LocationListFragment.this.cityAdapter.setCities(cities);
                LocationListFragment.this.cityAdapter.notifyDataSetChanged();
            }
        });
    }
    private void loadRailways() {
        // Same pattern as loadCities: the railway list in the adapter is replaced with the
        // callback's result and redrawn.
        repository.loadRailways(prefecture.getPrefectureCode(), new AreaSearch.RailwayCallback() {
            @Override
            public void onRailwaysLoaded(ArrayList<AreaRailway> railways) {
                LocationListFragment.this.railwayAdapter.setRailways(railways);
                LocationListFragment.this.railwayAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold locationListView, btn_setting and btn_cancel, which onViewCreated
        // looks up by id.
        return inflater.inflate(R.layout.fragment_location_list, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
