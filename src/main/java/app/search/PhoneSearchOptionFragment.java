/*
 * Runs the phone search-options flow inside R.id.container, keeping the current screen under the
 * tag "Container". It starts with a SearchOptionsFragment, and the listener callbacks push
 * history, prefecture-list, location-list and station-list screens onto the child back stack.
 * onDone pops every entry, and onReset first applies the stored areas. The SearchOptionsStore and
 * AreaSearch singletons hold the chosen areas and the area data. When that data is not current,
 * onPrefectureChecked shows a progress dialog, reloads the data and adds the place only on
 * success. Results from the keyword-history screen clear the selection, and the free-word screen
 * can trigger a reset.
 */
package app.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.android.util.Analytics;
import app.android.util.Logger;
import app.area.search.AreaSearch;
import app.area.search.SearchOptionsStore;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.AreaPrefecture;
import com.calralix.job.arbeit.android.model.AreaRailway;
import com.calralix.job.arbeit.android.ui.LocationFreewordActivity;
import com.calralix.job.arbeit.android.ui.SearchKeywordHistoryActivity;
import com.calralix.job.arbeit.android.ui.SearchOptionsActivity;

/**
 * 모바일의 조건설정 화면
 */
public class PhoneSearchOptionFragment
        extends BaseMenuFragment
        implements KeyDownListener,
                   androidx.fragment.app.FragmentManager.OnBackStackChangedListener,
                   AreaFilterListener,
                   HistoryListener,
                   SelectionListener {


    /**
     * When non-null, onResume shows it again under the tag "PhoneSearchOptionFragment";
     * setDialogFragment(null) stops that.
     */
    private androidx.fragment.app.DialogFragment dialogFragment = null;

    /**
     * Set in onViewCreated from the tag lookup or a new SearchOptionsFragment; onKeyDown and
     * onActivityResult consult it.
     */
    private Fragment currentFragment;
    private androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * The child seen as a FilterItemsListener; it is used to clear the selection after request
     * 1002.
     */
    private FilterItemsListener optionsFragment;

    /**
     * Static and shared by all instances. It is reassigned on every onCreate.
     */
    private static Analytics analytics;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        fragmentManager = getChildFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
        analytics = app.android.util.Analytics.getInstance(getActivity().getApplicationContext());
    }


    @Override
    public void onAttach(final Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.verbose("PhoneSearchOptionFragment", "onDestroy() \u304c\u547c\u3070\u308c\u307e\u3057\u305f");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.verbose("PhoneSearchOptionFragment", "onDestroyView() \u304c\u547c\u3070\u308c\u307e\u3057\u305f");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Home pops one child entry only when one exists; with an empty stack the superclass
            // handles it.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.verbose("PhoneSearchOptionFragment", "onPause() \u304c\u547c\u3070\u308c\u307e\u3057\u305f");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Showing under the child manager re-displays a dialog kept across a pause.
        if (dialogFragment != null) {
            dialogFragment.show(getChildFragmentManager(), "PhoneSearchOptionFragment");
        }
        Logger.verbose("PhoneSearchOptionFragment", "onResume() \u304c\u547c\u3070\u308c\u307e\u3057\u305f");
    }

    @Override
    public CharSequence getTitle(Context context) {

        // The cast requires whatever is under "Container" to be a BaseMenuFragment, so the title
        // follows whichever pushed screen is current.
        final BaseMenuFragment f = (BaseMenuFragment)this.getChildFragmentManager()
                                                         .findFragmentByTag("Container");


        return f == null
               ? context.getResources().getString(R.string.action_search)
               : f.getTitle(this.getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.verbose("PhoneSearchOptionFragment", "onStop() \u304c\u547c\u3070\u308c\u307e\u3057\u305f");
    }


    /**
     * 장소 추가
     * 
     * @param pref <code>null</code>인 경우 장소 추가, <code>null</code>가 아닌 경우 선블록 추가
     */
    public void addPlace(final AreaPrefecture pref) {
        // Stored areas are loaded before the prefecture list is pushed.
        SearchOptionsStore.getInstance(getActivity()).loadAreas();

        // The prefecture list is always pushed first. With a non-null pref, the location list goes
        // on top of it, adding two back-stack entries, so back returns to the prefecture list.
        showWordSearchFragment();

        // 선블록 추가
        if (pref != null) {
            SearchOptionsStore.getInstance(getActivity()).setPrefecture(pref);
            showPrefectureFragment(pref);

            analytics.trackEvent("SearchCondition", "AddPlaceByRail", "\u5834\u6240\u8ffd\u52a0\uff08\u6cbf\u7dda\uff09", null);
        } else {
            // 장소(도도부현) 추가
            analytics.trackEvent("SearchCondition", "AddPlaceByArea", "\u5834\u6240\u8ffd\u52a0\uff08\u90fd\u9053\u5e9c\u770c\uff09", null);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
        // The lookup reuses whatever screen was restored, which may be a pushed screen rather than
        // the SearchOptionsFragment.
        currentFragment = fm.findFragmentByTag("Container");
        if (currentFragment == null) {
            currentFragment = new SearchOptionsFragment();
            currentFragment.setMenuVisibility(this.isMenuVisible());


            // optionsFragment is set only on this fresh-creation path.
            if (currentFragment != null
                && currentFragment instanceof FilterItemsListener) {
                this.optionsFragment = (FilterItemsListener)currentFragment;
            }


            fm.beginTransaction()
              .add(R.id.container, currentFragment, "Container")
              .commit();
        }

        // On recreation, a restored dialog under either tag is dismissed at once, without waiting
        // for any load to finish.
        if (savedInstanceState != null) {
            final Fragment dialog_can_not_dismiss = getChildFragmentManager().findFragmentByTag("PhoneSearchOptionFragment_can_not_dismiss_dialog");
            Logger.verbose("PhoneSearchOptionFragment", "dialog = " + dialog_can_not_dismiss);
            if (dialog_can_not_dismiss instanceof androidx.fragment.app.DialogFragment) {
                Logger.verbose("PhoneSearchOptionFragment", " alert.dismissAllowingStateLoss() ");
                ((androidx.fragment.app.DialogFragment)dialog_can_not_dismiss).dismissAllowingStateLoss();
            }
            final Fragment progress = getChildFragmentManager().findFragmentByTag("PhoneSearchOptionFragment_dialog");

            if (progress instanceof androidx.fragment.app.DialogFragment) {
                Logger.verbose("PhoneSearchOptionFragment", " progress.dismissAllowingStateLoss() ");
                ((androidx.fragment.app.DialogFragment)progress).dismissAllowingStateLoss();
            }
        }
    }


    @Override
    public void onHistoryRequested() {
        // Same child manager kept from onCreate; the history screen replaces the current one and
        // can be popped back.
        fragmentManager.beginTransaction()
                       .replace(R.id.container, new SearchHistoryFragment(), "Container")
                       .addToBackStack(null)
                       .commit();
    }


    @Override
    public void onReset() {
        // The stored areas are applied before onDone pops the stack back to the options screen.
        SearchOptionsStore.getInstance(getActivity())
                          .applyAreas();

        onDone();
    }


    /**
     * 사용자 선택
     */
    @Override
    public void onPrefectureSelected(final AreaPrefecture pref) {
        // The prefecture is stored before its location list is pushed.
        SearchOptionsStore.getInstance(getActivity()).setPrefecture(pref);

        showPrefectureFragment(pref);
    }


    /**
     * 도도부현 선택 후 완료했을 때 다시 입력 폼으로 돌아가기 위한 처리
     */
    @Override
    public void onDone() {
        // pop back to the first back stack entry, inclusive
        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // The child gets the key first; only when it does not consume the key does the back-stack
        // logic apply.
        if (this.currentFragment != null
            && this.currentFragment instanceof KeyDownListener) {
            if (((KeyDownListener)currentFragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // While any child entry exists, every key is consumed: a BACK ACTION_DOWN pops one entry,
        // and all other keys and actions are swallowed. With an empty stack the method returns
        // false.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        getChildFragmentManager().popBackStack();
                        break;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackStackChanged() {
        // The cast requires the host to be a SearchOptionsActivity.
        SearchOptionsActivity activity = (SearchOptionsActivity)this.getActivity();
        activity.getSupportActionBar().setTitle(this.getTitle(this.getActivity()));
    }

    @Override
    public void onSearch() {
        // Request code 1 is the value onActivityResult checks for the reset case.
        startActivityForResult(new Intent(getActivity(), LocationFreewordActivity.class), 1);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.verbose("PhoneSearchOptionFragment", "onActivityResult() \u304c\u547c\u3070\u308c\u307e\u3057\u305f");
        // optionsFragment is only set in onViewCreated when the child was freshly created. After restore it is
        // filled in here instead.
        if (this.currentFragment != null
            && this.currentFragment instanceof FilterItemsListener
            && this.optionsFragment == null) {
            this.optionsFragment = (FilterItemsListener)currentFragment;
        }

        // 1002 is the request code used by onItemSelected. Request code 1 comes from onSearch, and
        // a result code of RESULT_FIRST_USER there triggers a reset.
        if (requestCode == 1002) {
            // The selection is cleared for request 1002 whatever the result code.
            optionsFragment.clearSelection();
            return;
        }
        if (requestCode == 1
            && resultCode == Activity.RESULT_FIRST_USER) {

            Runnable runAfterSearchCleared = new Runnable() {
                @Override
                public void run() {
                    onReset();
                }
            };

            // new Handler() binds to the calling thread's looper, so onReset runs in a later
            // message after this callback returns, not during result delivery.
            new Handler().post(runAfterSearchCleared);

            return;
        }
    }

    /**
     * 사용자가 지도에서 도도부현을 선택 한 경우 지역 데이터의로드가 필요한지 등 여부 판정함<br>
     * 판정 후 필요로 하는 지역 데이터의 갱신을 실시하며 AddPlace(prefid);실시.
     */
    @Override
    public void onPrefectureChecked(final AreaPrefecture prefecture) {

        final AreaSearch search = AreaSearch.getInstance(getActivity());

        // With current data the place is added at once and no dialog is shown.
        if (search.getDataStatus() == AreaSearch.STATUS_CURRENT) {

            // 데이터 변경 없음
            addPlace(prefecture);
        } else {

            final app.search.PhoneSearchOptionFragment.SearchProgressDialog searchProgressDialog = new app.search.PhoneSearchOptionFragment.SearchProgressDialog();
            final ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(R.string.dialog_data_updating);


            final Bundle args = new Bundle();
            args.putSerializable("key_pref", prefecture);


            final AreaSearch.LoadListener loadListener = new AreaSearch.LoadListener() {
                @Override
                public void onLoadSuccess() {
                    Logger.verbose("PhoneSearchOptionFragment", "insertCompleate start");

                    // Whichever of the two dialogs is added is dismissed, progressDialog being
                    // checked first.
                    if (progressDialog.isAdded()) {
                        progressDialog.dismissAllowingStateLoss();
                    } else if (searchProgressDialog.isAdded()) {
                        searchProgressDialog.dismissAllowingStateLoss();
                    }

                    // Clearing the field keeps onResume from showing a dialog again.
                    setDialogFragment(null);


                    // The place is added only after the load has succeeded.
                    addPlace(prefecture);
                }

                @Override
                public void onLoadFailure() {
                    // The place is not added; the dialog goes and the error is shown instead.
                    if (searchProgressDialog.isAdded()) {
                        searchProgressDialog.dismissAllowingStateLoss();
                    }
                    setDialogFragment(null);
                    MessageDialogFragment.showNetworkFailedDialog(getChildFragmentManager());
                }
            };


            // This tag must match the lookup in onViewCreated that dismisses the dialog after recreation.
            searchProgressDialog.show(getChildFragmentManager(), "PhoneSearchOptionFragment_can_not_dismiss_dialog");


            // Asset data is loaded first; reloadData then reports through loadListener.
            search.loadAssetData();

            search.reloadData(loadListener, false);


        }
    }


    /**
     * Pass null to stop onResume from showing a dialog again.
     */
    public void setDialogFragment(androidx.fragment.app.DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onRailwaySelected(AreaRailway railway) {
        this.showRailwayFragment(railway);
    }

    private void showPrefectureFragment(AreaPrefecture prefecture) {

        // No transaction is started once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final Fragment locationListFragment = new LocationListFragment();
        final Bundle args = new Bundle();
        // The prefecture and DEFAULT_FRAGMENT are passed to LocationListFragment under "key_pref"
        // and "key_default_fragment".
        args.putSerializable("key_pref", prefecture);
        args.putInt("key_default_fragment", LocationListFragment.DEFAULT_FRAGMENT);
        locationListFragment.setArguments(args);


        // commitAllowingStateLoss lets this run from the load callback even after state is saved;
        // the push can then be lost on restore.
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, locationListFragment, "Container")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void showWordSearchFragment() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        final Fragment searchFragment = new PrefectureListFragment();
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, searchFragment, "Container")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Uses commit() and has no activity check, so it must run while this fragment's state is not
     * yet saved.
     */
    private void showRailwayFragment(final AreaRailway railway) {
        final Bundle args = new Bundle();
        args.putSerializable("key_railway", railway);
        final Fragment stationListFragment = new StationListFragment();
        stationListFragment.setArguments(args);
        fragmentManager.beginTransaction()
                       .replace(R.id.container, stationListFragment, "Container")
                       .addToBackStack(null)
                       .commit();
    }

    @Override
    public void onItemSelected(String selected) {
        Intent intent = new Intent(getActivity(), SearchKeywordHistoryActivity.class);
        // The chosen keyword is passed to SearchKeywordHistoryActivity under
        // "search_keyword_history_result_keyword".
        intent.putExtra("search_keyword_history_result_keyword", selected);

        // Matched against the 1002 check in onActivityResult.
        final int request_code = 1002;
        this.startActivityForResult(intent, request_code);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Public and static with a no-argument constructor, so the fragment manager can recreate it
     * after a configuration change.
     */
    public static class SearchProgressDialog extends androidx.fragment.app.DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {


            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.dialog_data_getting));
            // Only outside touches are blocked; unlike ProgressDialogFragment, back can still
            // cancel this dialog.
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }
    }


}
