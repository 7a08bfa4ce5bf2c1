package com.calralix.job.arbeit.android.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.area.search.SearchHistoryProvider;
import app.area.search.SearchOptionsStore;
import app.search.KeywordSearchFragment;

/**
 * フリーワード入力画面. Extra "search_keyword_history_result_keyword" is the current keyword; the
 * chosen one becomes the free word of the current options and comes back under the same extra.
 */
public class SearchKeywordHistoryActivity extends ContainerActivity implements KeywordSearchFragment.KeywordSelectListener {

    private static final String EXTRA_KEYWORD = "search_keyword_history_result_keyword";

    @Override
    protected Fragment createFragment() {
        KeywordSearchFragment fragment = new KeywordSearchFragment();
        Bundle args = new Bundle();
        // Null when the screen was started without the extra.
        args.putString("BUNDLE_EXTRA_KEYWORD", getIntent().getStringExtra(EXTRA_KEYWORD));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onKeywordSelected(String keyword) {
        // The store changes before finishing, so the caller sees the new free word.
        SearchOptionsStore.getInstance(this).getCurrent().setFreeWord(keyword);
        // An empty keyword clears the free word and is not kept in the history.
        if (keyword.length() > 0) {
            SearchHistoryProvider.getInstance(this).addHistory(keyword);
        }
        // The keyword comes back even when empty, so the caller can clear its field.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_KEYWORD, keyword));
        finish();
    }
}
