/*
 * Shows the stations of one railway line as a checkable list and records the stations the user
 * ticks. onCreate reads the line from the fragment arguments and fetches the shared selection
 * store and station loader. onViewCreated wires the header search box and two buttons, then asks
 * the loader for the line's stations; when they arrive it builds the adapter, the row click
 * handling and the starting scroll. Each tick or untick is written straight into the shared
 * selection store, while button and search events go to the listener found in onAttach.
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

import androidx.fragment.app.Fragment;

import app.area.search.AreaSearch;
import app.area.search.SearchOptionsStore;
import app.search.adapter.StationAdapter;
import app.android.util.Logger;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.AreaRailway;
import com.calralix.job.arbeit.android.model.AreaStation;

import java.util.ArrayList;

public class StationListFragment extends BaseMenuFragment {

    /**
     * Used only as the tag for the verbose lifecycle logs below.
     */
    private static final String TAG = StationListFragment.class.getSimpleName();

    /**
     * These lifecycle overrides, down to onDestroy, only log a trace after calling the superclass.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.verbose(TAG, "onDestroyView() が呼ばれました");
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
    public void onStop() {
        super.onStop();
        Logger.verbose(TAG, "onStop() が呼ばれました");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.verbose(TAG, "onDestroy() が呼ばれました");
    }

    /**
     * Stays null when neither an ancestor fragment nor the activity implements AreaFilterListener,
     * so every use below checks for null first.
     */
    private AreaFilterListener listener;
    /**
     * Null until the station callback runs, since the adapter is built only from the loaded
     * stations.
     */
    private StationAdapter stationAdapter;
    private SearchOptionsStore selectedAreas;
    private AreaSearch stationLoader;
    /**
     * Supplies the line code for loading, the prefecture code for the starting scroll and the line
     * name for the title.
     */
    private AreaRailway railway;
    private ListView stationListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        selectedAreas = SearchOptionsStore.getInstance(getActivity());
        stationLoader = AreaSearch.getInstance(getActivity());

        // The arguments must hold a serializable AreaRailway under "key_railway"; without
        // arguments this line throws, and a value of another type fails the cast.
        railway = (AreaRailway) getArguments().getSerializable("key_railway");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_station_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The settings button asks the listener to reset; with no listener the tap does nothing.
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
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = layoutInflater.inflate(R.layout.listview_location_searchbox_header, null, false);
        stationListView = (ListView) view.findViewById(R.id.stationListView);
        // The header is added here, before setAdapter runs in the load callback, which keeps it
        // valid on platform versions that need headers added first.
        stationListView.addHeaderView(headerView);

        // The callback reads railway's line code here and prefecture code later, so railway must
        // be non-null by this point; it comes only from the "key_railway" argument read in onCreate.
        stationLoader.loadStations(railway.getLineCode(), new AreaSearch.StationCallback() {
            @Override
            public void onStationsLoaded(ArrayList<AreaStation> stations) {
                // Click handling and the starting scroll are set up only once loading has
                // finished.
                stationAdapter = new StationAdapter(getActivity(), stations);
                stationListView.setAdapter(stationAdapter);
                stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.chk_check);
                        // Positions include the search box header; skip clicks on it
                        if (parent instanceof ListView) {
                            position -= ((ListView) parent).getHeaderViewsCount();
                            if (position < 0) {
                                return;
                            }
                        }
                        // After the header shift, adapter index 0 is the first station; with one
                        // header, a tap at list position 3 reads adapter item 2.
                        StationAdapter.StationItem item = (StationAdapter.StationItem) stationAdapter.getItem(position);
                        // The box's state before the tap decides the action: an unchecked row adds
                        // its station to the store and ends checked, while a checked row removes
                        // it and ends unchecked.
                        if (!checkBox.isChecked()) {
                            selectedAreas.putStation(item.station);
                        } else {
                            selectedAreas.removeStation(item.station);
                        }
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
                // The list starts scrolled to the index the adapter reports for the railway's
                // prefecture code.
                int startPosition = stationAdapter.findPosition(railway.getPrefectureCode());

                stationListView.setSelection(startPosition);
            }
        });
        // The search box row inside the header forwards taps to the listener's onSearch.
        View searchLocation = headerView.findViewById(R.id.viewSearchLocation);
        searchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearch();
                }
            }
        });
    }

    /**
     * These overrides only defer to the superclass; setHasOptionsMenu in onCreate is what lets the
     * menu callbacks be called.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The loop moves up before testing, so this fragment itself is never checked, only its
        // ancestors.
        Fragment parent = this;
        while (parent != null) {
            parent = parent.getParentFragment();
            // The nearest ancestor that implements AreaFilterListener wins when several do.
            if (parent != null && parent instanceof AreaFilterListener) {
                listener = (AreaFilterListener) parent;
                break;
            }
        }
        // The activity is used only when no ancestor fragment implements the interface.
        if (listener == null && activity instanceof AreaFilterListener) {
            listener = (AreaFilterListener) activity;
        }
    }

    @Override
    public CharSequence getTitle(Context context) {
        // The title can be asked for before onCreate has read railway, so null is returned until then.
        if (railway != null) {
            return railway.getLineName();
        }
        return null;
    }
}
