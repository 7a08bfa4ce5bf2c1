package com.calralix.job.arbeit.android.ui;

import androidx.fragment.app.Fragment;

import app.search.LocationSearchFragment;

/**
 * 場所のフリーワード検索. Once a city or station was added, the result code is RESULT_FIRST_USER,
 * which makes the search options apply the chosen places.
 */
public class LocationFreewordActivity extends ContainerActivity implements LocationSearchFragment.LocationSelectionListener {

    @Override
    protected Fragment createFragment() {
        return new LocationSearchFragment();
    }

    @Override
    public void notifySelectionChanged() {
        // The screen stays open. Without any selection the result stays RESULT_CANCELED.
        setResult(RESULT_FIRST_USER);
    }
}
