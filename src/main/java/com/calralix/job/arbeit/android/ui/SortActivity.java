package com.calralix.job.arbeit.android.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.search.SortContainerFragment;

import com.calralix.job.arbeit.android.R;

/**
 * 並べ替え画面. Extra "className" is the simple name of the opening screen; SortFragment sets the
 * result.
 */
public class SortActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            SortContainerFragment fragment = new SortContainerFragment();
            Bundle args = new Bundle();
            args.putString("className", getIntent().getStringExtra("className"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "Container")
                    .commit();
        }
    }
}
