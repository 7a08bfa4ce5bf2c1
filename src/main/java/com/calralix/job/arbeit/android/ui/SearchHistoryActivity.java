/*
 * Shows SearchHistoryFragment and, as its SearchOptionsListener, closes the screen when that
 * fragment reports chosen options.
 */
package com.calralix.job.arbeit.android.ui;

import androidx.fragment.app.Fragment;

import app.search.SearchHistoryFragment;
import app.search.SearchOptionsListener;

import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;

/**
 * 検索履歴画面. Choosing a past search ends it with RESULT_OK.
 */
public class SearchHistoryActivity extends ContainerActivity implements SearchOptionsListener {

    @Override
    protected Fragment createFragment() {
        return new SearchHistoryFragment();
    }

    @Override
    public void onOptionsChanged(ArbeitSearchOptions options) {
        // Only the result code is set; the options argument is not passed back in an intent.
        setResult(RESULT_OK);
        finish();
    }
}
