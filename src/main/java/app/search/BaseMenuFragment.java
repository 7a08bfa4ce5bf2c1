/*
 * Abstract fragment base that logs menu creation and visibility, tells an optional
 * LifecycleListener about attach and detach, and makes subclasses supply a title.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;

import app.android.util.Logger;

import java.util.List;

/**
 * Base for menu-owning fragments. From onCreate until onDestroy it passes menu visibility changes on to its
 * child fragments.
 */
abstract public class BaseMenuFragment extends Fragment {
	/**
	 * Told about onAttach and onDetach when set; while it is null, no one is told.
	 */
	private LifecycleListener lifecycleListener;
	/**
	 * True only between onCreate and onDestroy; while it is false, setMenuVisibility changes only
	 * this fragment and not its children.
	 */
	private boolean propagatesMenuVisibility = false;

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		Logger.info(this.getClass().getSimpleName(), "Fragment create menu");
		super.onCreateOptionsMenu(menu, inflater);
	}

	abstract public CharSequence getTitle(Context context);

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops propagation once onDestroy runs, so children are not touched afterwards.
		this.propagatesMenuVisibility = false;
	}

	@Override
	public void setHasOptionsMenu(boolean hasMenu) {
		Logger.info(this.getClass().getSimpleName(), "Fragment has menu: "+hasMenu);
		super.setHasOptionsMenu(hasMenu);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if(this.lifecycleListener != null) {
			this.lifecycleListener.onDetached();
		}
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		Logger.info(this.getClass().getSimpleName(), "Fragment Menu Visible: "+visible);
		super.setMenuVisibility(visible);

		// Children follow the parent, so hiding this fragment's menu also hides menu items that
		// nested fragments add.
		if(this.propagatesMenuVisibility){
			List<Fragment> children = this.getChildFragmentManager().getFragments();

			// Both a null list and null entries in the list are skipped before any child is
			// called.
			if(children != null) {
				for (Fragment child : children) {
					if (child == null) {
						continue;
					}
					child.setMenuVisibility(visible);
				}
			}
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		if(this.lifecycleListener != null){
			this.lifecycleListener.onAttached();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		this.propagatesMenuVisibility = true;
	}

	/**
	 * Lets an outside object react when this fragment attaches to or detaches from its activity.
	 */
	static public interface LifecycleListener {
		public void onAttached();
		public void onDetached();
	}
}
