package com.calralix.job.arbeit.android.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.search.WebViewFragmentBase;

import com.calralix.job.arbeit.android.R;

/**
 * A plain web page (extras "url" and "title"), such as the pages of the about list.
 */
public class OtherWebViewActivity extends AppCompatActivity implements WebViewFragmentBase.ExitListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        String title = getIntent().getStringExtra("title");
        setTitle(title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, WebViewFragmentBase.newInstance(getIntent().getStringExtra("url"), title),
                            "Container")
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in the page history first.
        WebViewFragmentBase f = (WebViewFragmentBase) getSupportFragmentManager().findFragmentByTag("Container");
        if (f != null && f.handleBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExit() {
        finish();
    }
}
