/*
 * Lists prefectures below a location-search header row. It reports a tapped prefecture, or a tap
 * on the header's location item, to an AreaFilterListener. The prefectures are requested from
 * AreaSearch in onCreate and arrive through loadCallback, which fills the adapter. onAttach finds
 * the listener by walking up the parent fragments and falls back to the activity, and onDetach
 * drops it.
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
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.android.util.Logger;
import app.area.search.AreaSearch;
import app.search.adapter.PrefectureListAdapter;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.AreaPrefecture;

import java.util.ArrayList;

/**
 * 都道府県一覧選択フラグメント
 */
public class PrefectureListFragment extends BaseMenuFragment {

    private static final String TAG = PrefectureListFragment.class.getSimpleName();

    private ListView prefListView;
    private AreaSearch prefectureLoader;
    private PrefectureListAdapter prefectureAdapter;
    /**
     * When loading completes, replaces the adapter's list and tells the list view to redraw.
     */
    private AreaSearch.PrefectureCallback loadCallback = new AreaSearch.PrefectureCallback() {
        @Override
        public void onPrefecturesLoaded(ArrayList<AreaPrefecture> prefectures) {
            prefectureAdapter.setPrefectures(prefectures);
            prefectureAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Receives selections. It is null when no ancestor fragment or activity implements
     * AreaFilterListener, and then every tap is ignored.
     */
    private AreaFilterListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        prefectureLoader = AreaSearch.getInstance(getActivity());
        prefectureLoader.loadPrefectures(loadCallback);

        // Starts empty. Rows appear once loadCallback supplies the prefectures.
        prefectureAdapter = new PrefectureListAdapter(getActivity(), new ArrayList<AreaPrefecture>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prefecture_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        prefListView = (ListView) view.findViewById(R.id.prefListView);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header =
            inflater.inflate(
                    R.layout.listview_location_searchbox_header,
                    null,
                    false);
        // The header takes list position 0, so every row click position is shifted by the header
        // count.
        prefListView.addHeaderView(header);

        prefListView.setAdapter(prefectureAdapter);

        prefListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener == null) {
                return;
            }

            if (parent instanceof ListView) {
                // With one header, tapping the first prefecture gives position 1, which becomes
                // adapter index 0. Tapping the header gives -1, and the method returns.
                position -= ((ListView) parent).getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
            }

            AreaPrefecture prefecture = (AreaPrefecture) prefectureAdapter.getItem(position);
            // Logged 1-based, so adapter index 0 is reported as the first item.
            Logger.infoFormat(TAG, "%d番目が選択", position + 1);

            listener.onPrefectureSelected(prefecture);
            }
        });

        // The header's location item calls onSearch rather than selecting a prefecture.
        View searchLocation = header.findViewById(R.id.viewSearchLocation);
        searchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearch();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, the null checks make clicks after detach do nothing.
        listener = null;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return context.getResources().getString(R.string.title_prefecture);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Takes the nearest ancestor fragment that implements AreaFilterListener. The activity is
        // used only when no ancestor does.
        Fragment parent = this;
        while (parent != null) {
            parent = parent.getParentFragment();
            if (parent != null && parent instanceof AreaFilterListener) {
                this.listener = (AreaFilterListener) parent;
                break;
            }
        }

        if (this.listener == null && activity instanceof AreaFilterListener) {
            this.listener = (AreaFilterListener) activity;
        }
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
}
