/*
 * Callbacks from an area filter screen: prefecture and railway choices, prefecture checks, and the
 * reset, search and done actions.
 */
package app.search;

import com.calralix.job.arbeit.android.model.AreaPrefecture;
import com.calralix.job.arbeit.android.model.AreaRailway;

public interface AreaFilterListener {
	public void onPrefectureSelected(AreaPrefecture area);
	public void onPrefectureChecked(AreaPrefecture area);
	public void onRailwaySelected(AreaRailway aRailway);
	public void onReset();
	public void onSearch();
	public void onDone();
}
