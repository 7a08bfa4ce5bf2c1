package com.calralix.job.arbeit.android.ui;

import androidx.fragment.app.Fragment;

import app.search.AboutHostFragment;
import app.search.ContainerFragment;

import com.calralix.job.arbeit.android.R;

/**
 * アプリ情報画面: the info list alone on a phone, the list beside its page on a tablet.
 */
public class AboutActivity extends ContainerActivity {

    @Override
    protected Fragment createFragment() {
        // Read only on a fresh start. A recreated activity keeps the restored fragment even if
        // this value differs.
        return getResources().getBoolean(R.bool.is_tablet)
                ? new AboutHostFragment()
                : new ContainerFragment();
    }
}
