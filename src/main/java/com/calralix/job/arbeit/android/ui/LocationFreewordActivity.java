package com.calralix.job.arbeit.android.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.search.LocationSearchFragment;

import com.calralix.job.arbeit.android.R;

/**
 * 場所のフリーワード検索. Once a city or station was added, the result code is 1, which makes the
 * search options apply the chosen places.
 */
public class LocationFreewordActivity extends AppCompatActivity implements LocationSearchFragment.LocationSelectionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new LocationSearchFragment(), "Container")
                    .commit();
        }
    }

    @Override
    public void notifySelectionChanged() {
        setResult(1);
    }
}
