/*
 * Tablet favorites page built on MasterDetailFragment. FavoriteListFragment fills the "Container"
 * master pane, and choosing a job opens DetailWebFragment in the "Detail" pane and remembers that
 * job. The sort menu item starts SortActivity. Activity results, key presses and the title are all
 * delegated to the current master fragment, with fallbacks when the master cannot handle them.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.jobtype.JobDetail;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.ui.SortActivity;

/**
 * お気に入り画面 (タブレット用): the favorites list in the master pane, the selected job in the
 * detail pane.
 */
public class FavoriteMasterFragment extends MasterDetailFragment implements ArbeitSelectionListener,
		SelectedJobHost, KeyDownListener {

	/**
	 * Null until onArbeitSelected runs. getSelectedJob exposes it through SelectedJobHost.
	 */
	private JobDetail selectedJob;

	public FavoriteMasterFragment() {
		// Set in the constructor, so the arguments exist before the fragment is attached, as
		// Fragment arguments require.
		setArguments(createMasterArguments("Container", FavoriteListFragment.class, null));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public JobDetail getSelectedJob() {
		return selectedJob;
	}

	@Override
	public void onArbeitSelected(JobDetail info) {
		selectedJob = info;
		// The caller's simple class name is passed so that DetailWebFragment can tell which page
		// opened it.
		showDetail("Detail", DetailWebFragment.class, DetailWebFragment.createArguments(
				info.getNiftyUrl(), info.getTitle(), info, FavoriteMasterFragment.class.getSimpleName()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.sort) {
			Intent intent = new Intent(getActivity(), SortActivity.class);
			// The simple class name tells SortActivity which page's sort it is editing.
			intent.putExtra("className", getClass().getSimpleName());
			// The list reloads on a RESULT_OK for request 112, as on the phone page.
			startActivityForResult(intent, 112);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the master fragment because this page does not reload the list
		// itself.
		super.onActivityResult(requestCode, resultCode, data);
		Fragment master = getMasterFragment();
		if (master != null) {
			master.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment master = getMasterFragment();
		// Returns false when the master does not implement KeyDownListener, which leaves the key
		// to the default handling.
		return master instanceof KeyDownListener && ((KeyDownListener) master).onKeyDown(keyCode, event);
	}

	@Override
	public CharSequence getTitle(Context context) {
		Fragment master = getMasterFragment();
		// Uses the master's own title when it is a BaseMenuFragment. Otherwise, for example before
		// the master exists, it uses the favorites string.
		return master instanceof BaseMenuFragment
				? ((BaseMenuFragment) master).getTitle(context)
				: context.getResources().getString(R.string.action_favorite);
	}
}
