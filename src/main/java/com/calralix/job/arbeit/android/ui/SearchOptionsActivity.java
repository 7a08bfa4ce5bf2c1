package com.calralix.job.arbeit.android.ui;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.search.KeyDownListener;
import app.search.PhoneSearchOptionFragment;
import app.search.SearchOptionsListener;

import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;

/**
 * 検索条件画面. A search, or a search chosen from the history, ends it with RESULT_OK.
 */
public class SearchOptionsActivity extends ContainerActivity implements SearchOptionsListener {

    @Override
    protected Fragment createFragment() {
        // This fragment pushes the place and history screens that onKeyDown pops.
        return new PhoneSearchOptionFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The options fragment first pops the screens it pushed (places, history).
        Fragment f = getSupportFragmentManager().findFragmentByTag("Container");
        // instanceof is false for null too, so a missing fragment falls through to the default
        // handling.
        if (f instanceof KeyDownListener && ((KeyDownListener) f).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onOptionsChanged(ArbeitSearchOptions options) {
        // The result carries no data. RESULT_OK alone says a search was made.
        setResult(RESULT_OK);
        finish();
    }
}
