/*
 * Lists saved search conditions through `SearchHistoryAdapter` and shows an empty view instead
 * when there are none at creation time. Tapping an entry logs an analytics event and checks the
 * network. It then saves the chosen `ArbeitSearchOptions` to history again and hands them to the
 * nearest `SearchOptionsListener`, which `onAttach` finds among the parent fragments or the
 * activity. `getTitle` gives the menu title from a string resource.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.android.util.Analytics;
import app.area.search.SearchOptionsStore;
import app.search.adapter.SearchHistoryAdapter;
import app.useragent.NetworkUtil;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;

/**
 * 検索履歴を表示します。
 * 
 */
public class SearchHistoryFragment extends BaseMenuFragment {

	private ListView historyList;

	private RelativeLayout emptyView;

	/**
	 * Set in `onAttach` and cleared in `onDetach`; if it is null, a tap only logs the event.
	 */
	private SearchOptionsListener listener;

	private Analytics tracker;

	private SearchOptionsStore store;

	private SearchHistoryAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_search_history, container, false);

		historyList = (ListView) v.findViewById(R.id.list_history_view);
		emptyView = (RelativeLayout) v.findViewById(R.id.empty);

		adapter = new SearchHistoryAdapter(getActivity());

		// The empty or list choice is made once here and is not rechecked if the count changes
		// later.
		if (adapter.getCount() == 0) {
			// 履歴が無ければ、EmptyViewを表示
			historyList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			historyList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

		historyList.setAdapter(adapter);

		// 履歴から検索条件を選択
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The event is sent before the network check, so it is also recorded for taps made
				// while offline.
				tracker.sendEvent("Search", "History", "履歴", null);

				if (!NetworkUtil.isConnected(getActivity())) {
					MessageDialogFragment.showNetworkNotConnectedDialog(getChildFragmentManager());
					return;
				}

				if (listener != null) {
					// The list position is used directly as the store's history index.
					ArbeitSearchOptions options = store.getHistory(position);
					// The chosen options go through the store's save path before they are passed
					// on.
					store.saveToHistory(options);
					listener.onOptionsChanged(options);
				}
			}
		});

		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Fragment parent = this;
		// As in `AboutFragment`, the closest ancestor implementing the listener takes priority
		// over the activity.
		while (parent != null) {
			parent = parent.getParentFragment();
			if (parent != null && parent instanceof SearchOptionsListener) {
				listener = (SearchOptionsListener) parent;
				break;
			}
		}

		if (listener == null && activity instanceof SearchOptionsListener) {
			listener = (SearchOptionsListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up in onCreate, before onCreateView, because the click handler uses both fields.
		store = SearchOptionsStore.getInstance(getActivity());
		tracker = Analytics.getInstance(getActivity().getApplicationContext());
	}

	@Override
	public CharSequence getTitle(Context context) {
		// Reads the title from the context given by the caller rather than from this fragment's
		// activity.
		return context.getResources().getString(R.string.title_search_history);
	}
}
