package com.calralix.job.arbeit.android.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.area.search.SearchHistoryProvider;
import app.area.search.SearchOptionsStore;
import app.search.KeywordSearchFragment;

import com.calralix.job.arbeit.android.R;

/**
 * フリーワード入力画面. Extra "search_keyword_history_result_keyword" is the current keyword; the
 * chosen one becomes the free word of the current options and comes back under the same extra.
 */
public class SearchKeywordHistoryActivity extends AppCompatActivity implements KeywordSearchFragment.KeywordSelectListener {

    private static final String EXTRA_KEYWORD = "search_keyword_history_result_keyword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            KeywordSearchFragment fragment = new KeywordSearchFragment();
            Bundle args = new Bundle();
            args.putString("BUNDLE_EXTRA_KEYWORD", getIntent().getStringExtra(EXTRA_KEYWORD));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "Container")
                    .commit();
        }
    }

    @Override
    public void onKeywordSelected(String keyword) {
        SearchOptionsStore.getInstance(this).getCurrent().setFreeWord(keyword);
        // An empty keyword clears the free word and is not kept in the history.
        if (keyword.length() > 0) {
            SearchHistoryProvider.getInstance(this).addHistory(keyword);
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_KEYWORD, keyword));
        finish();
    }
}
