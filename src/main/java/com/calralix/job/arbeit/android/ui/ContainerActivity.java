package com.calralix.job.arbeit.android.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calralix.job.arbeit.android.R;

/**
 * A screen that shows one fragment, tagged "Container", in R.layout.activity_container. The
 * fragment is made only on a fresh start; after recreation the fragment manager restores it.
 */
public abstract class ContainerActivity extends AppCompatActivity {

    /**
     * Called only on a fresh start, never after recreation.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // Adding again on recreation would put a second fragment beside the restored one.
        if (savedInstanceState == null) {
            // Subclasses look the fragment up by this tag.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, createFragment(), "Container")
                    .commit();
        }
    }
}
