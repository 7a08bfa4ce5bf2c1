/*
 * Shows paged job search results in a pull-to-refresh list. Pages are loaded through a
 * JobListProvider and drawn by a JobListAdapter bound to that same provider. onCreate issues the
 * first search behind a progress dialog. Pull-to-refresh swaps in a fresh provider and adapter,
 * and the list's load-more callback asks for further results, all through requestSearch. Errors
 * that arrive while the fragment is not resumed are parked in pendingErrorState and shown on the
 * next onResume. Favorite toggles update the shared FavoriteProvider and send a broadcast tagged
 * with this fragment's id, which its own receiver ignores while changes from elsewhere redraw the
 * list.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import app.android.util.Analytics;
import app.android.util.DisplayUtil;
import app.android.util.Logger;
import app.area.search.FavoriteBroadcaster;
import app.area.search.FavoriteProvider;
import app.area.search.JobListProvider;
import app.area.search.ReadInfoProvider;
import app.area.search.SearchOptionsStore;
import app.area.search.SearchSortStore;
import app.jobtype.JobDetail;
import app.search.adapter.JobListAdapter;
import app.useragent.NetworkUtil;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.model.Favorite;
import com.calralix.job.arbeit.android.ui.SearchOptionsActivity;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

/**
 * Finds its selection and history callbacks on the nearest ancestor fragment, falling back to the
 * host activity. It takes its domain host from the activity and, on tablets, casts its parent
 * fragment to SearchMasterFragment.
 */
public class SearchResultFragment extends BaseMenuFragment implements
		FavoriteListListener, JobListAdapter.FavoriteToggleListener,
		SearchOptionsListener {
	private static final String TAG = "SearchResultFragment";

	/**
	 * Bound to searchRequest, and replaced by a new instance after each successful
	 * pull-to-refresh.
	 */
	private JobListAdapter adapter;
	/**
	 * Holds the loaded pages and the total count. onRefresh replaces it with a provider built from
	 * the current options and sorts, and onDestroy cancels it.
	 */
	private JobListProvider searchRequest;
	// Dialog to show on next resume: -1 none, 0 no search result, 1 network failure, 2 network unavailable
	private int pendingErrorState = -1;

	private PullAndLoadListView listView;
	private FloatingActionButton searchFab;
	private ReadInfoProvider historyStore;
	private FavoriteProvider favoriteStore;

	/**
	 * Non-null only while the initial-load progress dialog is up; either response callback
	 * dismisses it and sets it back to null.
	 */
	private ProgressDialogFragment progressDialog;

	private ArbeitSelectionListener itemSelectListener;
	private HistoryListener historyHost;
	private DomainProvider host;

	private LinearLayout emptyView;

	private boolean isTablet;
	/**
	 * Passed to every adapter: true on tablets and on phones whose screen is at least 360dp wide.
	 */
	private boolean isWideScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTablet = getResources().getBoolean(R.bool.is_tablet);
		if (isTablet) {
			isWideScreen = true;
		} else {
			isWideScreen = DisplayUtil.getScreenWidthDp(getActivity()) >= 360;
		}
		setHasOptionsMenu(true);

		historyStore = ReadInfoProvider.getInstance(getActivity());
		favoriteStore = FavoriteProvider.getInstance(getActivity());

		settingStore = SearchSortStore.getInstance(getActivity());

		searchRequest = new JobListProvider(getActivity(), SearchOptionsStore.getInstance(getActivity()).getCurrent(),
				settingStore.getSorts());

		adapter = new JobListAdapter(getActivity(), isWideScreen);
		adapter.setShowExpired(false);
		adapter.setListener(this);
		adapter.setResults(searchRequest);
		adapter.setFavoriteStore(FavoriteProvider.getInstance(getActivity()));

		// With search history, or when the arguments carry isSort=true, the first search uses the
		// stored sorts as they are. Otherwise the search is issued between resetSort and
		// restoreSort, and the store is committed afterwards.
		if (SearchOptionsStore.getInstance(getActivity()).getHistorySize() > 0) {
			// Initial load: reload is false and dialogFlag is true, so a progress dialog is shown
			// and no load-more bookkeeping is done.
			requestSearch(false, true);
		} else {
			boolean sortOpened = false;
			if (getArguments() != null) {
				sortOpened = getArguments().getBoolean("isSort", false);
			}

			if (sortOpened) {
				requestSearch(false, true);
			} else {
				this.settingStore.resetSort();
				requestSearch(false, true);
				this.settingStore.restoreSort();
				this.settingStore.commit();
			}
		}

		tracker = Analytics.getInstance(getActivity().getApplicationContext());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.search_result, menu);
		inflater.inflate(R.menu.search_option_history, menu);
	}

	@Override
	public CharSequence getTitle(Context context) {
		return getResultTitle();
	}

	/**
	 * A negative total means no count is known yet, so the string resource is used. Otherwise
	 * %1$,3d adds the default locale's digit grouping and pads to at least three characters, so
	 * 1234 gives "1,234" and 5 gives "  5", each followed by the fixed suffix.
	 */
	private String getResultTitle() {
		if (searchRequest.getTotalCount() >= 0) {
			return String.format("%1$,3d",
					Integer.valueOf(searchRequest.getTotalCount()))
					+ "件";
		}

		return getActivity().getResources().getString(R.string.title_search_result);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.history) {
			Logger.verbose(TAG, "履歴ボタンが押されました");

			openHistory();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void openHistory() {
		if (this.historyHost != null) {
			this.historyHost.onHistoryRequested();
		}
	}

	/**
	 * Tablet only. After the first page arrives it selects item 0, unless the parent's detail pane
	 * already shows a job with the same aid. Later pages never change the selection.
	 */
	private void selectFirstResult() {
		if (!isTablet) {
			return;
		}

		JobDetail current = ((SearchMasterFragment) getParentFragment())
				.getArbeitInfo();

		if (searchRequest.getPageNumber() == 1) {
			if (searchRequest.getCount() > 0) {
				JobDetail selection = null;

				if (current == null) {
					selection = searchRequest.getItem(0);
				} else {
					if (!current.getAid().equals(searchRequest.getItem(0).getAid())) {
						selection = searchRequest.getItem(0);
					}
				}

				if (selection != null) {
					if (itemSelectListener != null) {
						itemSelectListener.onArbeitSelected(selection);
					}
				}
			}
		}
	}

	/**
	 * The flags tell the callers apart: (true, false) is pull-to-refresh, (false, true) is the
	 * initial load from onCreate, and (false, false) is load-more. Only the network check and the
	 * request start happen here; list state, title and errors are handled in the callbacks.
	 */
	private void requestSearch(final boolean reload, final boolean dialogFlag) {
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// started is false when the provider does not begin a request. In that case no
			// progress dialog is shown, and for load-more further loading is switched off.
			boolean started = searchRequest.requestSearch(new JobListProvider.JobListener() {
				@Override
				public void onSuccess(JobListProvider response) {
					if (progressDialog != null) {
						Logger.verbose(TAG, "onResponse dailog dimiss");
						if (progressDialog.isAdded()) {
							progressDialog.dismissAllowingStateLoss();
						}
						progressDialog = null;
					}
					adapter.notifyDataSetChanged();
					if (listView != null) {
						// Posted to this thread's message queue, so refresh completion runs after
						// this callback returns rather than inside it.
						new Handler()
								.post(new Runnable() {
									@Override
									public void run() {
										listView
												.onRefreshComplete();
									}
								});
					}

					selectFirstResult();

					// After pull-to-refresh, searchRequest is a new provider, so a fresh adapter
					// is bound to it and set on the list.
					if (reload) {
						adapter = new JobListAdapter(getActivity(),
								isWideScreen);
						adapter.setShowExpired(false);
						adapter.setListener(SearchResultFragment.this);
						adapter.setResults(searchRequest);
						listView.setAdapter(adapter);
						adapter
								.setFavoriteStore(FavoriteProvider
										.getInstance(getActivity()));

						tracker.trackEvent("Search", "Reload", "引き下げて更新", null);
					}

					// Load-more only: ends the footer's loading state and logs the page number now
					// loaded.
					if ((!reload) && (!dialogFlag)) {
						listView.onLoadMoreComplete();
						tracker.trackEvent("Search", "MoreRead",
								Integer.toString(searchRequest.getPageNumber()),
								null);
					}
					// Load-more stays enabled only while the provider reports another page.
					listView.setLoadingEnabled(searchRequest
							.hasNextPage());
					if (getActivity() != null) {
						// The title is updated here only when the host's domain is 0; the error
						// path sets it unconditionally.
						if (host.getDomain() == 0) {
							AppCompatActivity activity = (AppCompatActivity) getActivity();
							activity.getSupportActionBar()
									.setTitle(getResultTitle());
						}
					}
				}

				@Override
				public void onError(JobListProvider response, VolleyError error) {
					if (progressDialog != null) {
						Logger.verbose(TAG, "onErrorResponse dailog dimiss");
						if (progressDialog.isAdded()) {
							progressDialog.dismissAllowingStateLoss();
						}
						progressDialog = null;
					}
					adapter.notifyDataSetChanged();
					if (listView != null) {
						new Handler()
								.post(new Runnable() {
									@Override
									public void run() {
										listView
												.onRefreshComplete();
									}
								});
					}

					// For load-more, the footer's loading is ended and then marked as failed.
					if ((!reload) && (!dialogFlag)) {
						listView.onLoadMoreComplete();
						listView.onLoadMoreFailed();
					}

					// A no-result error always shows the empty view. Its dialog is shown now if
					// the fragment is resumed, and otherwise parked as state 0.
					if ("error_no_search_result".equals(error.getMessage())) {
						showEmptyView();
						if (isResumed()) {
							Logger
									.verbose(TAG,
											"onResponse resumed showNoSearchResultError");
							MessageDialogFragment.showNoSearchResultDialog(
									getChildFragmentManager());
						} else {
							Logger
									.verbose(TAG,
											"onResponse no resumed showNoSearchResultError pending");
							pendingErrorState = 0;
						}
					} else if (isResumed()) {
						if (adapter.getCount() == 0) {
							showEmptyView();
						}
						Logger.verbose(TAG,
								"onResponse resumed showNetWorkFailedDialog ");
						MessageDialogFragment.showNetworkFailedDialog(
								getChildFragmentManager());
					} else {
						Logger.verbose(TAG,
								"onResponse no resumed showNetWorkFailedDialog pending");
						pendingErrorState = 1;
					}
					if (getActivity() != null) {
						AppCompatActivity activity = (AppCompatActivity) getActivity();
						activity.getSupportActionBar().setTitle(getResultTitle());
					}
				}
			});
			if ((started) && (dialogFlag)) {
				progressDialog = ProgressDialogFragment
						.newInstance(R.string.dialog_data_getting);
				progressDialog.show(getChildFragmentManager(),
						"SearchResultFragmentDialog");
				Logger.verbose(TAG, "data getting dailog show");
			}

			if ((!started) && (!reload) && (!dialogFlag)) {
				listView.setLoadingEnabled(false);
			}

			// A started refresh re-enables load-more, which earlier paging may have switched off.
			if ((started) && (reload)) {
				listView.setLoadingEnabled(true);
			}

			// Initial loads and refreshes reset the adapter's highlight to position 1.
			if ((reload) || (dialogFlag)) {
				adapter.highlightPosition = 1;
			}
		} else {
			// Without a network no request is made. This path can run from onCreate, where
			// isResumed is false, so the dialog is parked as state 2.
			if (listView != null) {
				new Handler()
						.post(new Runnable() {
							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						});
			}

			if ((!reload) && (!dialogFlag)) {
				listView.onLoadMoreFailed();
			}
			if (isResumed()) {
				if (adapter.getCount() == 0) {
					showEmptyView();
				}
				MessageDialogFragment.showNetworkNotConnectedDialog(getChildFragmentManager());
			} else {
				pendingErrorState = 2;
			}
		}
	}

	/**
	 * Called by the list's refresh and load-more callbacks; it never shows the progress dialog.
	 */
	private void searchPage(boolean reload) {
		requestSearch(reload, false);
	}

	private SearchSortStore settingStore;
	private FavoriteBroadcaster.FavoriteChangeReceiver favoriteReceiver;
	private int ownerId;
	private Analytics tracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_list,
				container, false);

		listView = (PullAndLoadListView) view
				.findViewById(R.id.listView);

		searchFab = (FloatingActionButton) view
				.findViewById(R.id.searchFab);

		emptyView = (LinearLayout) view.findViewById(R.id.empty);

		// Both the empty view's search button and the FAB start SearchOptionsActivity through the
		// activity with request code 114, so the result goes to the activity and not to this
		// fragment.
		emptyView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				Intent intent = new Intent(activity, SearchOptionsActivity.class);
				activity.startActivityForResult(intent, 114);
			}
		});
		searchFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				Intent intent = new Intent(activity, SearchOptionsActivity.class);
				activity.startActivityForResult(intent, 114);
			}
		});

		// The adapter built in onCreate is attached here; a refresh later replaces it.
		listView.setAdapter(adapter);

		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						// Without a network, selection is refused and the not-connected dialog is
						// shown instead.
						if (NetworkUtil.isNetworkAvailable(getActivity())) {
							// highlightPosition keeps the raw list position, header rows included.
							adapter.highlightPosition = position;

							if (itemSelectListener != null) {
								int offset = 0;

								if ((parent instanceof ListView)) {
									ListView listView = (ListView) parent;

									// Adapter positions exclude header rows. With one header, a
									// tap on list position 3 is item 2, and a tap on the header
									// (position 0) gives -1 and is ignored.
									offset = listView.getHeaderViewsCount();

									position -= offset;

									if (position < 0) {
										return;
									}
								}

								JobDetail arbeitInfo = (JobDetail) adapter
										.getItem(position);

								Logger.infoFormat(TAG,
												  "%d番目が選択",
												  Integer.valueOf(position + 1));

								itemSelectListener.onArbeitSelected(arbeitInfo);

								if ((arbeitInfo != null)
										&& (arbeitInfo.getAid() != null)) {
									// The job is marked read after the listener is told, then the
									// list is redrawn.
									historyStore
											.markReadIfNeeded(arbeitInfo
													.getAid());
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							MessageDialogFragment.showNetworkNotConnectedDialog(getChildFragmentManager());
						}
					}
				});
		listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The old provider and its pages are dropped. The adapter still points at
						// the old provider until onSuccess binds a new adapter.
						searchRequest = new JobListProvider(getActivity(),
								SearchOptionsStore.getInstance(
										getActivity())
										.getCurrent(),
								SearchSortStore.getInstance(getActivity())
										.getSorts());

						searchPage(true);
					}
				});
		listView
				.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						searchPage(false);
					}
				});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Dismiss dialogs restored with the saved state
		if (savedInstanceState != null) {
			// Both the message-dialog tag and the progress tag used by requestSearch are checked.
			// The instanceof test also covers a tag that finds no fragment.
			if ((getChildFragmentManager().findFragmentByTag("dialog_fragment") instanceof DialogFragment)) {
				DialogFragment dialog = (DialogFragment) getChildFragmentManager()
						.findFragmentByTag("dialog_fragment");
				dialog.dismissAllowingStateLoss();
				Logger.verbose(TAG, "alert.dimiss");
			}

			if ((getChildFragmentManager().findFragmentByTag("SearchResultFragmentDialog") instanceof DialogFragment)) {
			DialogFragment dialog = (DialogFragment) getChildFragmentManager().findFragmentByTag(
					"SearchResultFragmentDialog");
			dialog.dismissAllowingStateLoss();
			Logger.verbose(TAG, "progress.dimiss");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.verbose(TAG, "onDestroy() が呼ばれました");
		// Stops any search still in flight.
		searchRequest.cancel();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.verbose(TAG, "onDestroyView() が呼ばれました");
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Only the selection listener and the domain host are cleared here; historyHost is kept.
		this.itemSelectListener = null;
		this.host = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Fragment parent = this;

		// Walks up the parent chain and keeps the nearest ancestor fragment that implements the
		// listener. The activity is used only if no ancestor does.
		while ((parent != null)) {
			parent = parent.getParentFragment();
			if ((parent != null) && ((parent instanceof ArbeitSelectionListener))) {
				itemSelectListener = ((ArbeitSelectionListener) parent);
				break;
			}
		}
		if ((itemSelectListener == null)
				&& ((activity instanceof ArbeitSelectionListener))) {
			itemSelectListener = ((ArbeitSelectionListener) activity);
		}

		parent = this;

		while (parent != null) {
			parent = parent.getParentFragment();
			if ((parent != null) && ((parent instanceof HistoryListener))) {
				historyHost = ((HistoryListener) parent);
				break;
			}
		}
		if ((historyHost == null) && ((activity instanceof HistoryListener))) {
			historyHost = ((HistoryListener) activity);
		}

		// Recomputed on each attach. identityHashCode gives a per-instance value, though it is not
		// guaranteed to be unique.
		this.ownerId = System.identityHashCode(this);
		// Created here but registered only between onResume and onPause.
		this.favoriteReceiver = new FavoriteBroadcaster.FavoriteChangeReceiver() {
			@Override
			public void onFavoriteChanged(
					Context context,
					Intent intent,
					FavoriteBroadcaster.FavoriteChangeEvent event) {
				// Ignore changes sent by this fragment itself
				if (ownerId == event.getId()) {
					return;
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		};

		// The domain host is taken only from the activity, never from a parent fragment.
		if ((host == null) && ((activity instanceof DomainProvider))) {
			host = (DomainProvider) activity;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.verbose(TAG, "onResume() が呼ばれました");

		FavoriteBroadcaster.getInstance(getActivity()).register(
				this.favoriteReceiver);

		// Redraws the rows in case favorites or read marks changed while the fragment was paused.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// Shows at most one parked dialog and then clears the state. It also shows the empty view
		// when no rows are loaded.
		if (pendingErrorState != -1) {
			switch (pendingErrorState) {
			case 0:
				Logger
						.verbose(TAG,
								"onResume() pending showNoSearchResultError start");
				MessageDialogFragment.showNoSearchResultDialog(getChildFragmentManager());
				break;
			case 1:
				Logger
						.verbose(TAG,
								"onResume() pending showNetWorkFailedDialog start");
				MessageDialogFragment.showNetworkFailedDialog(getChildFragmentManager());
				break;
			case 2:
				Logger
						.verbose(TAG,
								"onResume() pending showNetWorkUnavailableDialog start");
				MessageDialogFragment.showNetworkNotConnectedDialog(getChildFragmentManager());
			}

			if (adapter.getCount() == 0) {
				showEmptyView();
			}
			pendingErrorState = -1;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		FavoriteBroadcaster.getInstance(getActivity())
				.unregister(this.favoriteReceiver);
		Logger.verbose(TAG, "onPause() が呼ばれました");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.verbose(TAG, "onStop() が呼ばれました");
	}

	@Override
	public void onDataLoaded() {
		// Shows the empty view only when the adapter has no rows.
		if (adapter.getCount() == 0)
			showEmptyView();
	}

	/**
	 * Swaps the list for the empty view, sets the no-result text and hides the view's search
	 * button. It does nothing before onCreateView has run.
	 */
	public void showEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			((TextView) (emptyView.findViewById(R.id.empty_text)))
					.setText(R.string.no_search_result);
			View searchBtn = emptyView.findViewById(R.id.btn_search);
			searchBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * state 0 removes and state 1 adds; any other state returns false without touching the store.
	 * A true result means the store was written and a change broadcast tagged with ownerId was
	 * sent.
	 */
	@Override
	public boolean onToggle(JobListAdapter adapter, int position,
			JobDetail arbeitInfo, int state) {
		// Removing a job that is not a favorite does nothing and returns false.
		if (state == 0) {
			if (this.favoriteStore.isFavorite(arbeitInfo.getAid())) {
				this.favoriteStore.removeFavorite(arbeitInfo.getAid());
				FavoriteBroadcaster.getInstance(
								getActivity())
						.notifyChanged(this.ownerId, arbeitInfo.getAid());

				Toast.makeText(getActivity(),
						getResources().getString(
								R.string.toast_favorite_remove), Toast.LENGTH_SHORT).show();

				this.tracker.trackEvent("Bookmark", "Delete", "求人一覧画面", null);

				return true;
			}
			return false;
		}

		if (state == 1) {
			boolean isFavorite = this.favoriteStore
					.isFavorite(arbeitInfo.getAid());

			// The capacity check applies only to new favorites. Re-adding an existing one always
			// goes ahead: it is rewritten with status 1, broadcast and tracked, but no toast is
			// shown.
			if ((!isFavorite) && (this.favoriteStore.isFavoriteFull())) {
				// This dialog goes to the activity's fragment manager, while the other dialogs
				// here use the child manager.
				MessageDialogFragment.showFavoriteMaxSizeDialog(getActivity().getSupportFragmentManager());

				return false;
			}

			Favorite favorite = new Favorite();
			favorite.setAid(arbeitInfo.getAid());
			favorite.setStatus(state);

			this.favoriteStore.addFavorite(favorite, arbeitInfo);
			FavoriteBroadcaster.getInstance(
							getActivity())
					.notifyChanged(this.ownerId,
								   arbeitInfo.getAid());
			if (!isFavorite) {
				Toast.makeText(getActivity(),
						getResources()
								.getString(R.string.toast_favorite_save),
						Toast.LENGTH_SHORT).show();
			}

			this.tracker.trackEvent("Bookmark", "Add", "求人一覧画面", null);
			return true;
		}

		return false;
	}

	@Override
	public void onOptionsChanged(ArbeitSearchOptions options) {
		// Only drops the adapter's results; no new search is started here.
		if (adapter != null) {
			adapter.setResults(null);
		}
	}

	@Override
	public void exitEditMode() {
	}
}
