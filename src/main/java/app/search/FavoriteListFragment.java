/*
 * Shows saved favorite jobs from the shared FavoriteProvider in a pull-to-refresh, load-more list.
 * In default mode a row opens a job; in delete mode a row toggles a checkbox for batch removal.
 * setDisplayMode switches the click listener, button bar, refresh mode and menu between the
 * adapter's two modes. refreshFavorites runs the provider's network search, and its callback
 * closes dialogs and ends the list's loading state, or defers a failure dialog to onResume through
 * pendingState. Changes are broadcast tagged with this instance's identity hash, so its own
 * receiver skips them, while outside changes and read-state updates redraw the list.
 */
package app.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import app.area.search.FavoriteBroadcaster;
import app.area.search.FavoriteProvider;
import app.area.search.ReadInfoProvider;
import app.android.util.Analytics;
import app.android.util.DisplayUtil;
import app.android.util.Logger;
import app.search.adapter.JobListAdapter;
import app.jobtype.JobDetail;
import app.useragent.NetworkUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class FavoriteListFragment extends BaseMenuFragment
        implements FavoriteListListener, FavoriteChangeListener, KeyDownListener,
        JobListAdapter.FavoriteToggleListener, Observer
{
    /**
     * Log tag, and also the prefix of the progress dialog's tag that onViewCreated looks up to
     * close after recreation.
     */
    private static final String TAG = "FavoriteListFragment";

    /**
     * Keys under which onSaveInstanceState stores the adapter mode and the checked aids, for
     * onCreateView to read back.
     */
    private static final String BUNDLE_KEY_DISP_MODE = "BUNDLE_KEY_DISP_MODE";
    private static final String BUNDLE_KEY_DELETE_FAV_LIST = "BUNDLE_KEY_DELETE_FAV_LIST";

    private PullAndLoadListView listView;
    private JobListAdapter adapter;
    private RelativeLayout emptyLayout;
    private View buttonArea;
    private FavoriteProvider favoriteStore;

    /**
     * Aids checked in delete mode. They are handed to the adapter to draw checkboxes and to
     * removeFavorites by the select-delete button, and each click adds or removes one copy.
     */
    private ArrayList<String> deleteIds = new ArrayList<String>();

    /**
     * Request code whose OK result makes onActivityResult reset the provider and reload from the
     * top.
     */
    private static final int REQ_CODE_DETAIL = 112;

    /**
     * Static, so the aid of the last tapped row is shared by all instances and outlives a
     * recreated fragment in the same process. It is used with positionOf to find the highlighted
     * row again after the list changes.
     */
    private static String selectedKey;

    private ArbeitSelectionListener selectionListener;
    private HistoryListener historyListener;
    private ReadInfoProvider readInfoObservable;
    private Analytics tracker;
    /**
     * Identity hash of this fragment, set in onAttach. It is sent with every change notification
     * made here so favoriteReceiver can drop the events this instance caused.
     */
    private int instanceId;

    private boolean isTablet;
    /**
     * -1 means nothing is pending. 1 means a load failed or found no network while the fragment
     * was not resumed; onResume then shows the empty view if needed and the network-failed dialog,
     * and resets it to -1.
     */
    private int pendingState = - 1;
    /**
     * True on tablets or when the screen is at least 360dp wide; it is passed to each
     * JobListAdapter built here.
     */
    private boolean isWideLayout;
    /**
     * Non-null only while a getting-data dialog from refreshFavorites is open. Both search
     * callbacks close it and set it to null, so a second dialog is not opened during one search.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Built in onAttach, registered in onResume and unregistered in onPause, so the same object is
     * used for both calls.
     */
    private FavoriteBroadcaster.FavoriteChangeReceiver favoriteReceiver;

    /**
     * Confirmation dialog for deleting every favorite. It reaches the list through
     * getTargetFragment, so the target must be set before showing, because the yes handler reads
     * the target's store, tracker and id.
     */
    @SuppressLint("ValidFragment")
    public static class DeleteAllDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final FavoriteListFragment fragment = (FavoriteListFragment)getTargetFragment();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            //ボタンの処理：はい
            builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //全削除の処理
                    fragment.favoriteStore.clearAll();
                    // The change is tagged with the list fragment's id so that fragment's own
                    // receiver skips it. The aid is null since no single entry is named.
                    FavoriteBroadcaster changeNotifier = FavoriteBroadcaster.getInstance(fragment.getActivity());
                    changeNotifier.notifyChanged(fragment.instanceId, null);
                    fragment.tracker.sendEvent("Bookmark","Delete","ぜんぶ削除", null);
                    //一覧を編集モードからデフォルトモードに切り替える
                    fragment.setDisplayMode(JobListAdapter.defaultMode);
                }
            });

            //ボタンの処理：いいえ
            builder.setNegativeButton(R.string.dialog_no, null);

            builder.setTitle(R.string.dialog_favorite_all_delete_title);
            String message = getResources().getString(R.string.dialog_favorite_all_delete_message);
            builder.setMessage(message);

            Dialog dialog = builder.create();
            // Tapping outside the dialog does not close it.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * Row tap in default mode. Offline it only shows a dialog. Otherwise it records the row for
     * highlighting, passes its job to the selection listener and marks it read.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //ネットワークに接続されてない場合処理を中止
            if(!NetworkUtil.isNetworkAvailable(getActivity())){
                MessageDialogFragment.showNetworkNotConnectedDialog(getChildFragmentManager());
                return;
            }

            adapter.highlightPosition = position;

            // Kept so onResume, onToggle and the change receiver can find this row again with
            // positionOf after the list reloads.
            selectedKey = favoriteStore.getItemAid(position);
            if (selectionListener != null) {
                if (parent instanceof ListView) {
                    // Header rows are counted in position, so they are subtracted to get the
                    // provider index. A tap on a header gives a negative index and is ignored;
                    // with one header, position 3 becomes item 2.
                    position -= ((ListView) parent).getHeaderViewsCount();
                    if (position < 0)
                        return;
                }
                JobDetail arbeitInfo = favoriteStore.getItem(position);
                Logger.infoFormat(TAG, "%d番目が選択", position + 1);
                selectionListener.onArbeitSelected(arbeitInfo);

                // Marking read needs an aid, so a null job or one without an aid is only selected.
                if (arbeitInfo != null && arbeitInfo.getAid() != null) {
                    readInfoObservable.markReadIfNeeded(arbeitInfo.getAid());
                }
                // Redraws rows so the new highlight and read state show.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Row tap in delete mode. It flips the row's checkbox and keeps deleteIds in step with it, so
     * the ids removed by the select-delete button match the checked rows.
     */
    AdapterView.OnItemClickListener deleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxDelete);
            if (parent instanceof ListView) {
                position -= ((ListView) parent).getHeaderViewsCount();
                if (position < 0)
                    return;
            }

            adapter.highlightPosition = position;
            JobDetail arbeitInfo = favoriteStore.getItem(position);
            // The box is read before it is flipped: an unchecked box means the row is being
            // checked now, so its aid is added.
            if (!checkBox.isChecked()) {
                deleteIds.add(arbeitInfo.getAid());
            } else {
                deleteIds.remove(arbeitInfo.getAid());
            }
            checkBox.setChecked(!checkBox.isChecked());
        }
    };
    @Override
    public CharSequence getTitle(Context context) {
        return context.getResources().getString(R.string.action_favorite);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observer removal is repeated in onDestroyView with a null check, since onDetach clears the field.
        readInfoObservable.deleteObserver(this);
    }

    @Override
    public void onDestroyView() {
        if (readInfoObservable != null) {
            readInfoObservable.deleteObserver(this);
        }
        super.onDestroyView();
    }

    /**
     * Forwards to the history listener found in onAttach, and does nothing when none was found.
     */
    private void openHistory() {
        if (historyListener != null) {
            historyListener.onHistoryRequested();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so update ignores notifications after detach; onCreate fetches the provider
        // again.
        readInfoObservable = null;
    }

    /**
     * Adds the favorite and history menus. onPrepareOptionsMenu later decides which of their items
     * show.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.favorite, menu);
        inflater.inflate(R.menu.search_option_history, menu);
    }

    /**
     * The edit item toggles between the two modes, history forwards to openHistory, and other
     * items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.verbose(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case R.id.edit:
                if (adapter.getMode() == JobListAdapter.defaultMode) {
                    // Delete mode entered from the menu starts with no boxes checked.
                    deleteIds.clear();
                    setDisplayMode(JobListAdapter.MODE_DELETE);
                } else {
                    setDisplayMode(JobListAdapter.defaultMode);
                }
                return true;
            case R.id.history:
                Logger.verbose(TAG,"履歴ボタンが押されました");
                openHistory();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //メニューの開閉
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        Logger.verbose(TAG, "onOptionsMenuClosed");
        super.onOptionsMenuClosed(menu);
    }

    //メニューをタップ時に「編集ボタン」と「検索ボタン」の表示・非表示
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Logger.verbose(TAG, "onPrepareOptionsMenu");
        MenuItem edit = menu.findItem(R.id.edit);
        MenuItem sort = menu.findItem(R.id.sort);
        MenuItem search = menu.findItem(R.id.search);
        MenuItem history = menu.findItem(R.id.history);
        MenuItem about = menu.findItem(R.id.about);

        MenuItem shareItem = menu.findItem(R.id.menuItemShareWebView);
        MenuItem mailItem = menu.findItem(R.id.menuItemFavoriteWebView);

        boolean visible;
        // Edit mode hides everything except the edit button, which leaves it again; on tablets the
        // share and mail items of the detail pane are hidden too.
        if (adapter.getMode() == JobListAdapter.defaultMode) {
            visible = true;
        } else {
            visible = false;

            if (isTablet) {
                menu.setGroupVisible(R.id.menu_group_noshare, false);

                if (shareItem != null) {
                    shareItem.setVisible(false);
                }
                if (mailItem != null) {
                    mailItem.setVisible(false);
                }
            }
        }
        // Unlike share and mail, these five items are used without a null check, so the menu must
        // contain all of them.
        edit.setVisible(true);
        sort.setVisible(visible);
        search.setVisible(visible);
        history.setVisible(visible);//履歴ボタンの表示
        about.setVisible(visible);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the register call in onResume on the same receiver object.
        FavoriteBroadcaster.getInstance(getActivity()).unregister(favoriteReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.verbose(TAG, "onResume() が呼ばれました");
        // Registered here and unregistered in onPause so change broadcasts only reach the fragment
        // while it is resumed.
        FavoriteBroadcaster.getInstance(getActivity()).register(favoriteReceiver);

        // Rows may have changed while paused, so the list is redrawn and the highlight is found
        // again from selectedKey, which is still null if no row was ever tapped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.highlightPosition = favoriteStore.positionOf(selectedKey);
        }

        //オフライン時にダイアログが出る処理
        if (pendingState == 1) {
            // Shows a failure that refreshFavorites deferred while not resumed, plus the empty
            // view if the list is empty. Resetting to -1 keeps the dialog from showing again on
            // later resumes.
            if (adapter.getCount() == 0) {
                showEmptyView();
            }
            MessageDialogFragment.showNetworkFailedDialog(getChildFragmentManager());
            pendingState = -1;
        }
    }

    /**
     * Saves the mode and checked aids so a recreated view comes back in the same mode with the
     * same rows checked.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(BUNDLE_KEY_DISP_MODE, adapter.getMode());
        outState.putStringArrayList(BUNDLE_KEY_DELETE_FAV_LIST, deleteIds);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation, any restored message dialog and progress dialog are closed. The new
        // instance's progressDialog field starts null, so the search callbacks could not close the
        // old progress dialog.
        if (savedInstanceState != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("dialog_fragment");
            if (fragment instanceof DialogFragment) {
                Logger.verbose(TAG, "onViewCreated alert dismissAllowingStateLoss");
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
            Fragment progress = getChildFragmentManager().findFragmentByTag(TAG + "_dialog");
            if (progress instanceof DialogFragment) {
                Logger.verbose(TAG, "onViewCreated progress dismissAllowingStateLoss");
                ((DialogFragment) progress).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Inflates the list and wires its buttons and listeners. The adapter must already exist from
     * onCreate, since it is attached here and used by setDisplayMode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_list, container, false);

        listView = (PullAndLoadListView) view.findViewById(R.id.listView);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty);
        // Registered as the list's empty view; showEmptyView and hideEmptyView also toggle it
        // directly.
        listView.setEmptyView(emptyLayout);

        buttonArea = view.findViewById(R.id.button_area);

        View buttonAllDelete = view.findViewById(R.id.btn_all_delete);
        buttonAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog goes to the parent fragment manager with this fragment as its target,
                // which its yes handler needs.
                DeleteAllDialogFragment dialog = new DeleteAllDialogFragment();
                dialog.setTargetFragment(app.search.FavoriteListFragment.this, 0);
                dialog.show(getFragmentManager(), "FavoriteListFragment");
            }
        });

        View buttonSelectDelete = view.findViewById(R.id.btn_select_delete);
        buttonSelectDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every checked aid, then returns to default mode and sends one broadcast
                // for the whole batch.
                favoriteStore.removeFavorites(deleteIds);

                setDisplayMode(JobListAdapter.defaultMode);
                FavoriteBroadcaster changeNotifier = FavoriteBroadcaster.getInstance(getActivity());
                changeNotifier.notifyChanged(instanceId, null);
                tracker.sendEvent("Bookmark","Delete","まとめて削除", null);
            }
        });
        listView.setAdapter(adapter);
        // onDestroyView removes it, and a view made again from the back stack gets no onCreate.
        readInfoObservable.addObserver(this);
        // Default mode unless saved state holds another one.
        int displayMode = JobListAdapter.defaultMode;
        if (savedInstanceState != null) {
            displayMode = savedInstanceState.getInt(BUNDLE_KEY_DISP_MODE);
            deleteIds.clear();
            // Restored after clear so ids are not doubled; setDisplayMode below shows them checked
            // again in delete mode.
            deleteIds.addAll(savedInstanceState.getStringArrayList(BUNDLE_KEY_DELETE_FAV_LIST));
        }
        // Runs after the adapter is set and buttonArea is found, because setDisplayMode uses both.
        setDisplayMode(displayMode);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no favorites there is nothing to reload, so the pull ends at once and the
                // provider is left untouched.
                int favoriteCount = favoriteStore.getFavoriteCount();
                if (favoriteCount == 0) {
                    listView.onRefreshComplete();
                    return;
                }
                // The provider is reset before a first-page search; refreshFavorites(true) then
                // builds a new adapter when the search succeeds.
                favoriteStore.reset();
                refreshFavorites(true);
            }
        });

        // The same highlight value that refreshFavorites sets on a first load or one not yet
        // searched.
        adapter.highlightPosition = 1;
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more fetches the next page into the existing provider, so isFirst is false.
                refreshFavorites(false);
            }
        });

        return view;
    }

    /**
     * Default mode uses itemClickListener, hides the delete buttons and allows pulls from the top.
     * Any other mode uses deleteClickListener, shows the buttons, disables pulls and hands the
     * checked aids to the adapter. The mode is set on the adapter last.
     */
    private void setDisplayMode(int mode) {
        AdapterView.OnItemClickListener itemClickListener = this.itemClickListener;

        PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
        int visibility = View.GONE;
        if (mode == JobListAdapter.defaultMode) {
            visibility = View.GONE;
            itemClickListener = this.itemClickListener;
        } else {
            itemClickListener = deleteClickListener;
            // Pull-to-refresh is disabled so rows cannot change under the selection.
            adapter.setCheckedIds(deleteIds);

            refreshMode = PullToRefreshBase.Mode.DISABLED   ;
            visibility = View.VISIBLE;
        }
        buttonArea.setVisibility(visibility);
        listView.setMode(refreshMode);
        listView.setOnItemClickListener(itemClickListener);

        adapter.setMode(mode);

        //ここは編集・完了ボタンを切り替えている箇所
        boolean visible = isMenuVisible();
        // Turning menu visibility off and back to its old value makes the fragment ask for its
        // options menu again, so onPrepareOptionsMenu shows the items for the new mode.
        setMenuVisibility(false);
        setMenuVisibility(visible);
    }

    /**
     * Returns whether the provider started a search. It returns false with no favorites, when
     * offline, or when search declines. True isFirst marks a pull-to-refresh after reset; false is
     * used by load-more, onDataLoaded and onActivityResult.
     */
    private boolean refreshFavorites(final boolean isFirst) {
        if (favoriteStore.getFavoriteCount() == 0) {
            return false;
        }

        boolean isLoading = false;
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            isLoading = favoriteStore.search(new FavoriteProvider.SearchCallback() {
                @Override
                public void onSearchError(FavoriteProvider jobs, VolleyError error) {

                    // Both callbacks first close the progress dialog if one was opened. isAdded
                    // skips dismissing one that is not attached, and nulling the field lets the
                    // next search open a new one.
                    if (progressDialog != null) {
                        Logger.verbose(TAG, "onErrorResponse dailog dimiss");
                        if (progressDialog.isAdded()) {
                            progressDialog.dismissAllowingStateLoss();
                        }
                        progressDialog = null;
                    }
                    FavoriteListFragment.this.adapter.notifyDataSetChanged();
                    if(FavoriteListFragment.this.listView != null){
                        // Ending the pull is posted to the current thread's message queue, so it
                        // runs after this callback returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                FavoriteListFragment.this.listView.onRefreshComplete();
                            }
                        });
                    }
                    // For a load-more on a provider that was already searched, the footer's
                    // loading state is ended and marked failed.
                    if (!isFirst && favoriteStore.isSearched()) {
                        FavoriteListFragment.this.listView.onLoadMoreComplete();
                        FavoriteListFragment.this.listView.onLoadMoreFailed();
                    }

                    //エラーコードがerror_no_search_resultの場合はemptyviewをだす
                    if ("error_no_search_result".equals(error.getMessage())) {
                        FavoriteListFragment.this.showEmptyView();
                    } else {
                        // Other errors show the failure dialog, plus the empty view for an empty
                        // list, only while resumed. Otherwise pendingState = 1 hands both to
                        // onResume.
                        if(isResumed()){
                            if(adapter.getCount() == 0) {
                                FavoriteListFragment.this.showEmptyView();
                            }
                            Logger.verbose(TAG, "onResponse resumed showNetWorkFailedDialog ");
                            MessageDialogFragment.showNetworkFailedDialog(getChildFragmentManager());
                        }else{
                            Logger.verbose(TAG, "onResponse no resumed showNetWorkFailedDialog pending");
                            pendingState = 1;
                        }
                    }
                }

                @Override
                public void onSearchSuccess(FavoriteProvider requestSource) {
                    if (progressDialog != null) {
                        Logger.verbose(TAG, "onResponse dailog dimiss");
                        if (progressDialog.isAdded()) {
                            progressDialog.dismissAllowingStateLoss();
                        }
                        progressDialog = null;
                    }
                    FavoriteListFragment.this.adapter.notifyDataSetChanged();
                    if (FavoriteListFragment.this.listView != null) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                FavoriteListFragment.this.listView.onRefreshComplete();
                            }
                        });

                    }
                    // On tablets with no job selected, the first favorite is selected once results
                    // arrive.
                    restoreSelection();

                    // After a pull-to-refresh, a new adapter is built with the same settings as in
                    // onCreate and set on the list, and the reload is logged.
                    if (isFirst) {
                        FavoriteListFragment.this.adapter = new JobListAdapter(
                                FavoriteListFragment.this.getActivity(), FavoriteListFragment.this.isWideLayout);
                        FavoriteListFragment.this.adapter.setShowExpired(true);
                        FavoriteListFragment.this.adapter.setListener(FavoriteListFragment.this);
                        FavoriteListFragment.this.adapter.setResults(favoriteStore);
                        FavoriteListFragment.this.listView.setAdapter(FavoriteListFragment.this.adapter);
                        FavoriteListFragment.this.adapter.setFavoriteStore(
                                FavoriteProvider.getInstance(FavoriteListFragment.this.getActivity()));

                        FavoriteListFragment.this.tracker.sendEvent("Bookmark","Reload","引き下げて更新", null);
                    }

                    if (!isFirst && favoriteStore.isSearched()) {
                        FavoriteListFragment.this.listView.onLoadMoreComplete();
                    }
                    // Load-more stays on only while the provider reports more to fetch.
                    FavoriteListFragment.this.listView.setLoadingEnabled(favoriteStore.canLoadMore());
                }
            });

            // The progress dialog opens only for a search that started before any results exist,
            // and only when none is already open.
            if (isLoading && !favoriteStore.isSearched() && this.progressDialog == null) {
                this.progressDialog = ProgressDialogFragment.newInstance(
                        R.string.dialog_data_getting);
                this.progressDialog.show(getChildFragmentManager(), TAG + "_dialog");
                Logger.verbose(TAG, "data getting dailog show");
            }

            // A load-more that the provider declined turns the footer off.
            if (!isLoading && !isFirst && favoriteStore.isSearched()) {
                listView.setLoadingEnabled(false);
            }

            // A started first-page search turns load-more on; the success callback then sets it
            // from canLoadMore.
            if (isLoading && isFirst) {
                listView.setLoadingEnabled(true);
            }

            if (isFirst || !favoriteStore.isSearched()) {
                adapter.highlightPosition = 1;
            }
        } else {
            // Offline, the pull and load-more end at once. The not-connected dialog shows if the
            // fragment is resumed; otherwise pendingState makes onResume show its network-failed
            // dialog.
            if(listView != null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
            if (!isFirst && favoriteStore.isSearched()) {
                listView.onLoadMoreFailed();
            }
            if(isResumed()){
                if(adapter.getCount() == 0) {
                    showEmptyView();
                }
                MessageDialogFragment.showNetworkNotConnectedDialog(getChildFragmentManager());
            }else{
                pendingState = 1;
            }
        }
        return isLoading;
    }

    //タブレットで未選択の場合は先頭の項目を選択する
    private void restoreSelection() {
        // On tablets the parent fragment must be a SelectedJobHost, or the cast throws. The first
        // favorite is passed to the listener only when the host has nothing selected and the
        // provider has items.
        if (isTablet) {
            JobDetail selected = ((SelectedJobHost) getParentFragment()).getSelectedJob();
            if (favoriteStore.getCount() > 0) {
                JobDetail first = null;
                if (selected == null) {
                    first = favoriteStore.getItem(0);
                }
                if (first != null) {
                    ArbeitSelectionListener listener = this.selectionListener;
                    if (listener != null) {
                        listener.onArbeitSelected(first);
                    }
                }
            }
        }
    }

    /**
     * Called by the adapter's favorite toggle. Only an unfavorite (favorite 0) of a job still
     * stored is handled: the job is removed, its aid is broadcast and a toast shows. It always
     * returns false.
     */
    @Override
    public boolean onToggle(JobListAdapter listAdapter, int position, JobDetail job, int favorite) {
        int favoriteCount = favoriteStore.getFavoriteCount();

        if (favorite == 0 && favoriteStore.isFavorite(job.getAid())) {
            favoriteStore.removeFavorite(job.getAid());
            FavoriteBroadcaster changeNotifier = FavoriteBroadcaster.getInstance(getActivity());
            changeNotifier.notifyChanged(instanceId, job.getAid());
            Toast.makeText(getActivity(), getResources().getString(R.string.toast_favorite_remove), Toast.LENGTH_SHORT).show();

            tracker.sendEvent("Bookmark","Delete","キープ一覧画面", null);

            // Compares counts before and after removal: 5 then 4 redraws the list and finds the
            // highlight again, while equal counts leave the list as it is.
            if (favoriteCount != favoriteStore.getFavoriteCount()) {
                adapter.notifyDataSetChanged();
                adapter.highlightPosition = favoriteStore.positionOf(selectedKey);
            }
        }
        return false;
    }

    /**
     * emptyLayout is null until onCreateView runs, so show and hide do nothing before then.
     */
    public void hideEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An OK result for REQ_CODE_DETAIL reloads favorites from the start and scrolls to the top.
     * Code 113 only redraws rows, and any other code goes straight to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.verbose(TAG, "onActivityResult");
        switch (requestCode) {
            case REQ_CODE_DETAIL:
                if (resultCode == Activity.RESULT_OK) {
                    favoriteStore.reset();
                    refreshFavorites(false);

                    // Posted to the list, so the scroll to the first row and turning load-more
                    // back on run on its message queue after this method returns.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.getRefreshableView().setSelection(0);
                            listView.setLoadingEnabled(true);
                        }
                    });

                }
                break;

            case 113:
                adapter.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finds the nearest ancestor fragment that implements each listener and falls back to the
     * activity. It also sets instanceId and builds favoriteReceiver, which onResume registers.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Fragment parent = this;
        // The loop body is empty: the assignment in the condition moves parent up one level each
        // pass, until it reaches an ArbeitSelectionListener or null. With parents A then B where
        // only B implements it, parent ends as B.
        while (parent != null && !((parent = parent.getParentFragment()) instanceof ArbeitSelectionListener))
            ;
        if (parent != null) {
            selectionListener = (ArbeitSelectionListener) parent;
        }
        // The activity is used only when no ancestor fragment implements the listener.
        if(selectionListener == null && activity instanceof ArbeitSelectionListener){
            selectionListener = (ArbeitSelectionListener) activity;
        }

        parent = this;
        while (parent != null && !((parent = parent.getParentFragment()) instanceof HistoryListener))
            ;
        if (parent != null) {
            historyListener = (HistoryListener) parent;
        }
        if(historyListener == null && activity instanceof HistoryListener){
            historyListener = (HistoryListener) activity;
        }

        instanceId = System.identityHashCode(this);
        favoriteReceiver = new FavoriteBroadcaster.FavoriteChangeReceiver() {
            @Override
            public void onFavoriteChanged(Context context, Intent intent,
                                          FavoriteBroadcaster.FavoriteChangeEvent change) {

                // Skips events this instance sent. Other events redraw the list and find the
                // highlighted aid again.
                if (instanceId == change.getId()) {
                    return;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter.highlightPosition = favoriteStore.positionOf(selectedKey);
                }
            }
        };
    }

    /**
     * Leaves delete mode when a caller asks; in default mode nothing happens.
     */
    @Override
    public void exitEditMode() {
        if(adapter.getMode() == JobListAdapter.MODE_DELETE){
            setDisplayMode(JobListAdapter.defaultMode);
        }
    }

    /**
     * A back press in delete mode returns to default mode and consumes the key. Any other key,
     * action or mode returns false so the caller handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN && adapter.getMode() == JobListAdapter.MODE_DELETE) {
            setDisplayMode(JobListAdapter.defaultMode);
            return true;
        }
        return false;
    }

    /**
     * With no favorites the empty view shows. If the provider was already searched, only the
     * tablet first-item selection runs, and it is skipped when a detail is open; otherwise a
     * search starts. On tablets the parent must be a MasterDetailFragment.
     */
    @Override
    public void onDataLoaded() {
        if (favoriteStore.getFavoriteCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
            if (favoriteStore.isSearched()) {
                boolean isDetail = isTablet && ((MasterDetailFragment)getParentFragment()).getDetailFragment() != null;
                if (!isDetail) {
                    restoreSelection();
                }
                return;
            }

            refreshFavorites(false);
        }
    }

    /**
     * Redraws only for the changeReadInfo notification from the current provider, and ignores all
     * of them after onDetach clears the field.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (readInfoObservable != null && observable == readInfoObservable
                && data.equals("changeReadInfo")) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the layout flags, fetches the shared providers and builds the adapter. It must run
     * before onCreateView, which attaches this adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            isWideLayout = true;
        } else {
            isWideLayout = DisplayUtil.getScreenWidthDp(getActivity()) >= 360.0;
        }

        setHasOptionsMenu(true);

        readInfoObservable = ReadInfoProvider.getInstance(getActivity());
        favoriteStore = FavoriteProvider.getInstance(getActivity());
        adapter = new JobListAdapter(getActivity(), isWideLayout);
        // java.util.Observable does not add an observer twice, so the second addObserver in
        // onCreateView leaves only one registration.
        readInfoObservable.addObserver(this);
        adapter.setShowExpired(true);
        adapter.setResults(favoriteStore);
        adapter.setFavoriteStore(favoriteStore);
        adapter.setListener(this);
        tracker = Analytics.getInstance(getActivity().getApplicationContext());
    }

    /**
     * Both favorite-change callbacks just redraw rows from the provider.
     */
    @Override
    public void onFavoriteAdded() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFavoriteRemoved() {
        adapter.notifyDataSetChanged();
    }
}
