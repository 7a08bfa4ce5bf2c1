/*
 * Shows the saved search history, filtered by the text typed into an edit field in the action bar.
 * The field is built when the options menu is created, and every text change stores the keyword
 * and starts a background filter of the history. At most one SearchTask runs at a time, and newer
 * keywords wait in a single pending slot. Only the last result is written to the list. Tapping a
 * row or submitting the field passes the keyword to the host activity if it implements
 * KeywordSelectListener. The keyword is kept in the saved instance state so it survives
 * recreation.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import app.android.util.Analytics;
import app.area.search.SearchHistoryProvider;

import com.calralix.job.arbeit.android.R;

import java.util.List;

public class KeywordSearchFragment extends Fragment {

	private ListView resultList;
	private ViewGroup loadingView;

	private ArrayAdapter<String> historyAdapter;
	private SearchHistoryProvider historyStore;

	private String keyword;

	/**
	 * The search whose result may be shown. While it is non-null the loading view is visible, and
	 * any new keyword goes to pendingTask instead of starting a second task.
	 */
	private SearchTask currentTask;
	/**
	 * Holds only the newest keyword typed while currentTask runs. If 'a', 'ab' and 'abc' are typed
	 * during one search, each replaces the one before, so only 'abc' is run next.
	 */
	private SearchTask pendingTask;

	private EditText searchEdit;
	private ImageButton clearButton;
    Analytics analytics;
	/**
	 * The host activity implements this to receive a keyword picked from the list or submitted
	 * from the field. If the activity does not implement it, picks and submits are ignored.
	 */
	public interface KeywordSelectListener {
		public void onKeywordSelected(String keyword);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// オプションメニューを表示する
		setHasOptionsMenu(true);

		// 検索履歴を取得しておく
		historyStore = SearchHistoryProvider.getInstance(getActivity());
		// The adapter starts with the whole history. startSearch empties it when a search starts,
		// and onSearchFinished refills it with the filtered result.
		List<String> history = historyStore.getHistory();
		historyAdapter = new ArrayAdapter<>(
				getActivity(),
				android.R.layout.simple_list_item_1,
				history);

		// 引数のキーワードがnullでない場合、指定された文字列を活用する。
		String target = getArguments().getString("BUNDLE_EXTRA_KEYWORD");
		if (target != null) {
			keyword = target;
		} else {
			keyword = "";
		}

		// Instance Stateは優先して復帰する（入力値を維持する）
		if (savedInstanceState != null) {
			// A saved keyword wins over the argument, so text typed before recreation comes back.
			// It may be null if the key is absent, and the posted runnable in setupSearchView
			// checks for that.
			keyword = savedInstanceState.getString("STATE_KEYWORD");
		}

		analytics = Analytics.getInstance(getActivity().getApplicationContext());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_keyword_history,
				container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
		super.onCreateOptionsMenu(optionsMenu, inflater);
		inflater.inflate(R.menu.search_freeword, optionsMenu);

		MenuItem item = optionsMenu.findItem(R.id.action_search);
		if (item != null) {
			setupSearchView(item);
		}
	}

	@SuppressWarnings("deprecation")
	private void setupSearchView(MenuItem searchItem) {

		// The menu item's action view must be a RelativeLayout that holds search_edit and
		// clear_edit.
		RelativeLayout searchView = (RelativeLayout) MenuItemCompat
				.getActionView(searchItem);

		searchEdit = (EditText) searchView.findViewById(R.id.search_edit);
		clearButton = (ImageButton) searchView.findViewById(R.id.clear_edit);

		// 検索実行時
		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Every editor action, including the keyboard's search key, goes to
						// onSubmit, which returns true to consume it.
						return onSubmit(v.getText().toString());
					}
				});

		// 文字変更時
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onKeywordChanged(s.toString());

				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchEdit.requestFocusFromTouch();

		// クリアボタン押下時
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text fires the watcher with an empty string, which hides this
				// button and filters with an empty keyword.
				searchEdit.setText(null);
			}
		});

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// keyboardを表示する
		Handler handler = new Handler();
		// Posted so the stored keyword is put into the field, with the cursor at its end, after
		// the menu view is set up. setText fires the watcher, and the explicit call below also
		// runs when the keyword is null, in which case startSearch just clears the list.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (KeywordSearchFragment.this.keyword != null) {
					searchEdit.setText(KeywordSearchFragment.this.keyword);
					searchEdit.setSelection(KeywordSearchFragment.this.keyword
							.length());
				}
				// 初期表示時に検索を行う。
				onKeywordChanged(KeywordSearchFragment.this.keyword);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (currentTask != null) {
			// Clearing both slots means a task that still reaches onSearchFinished fails the
			// currentTask check and its result is dropped.
			currentTask.cancel(true);
		}
		currentTask = null;
		pendingTask = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("STATE_KEYWORD", keyword);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		resultList = (ListView) view.findViewById(R.id.listView);
		ViewGroup emptyView = (ViewGroup) view.findViewById(R.id.emptyView);
		loadingView = (ViewGroup) view.findViewById(R.id.loadingView);

		// The empty view shows whenever the adapter holds no rows, for example between clearing
		// the list and a result arriving.
		resultList.setEmptyView(emptyView);
		resultList.setAdapter(historyAdapter);

		resultList
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						KeywordSearchFragment.this.onSuggestionClick(adapter,
								view, position, id);
					}
				});

		// 表示上のローディングを設定する
		updateLoadingVisibility();
	}

	/**
	 * Wraps the keyword so a queued task can be given it through setKeyword before it is executed.
	 */
	private static class SearchKeyword {
		public String keyword;

		public SearchKeyword(String keyword) {
			super();
			this.keyword = keyword;
		}
	}

	/**
	 * Filters the history off the main thread, then calls onSearchFinished or onSearchCancelled on
	 * the main thread. It passes itself so the fragment can tell a stale task from the current
	 * one.
	 */
	public class SearchTask extends
			AsyncTask<KeywordSearchFragment.SearchKeyword, Void, List<String>> {

		private SearchKeyword searchKeyword;

		@Override
		protected List<String> doInBackground(SearchKeyword... params) {
			// A pending searchKeyword is started with execute() and no params, so it falls back to the
			// keyword set by setKeyword.
			if (params != null && params.length != 0) {
				searchKeyword = params[0];
			}

			if (searchKeyword == null) {
				// With no keyword set the task yields a null result.
				return null;
			}

			return historyStore.filterHistory(searchKeyword.keyword);
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			onSearchFinished(this, result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			onSearchCancelled(this);
		}

		public void setKeyword(SearchKeyword keyword) {
			this.searchKeyword = keyword;
		}
	}

	protected void onSuggestionClick(AdapterView<?> adapter, View view,
			int position, long id) {
		// The click position indexes the adapter directly, because no header rows are added to
		// this list.
		String keyword = historyAdapter.getItem(position);
		if (keyword == null) {
			return;
		}

		if (getActivity() instanceof KeywordSelectListener) {
			((KeywordSelectListener) getActivity()).onKeywordSelected(keyword);
		}
	}

	protected boolean onKeywordChanged(String newText) {
		// Stored first so onSaveInstanceState and the initial post see the latest text.
		keyword = newText;
		startSearch(newText);
		return false;
	}

	protected boolean onSubmit(String newText) {
		// ソフトウェアキーボードを消す
		((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		if (getActivity() instanceof KeywordSelectListener) {
			((KeywordSelectListener) getActivity()).onKeywordSelected(newText);
		}
		return true;
	}

	private void startSearch(String keyword) {
		if (keyword != null) {
			SearchTask task = new SearchTask();
			SearchKeyword search = new SearchKeyword(keyword);

			// If nothing is running, the list is cleared at once and this task starts. Otherwise
			// the task only becomes pendingTask and runs when the current one finishes.
			if (currentTask == null) {
				historyAdapter.clear();

				task.execute(search);
				currentTask = task;
			} else {
				// 処理中のものがあれば上書きする
				task.setKeyword(search);
				pendingTask = task;
			}
		} else {
			// キーワードがnullの場合
			if (currentTask != null) {
				currentTask.cancel(true);
				currentTask = null;
				pendingTask = null;
			}
			historyAdapter.clear();
		}
		updateLoadingVisibility();
	}

	protected void onSearchFinished(SearchTask task, List<String> result) {
		// Results from a task that is no longer current, such as one that finished after
		// onDestroy, are ignored.
		if (currentTask != task) {
			return;
		}

		// Results are shown only when no newer keyword is waiting. Otherwise they are dropped and
		// the pending task starts with no params, so doInBackground uses the keyword given through
		// setKeyword. The list stays empty until the last queued search is done.
		if (pendingTask == null) {
			for (String item : result) {
				historyAdapter.add(item);
			}

			// 実行中をなくす
			currentTask = null;
			updateLoadingVisibility();
		} else {
			currentTask = pendingTask;
			pendingTask = null;
			// An AsyncTask may be executed only once. Each pending task is a fresh instance that
			// has not run yet.
			currentTask.execute();
		}
	}

	protected void onSearchCancelled(SearchTask task) {
		// A cancelled search also drops any queued keyword, and the loading view is hidden.
		currentTask = null;
		pendingTask = null;
		updateLoadingVisibility();
	}

	private void updateLoadingVisibility() {
		if (currentTask != null) {
			// INVISIBLE, unlike GONE, keeps the loading view's space in the layout, so the layout
			// does not shift as searches start and finish.
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.INVISIBLE);
		}
	}
}
