package com.calralix.job.arbeit.android.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.search.SearchHistoryFragment;
import app.search.SearchOptionsListener;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;

/**
 * 検索履歴画面. Choosing a past search ends it with RESULT_OK.
 */
public class SearchHistoryActivity extends AppCompatActivity implements SearchOptionsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SearchHistoryFragment(), "Container")
                    .commit();
        }
    }

    @Override
    public void onOptionsChanged(ArbeitSearchOptions options) {
        setResult(RESULT_OK);
        finish();
    }
}
