package com.calralix.job.arbeit.android.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.search.AboutHostFragment;
import app.search.ContainerFragment;

import com.calralix.job.arbeit.android.R;

/**
 * アプリ情報画面: the info list alone on a phone, the list beside its page on a tablet.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            Fragment fragment = getResources().getBoolean(R.bool.is_tablet)
                    ? new AboutHostFragment()
                    : new ContainerFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "Container")
                    .commit();
        }
    }
}
