package com.calralix.job.arbeit.android.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.search.WebViewFragmentBase;

/**
 * A plain web page (extras "url" and "title"), such as the pages of the about list.
 */
public class OtherWebViewActivity extends ContainerActivity implements WebViewFragmentBase.ExitListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set from the intent on every creation, including recreation.
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected Fragment createFragment() {
        // Both extras are read only on a fresh start.
        return WebViewFragmentBase.newInstance(getIntent().getStringExtra("url"), getIntent().getStringExtra("title"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in the page history first.
        WebViewFragmentBase f = (WebViewFragmentBase) getSupportFragmentManager().findFragmentByTag("Container");
        // Otherwise the default handling runs, and back closes the screen.
        if (f != null && f.handleBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExit() {
        // The fragment asks to close the screen.
        finish();
    }
}
