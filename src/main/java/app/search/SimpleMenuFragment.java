/*
 * A WebViewFragmentBase whose open-browser handler runs the base behaviour and then returns false,
 * reporting the click as not consumed.
 */
package app.search;

import android.app.Activity;
import android.view.MenuItem;

public class SimpleMenuFragment extends WebViewFragmentBase {

    @Override
    public boolean onOpenBrowserClicked(MenuItem item) {
        super.onOpenBrowserClicked(item);
        return false;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }
}
