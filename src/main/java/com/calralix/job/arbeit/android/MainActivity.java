/*
 * Hosts a ViewPager whose tabs are labelled for search results and favorites, keeps it in step
 * with the action bar tabs, and launches the about, search options and search history screens.
 * onCreate does several things in order: it runs a one-time history reset keyed on a stored
 * preference, fixes the screen orientation by device type, installs the security provider, builds
 * the tabs and the page listener, and shows a release note dialog when the stored version name
 * changes. The openingSearchOptions flag is set when options or history return OK and is saved
 * across recreation; while it is set, back on the first tab reopens search options. Back stack
 * changes and page changes both toggle the up button, and navigationFlag carries state from
 * updateHomeButton into the page listener.
 */
package com.calralix.job.arbeit.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.android.util.Analytics;
import app.android.util.AppPrefs;
import app.android.util.Logger;
import app.android.util.SuggestionKeywordChecker;
import app.area.search.ConversionChecker;
import app.search.DomainProvider;
import app.search.FavoriteListListener;
import app.search.HistoryListener;
import app.search.KeyDownListener;
import app.search.MasterDetailFragment;
import app.search.ReleaseNoteDialog;
import app.search.SearchOptionsListener;
import app.search.adapter.TabSelectionListener;
import app.tabs.TabPagerAdapter;
import com.google.android.gms.security.ProviderInstaller;

import com.calralix.job.arbeit.android.ui.AboutActivity;
import com.calralix.job.arbeit.android.ui.SearchHistoryActivity;
import com.calralix.job.arbeit.android.ui.SearchOptionsActivity;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, HistoryListener, DomainProvider {

    /**
     * Stays null until onCreate finds the view, which is why getDomain, onKeyUp and
     * supportInvalidateOptionsMenu check it before use.
     */
    private ViewPager pager = null;
    private Analytics analytics;
    private FragmentManager fragmentManager;
    /**
     * Written by updateHomeButton and read by the page listener, which shows the up button on page
     * 0 only while this is true.
     */
    private boolean navigationFlag = false;
    private boolean isTablet;

    //viewpagerのアダプタ
    TabPagerAdapter pagerAdapter;
    /**
     * Set to true when search options or history return RESULT_OK, cleared each time search
     * options is opened, and persisted under "STATE_FLAG_OPENING_SEARCH_OPTIONS" so it survives
     * recreation.
     */
    private boolean openingSearchOptions;


    /**
     * Reads FLAG_DEBUGGABLE from this app's own ApplicationInfo, and returns false if the package
     * lookup fails; onCreate uses it to turn Logger output on.
     */
    public static boolean isDebuggable(Context context){
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    // バージョンアップに伴い検索履歴リセット
    private void resetSaveData(){
        // Replaces the contents of the private file SaveData.dat with a serialized empty
        // ArrayList. Any exception is only logged, so onCreate carries on even if the write fails.
        ArrayList<Object> historyDataArrayList;

        historyDataArrayList = new ArrayList<Object>();
        Context context;
        context = getApplicationContext();

        FileOutputStream fos;
        try {
            fos = context.openFileOutput("SaveData.dat", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(historyDataArrayList);
            // Closing the ObjectOutputStream also closes the underlying FileOutputStream.
            oos.close();
        } catch (Exception e) {
            Logger.verbose("MainActivity", "Error");
        }
    }

    //about画面を表示する
    private void openAbout() {
        // Request code 116 has no branch in onActivityResult, so its result is only passed to
        // super.
        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        startActivityForResult(intent, 116);
    }

    /**
     * Clearing the flag before launching means back on the first tab stops reopening options until
     * request 114 or 115 returns RESULT_OK again.
     */
    private void openSearchOptions() {
        openingSearchOptions = false;
        Intent intent = new Intent(this, SearchOptionsActivity.class);
        startActivityForResult(intent, 114);
    }

    /**
     * Once the pager exists, the menu rebuild is posted to the pager's message queue so it runs
     * after the current event. Before that point, super is called directly.
     */
    @Override
    public void supportInvalidateOptionsMenu() {
        if (pager == null) {
            super.supportInvalidateOptionsMenu();
        } else {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.super.supportInvalidateOptionsMenu();
                }
            });
        }
    }

    /**
     * Pops one back stack entry if there is any, otherwise finishes the activity, and reports the
     * event as handled in both cases.
     */
    @Override
    public boolean onSupportNavigateUp() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        finish();
        return true;
    }

    /**
     * Hides the up button and records in navigationFlag whether fragmentCount is nonzero; the page
     * listener reads that flag later when page 0 is selected.
     */
    public void updateHomeButton(int fragmentCount) {
        if (fragmentCount != 0) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            navigationFlag = true;
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            navigationFlag = false;
        }

    }

    /**
     * Needs pager to be set, since it dereferences it directly. The fragment comes from the
     * adapter's instantiateItem for the current position.
     */
    public Fragment getCurrentFragment() {

        //Get the current position
        int position = pager.getCurrentItem();
        //Use the position to get the current fragment
        TabPagerAdapter adapter = (TabPagerAdapter)pager.getAdapter();
        return (Fragment) adapter.instantiateItem(pager, position);
    }

    @Override
    public void onHistoryRequested() {
        Intent intent = new Intent(this, SearchHistoryActivity.class);
        // Request code 115 is handled in onActivityResult the same way as 114.
        startActivityForResult(intent, 115);
    }

    /**
     * Uses the current page index as the domain, and 0 before the pager exists.
     */
    @Override
    public int getDomain() {
        if(pager != null) {
            return pager.getCurrentItem();
        } else {
            return 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from options (114) or history (115) sets the flag, switches to tab 0 and
        // tells the first page fragment that the options changed. Any other result only goes to
        // super.
        if(requestCode == 114 && resultCode == RESULT_OK ||
            requestCode == 115 && resultCode == RESULT_OK) {
            openingSearchOptions = true;
            getSupportActionBar().setSelectedNavigationItem(0);
            Fragment f = pagerAdapter.getPagerFragment(pager, 0);
            // The tab switch and fragment lookup have already happened by this point; when the
            // activity is finishing, the listener is not notified and super is skipped.
            if (isFinishing()) {
                return;
            }
            if (f instanceof SearchOptionsListener) {
                ((SearchOptionsListener) f).onOptionsChanged(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.getInstance(this);
        analytics = Analytics.getInstance(getApplicationContext());
        /*
        * 開発時のみログ出力する
        * */
        if(isDebuggable(this))
            Logger.enabled = true;

        SharedPreferences sharedPreferences;
        String versionName;
        SharedPreferences.Editor editor;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        editor = sharedPreferences.edit();
        // Defaults to "1.0.0" when nothing is stored, and that default suppresses the release note
        // dialog later in onCreate.
        versionName = sharedPreferences.getString("VersionName", "1.0.0");
        // Any stored value other than "2.3.0" triggers the reset once. For example, on a fresh
        // install the key is missing, so "2.2.0" is compared with "2.3.0", the reset runs, and
        // "2.3.0" is written so later launches skip it.
        if (!sharedPreferences.getString("UpdatedVersion", "2.2.0").equals("2.3.0")){
            // バージョンアップに伴い検索履歴リセット
            resetSaveData();
            editor.putString("UpdatedVersion", "2.3.0");
            editor.commit();

        }

        // The same flag picks how the page listener finds the fragment to notify.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        try {
            if (isTablet) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException e) {
        }

        // Updates the security provider through Google Play services. A failure is only logged,
        // and startup continues.
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (Exception e) {
            Logger.info("SecurityProvider", "\u30bb\u30ad\u30e5\u30ea\u30c6\u30a3\u30d7\u30ed\u30d0\u30a4\u30c0\u306e\u30a2\u30c3\u30d7\u30c7\u30fc\u30c8\u304c\u5931\u6557\u3057\u307e\u3057\u305f");
        }

        // The layout must be set before the pager can be found with findViewById.
        setContentView(R.layout.activity_viewpager);

        fragmentManager = getSupportFragmentManager();
        // Registering here lets onBackStackChanged show the up button while fragments are stacked.
        fragmentManager.addOnBackStackChangedListener(this);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();


        // Specify that tabs should be displayed in the action bar.
        actionBar.setNavigationMode(androidx.appcompat.app.ActionBar.NAVIGATION_MODE_TABS);


        // Find the ViewPager
        pager = (ViewPager) findViewById(R.id.pager);
        // Create an adapter with the context of the current activity, / and the support fragment manager.
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());

        // Set the pager with an adapter
        pager.setAdapter(pagerAdapter);

        // Get the number of pages
        int count = pager.getAdapter().getCount();

        // Get a tab listener that is used when the user selects a tab
        TabSelectionListener tabListener = new TabSelectionListener(this, pager);

        // Create a tab for each fragment
        for (int i = 0; i < count; i++) {
            // Positions past 1 keep null text, so their tabs are created without a label.
            String text = null;
            switch (i) {
                case 0:
                    text = getString(R.string.tab_search_result);
                    break;
                case 1:
                    text = getString(R.string.tab_favorite);
                    break;
            }
            // Every tab shares the one TabSelectionListener bound to the pager.
            actionBar.addTab(actionBar.newTab().setText(text).setTabListener(tabListener));
        }

        // Select the first tab in the action bar
        actionBar.setSelectedNavigationItem(0);

        // On each page change: the matching tab is selected, the up button is shown only on page 0
        // with navigationFlag set, any FavoriteListListener is told its data loaded, and the title
        // becomes the page title.
        pager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                    // When the user selects a tab, update the action bar
                    actionBar.setSelectedNavigationItem(position);
                        if (position == 0 && navigationFlag == true) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        } else {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        }
                        Fragment pageFragment = pagerAdapter.getPagerFragment(pager, position);

                        Fragment f;
                        // On tablets every page is assumed to be a MasterDetailFragment and its
                        // master is used. On phones the child fragment tagged "Container" is used.
                        if (isTablet) {
                            f = ((MasterDetailFragment) pageFragment).getMasterFragment();
                        } else {
                            f = pageFragment.getChildFragmentManager().findFragmentByTag("Container");
                        }
                        if (f instanceof FavoriteListListener) {
                            ((FavoriteListListener) f).onDataLoaded();
                        }
                        getSupportActionBar().setTitle(pager.getAdapter().getPageTitle(position));
                    }
                });

        // The page listener only sets the title on page changes, so the first page's title is set
        // here.
        String title = getResources().getString(R.string.title_search_result);
        getSupportActionBar().setTitle(title);


        // Only a fresh start clears the flag and may run the suggestion keyword check, which
        // happens when the activation count is 0. A recreated activity restores the saved flag
        // instead.
        if(savedInstanceState == null) {
            openingSearchOptions = false;
            int activationCount = AppPrefs.getActivationCount(this);
            if (activationCount == 0) {
                SuggestionKeywordChecker checker = new SuggestionKeywordChecker(this);
                if (checker.needsCheck()) {
                    checker.check();
                }
            }
        } else {
            openingSearchOptions = savedInstanceState.getBoolean("STATE_FLAG_OPENING_SEARCH_OPTIONS");
        }
        // Runs on every onCreate, recreation included.
        ConversionChecker.getInstance(this).refreshIfStale();
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The installed version name is stored on every launch. The dialog appears only when
            // the previously stored name is not the "1.0.0" default and differs from the installed
            // one: stored A with installed B shows it, while a missing stored name does not.
            editor.putString("VersionName", pi.versionName);
            editor.commit();
            if (!versionName.equals("1.0.0")
                    && !pi.versionName.equals(versionName)) {
                ReleaseNoteDialog dialog = new ReleaseNoteDialog();
                dialog.show(getSupportFragmentManager(), "releaseNote");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // R.menu.main supplies the about and search items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // フラグメントの onKeyDown() メソッドを一旦呼び出す。
        Fragment f = getCurrentFragment();
        // The current page fragment gets the key first; if it returns true the event stops here,
        // otherwise the default handling runs.
        if (f != null && f instanceof KeyDownListener) {

            KeyDownListener ls = (KeyDownListener) f;
            if (ls.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A null pager maps to -1 so it never matches tab 0. Back on tab 0 with the flag
                // set reopens search options instead of the default back handling.
                int currentTab;
                if (pager != null) {
                    currentTab = pager.getCurrentItem();
                } else {
                    currentTab = -1;
                }
                if(openingSearchOptions && currentTab == 0) {
                    openSearchOptions();
                    return true;
                }
                // and fall through...
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // About opens request 116 and search opens request 114; other items go to super.
        switch (item.getItemId()) {

            case R.id.about:
                openAbout();
                return true;

            case R.id.search:
                openSearchOptions();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when savedInstanceState is not null.
        outState.putBoolean("STATE_FLAG_OPENING_SEARCH_OPTIONS", openingSearchOptions);
    }

    @Override
    public void onBackStackChanged() {
        // The up button is shown whenever at least one fragment is on the back stack.
        if (fragmentManager.getBackStackEntryCount() != 0) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
