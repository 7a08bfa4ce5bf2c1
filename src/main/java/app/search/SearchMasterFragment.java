/*
 * Tablet search page built on MasterDetailFragment. SearchResultFragment fills the "Container"
 * master pane, and choosing a job opens DetailWebFragment in the "Detail" pane. A change of search
 * options, or an OK result from SortActivity, discards the selected job and replaces the results
 * fragment with a new one. The title comes from the master when it can give one.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.jobtype.JobDetail;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.ui.SortActivity;

/**
 * 検索画面 (タブレット用): the search results in the master pane, the selected job in the detail
 * pane.
 */
public class SearchMasterFragment extends MasterDetailFragment implements ArbeitSelectionListener,
		SearchOptionsListener {

	// ソート画面を開く際の requestCode
	private static final int REQUEST_CODE_SORT = 111;

	/**
	 * Reset to null whenever the results are rebuilt, so it never refers to a job from an earlier
	 * result list.
	 */
	private JobDetail arbeitInfo;

	public SearchMasterFragment() {
		setArguments(createMasterArguments("Container", SearchResultFragment.class, null));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * The job shown in the detail pane, or null before one is selected.
	 */
	public JobDetail getArbeitInfo() {
		return arbeitInfo;
	}

	@Override
	public void onArbeitSelected(JobDetail info) {
		arbeitInfo = info;
		// The detail pane is rebuilt with the job's URL, title and the job itself, and is tagged
		// with this class's simple name.
		showDetail("Detail", DetailWebFragment.class, DetailWebFragment.createArguments(
				info.getNiftyUrl(), info.getTitle(), info, SearchMasterFragment.class.getSimpleName()));
	}

	/*
	 * 検索条件変更のCallback: the results are rebuilt, and their first job is selected again.
	 */
	@Override
	public void onOptionsChanged(ArbeitSearchOptions options) {
		// The options argument is not read. The new SearchResultFragment gets its data elsewhere,
		// and the "isSort" flag is the only thing passed to it.
		arbeitInfo = null;
		Bundle args = new Bundle();
		args.putBoolean("isSort", true);
		// Replacing the master, instead of refreshing it, drops the old list's state along with
		// the old selection.
		replaceMaster("Container", SearchResultFragment.class, args);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.sort) {
			Intent intent = new Intent(getActivity(), SortActivity.class);
			intent.putExtra("className", getClass().getSimpleName());
			startActivityForResult(intent, REQUEST_CODE_SORT);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 111 rebuilds the list. A cancelled sort leaves the current
		// results as they are.
		if (requestCode == REQUEST_CODE_SORT && resultCode == Activity.RESULT_OK) {
			// Passing null works because onOptionsChanged never reads its argument.
			onOptionsChanged(null);
		}
	}

	@Override
	public CharSequence getTitle(Context context) {
		// Falls back to the search string when the master is missing or is not a BaseMenuFragment.
		Fragment master = getMasterFragment();
		return master instanceof BaseMenuFragment
				? ((BaseMenuFragment) master).getTitle(context)
				: context.getResources().getString(R.string.action_search);
	}
}
