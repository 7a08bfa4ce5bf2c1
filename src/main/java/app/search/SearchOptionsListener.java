/*
 * Callback that receives the search options after they change.
 */
package app.search;

import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;

public interface SearchOptionsListener {
    public void onOptionsChanged(ArbeitSearchOptions options);
}
