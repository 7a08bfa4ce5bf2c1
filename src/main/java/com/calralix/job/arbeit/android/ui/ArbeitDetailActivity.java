package com.calralix.job.arbeit.android.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.jobtype.JobDetail;
import app.search.DetailWebFragment;
import app.search.WebViewFragmentBase;

/**
 * 求人詳細画面: the job's page in DetailWebFragment.
 */
public class ArbeitDetailActivity extends ContainerActivity implements WebViewFragmentBase.ExitListener {

    /**
     * @param callerClassName simple name of the list screen, which the detail uses to tell search
     *                        results from favorites
     */
    public static Intent createIntent(Context context, JobDetail info, String callerClassName) {
        Intent intent = new Intent(context, ArbeitDetailActivity.class);
        // Written as a Parcelable, because createFragment reads it back with getParcelableExtra.
        intent.putExtra("arbeit_info", info);
        intent.putExtra("class_name", callerClassName);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        // Without this extra, info is null and the next line throws, so start the screen through
        // createIntent.
        JobDetail info = getIntent().getParcelableExtra("arbeit_info");
        return DetailWebFragment.newInstance(info.getNiftyUrl(), info.getTitle(),
                info, getIntent().getStringExtra("class_name"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in the page history first.
        WebViewFragmentBase f = (WebViewFragmentBase) getSupportFragmentManager().findFragmentByTag("Container");
        // f is null until the fragment is added. handleBackKey returns true when the page itself
        // went back.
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
