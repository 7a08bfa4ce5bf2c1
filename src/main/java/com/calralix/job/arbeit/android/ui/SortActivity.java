package com.calralix.job.arbeit.android.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.search.SortContainerFragment;

/**
 * 並べ替え画面. Extra "className" is the simple name of the opening screen; SortFragment sets the
 * result.
 */
public class SortActivity extends ContainerActivity {

    @Override
    protected Fragment createFragment() {
        SortContainerFragment fragment = new SortContainerFragment();
        Bundle args = new Bundle();
        // The fragment reads the opening screen's name from its arguments; an intent without the
        // extra passes null on.
        args.putString("className", getIntent().getStringExtra("className"));
        fragment.setArguments(args);
        return fragment;
    }
}
