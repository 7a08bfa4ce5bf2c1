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
 * Base for menu-owning fragments. From x0 until C0 it passes menu visibility changes on to its
 * child fragments.
 */
abstract public class BaseMenuFragment extends Fragment {
	private LifecycleListener lifecycleListener;
	private boolean propagatesMenuVisibility = false;

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		Logger.info(this.getClass().getSimpleName(), "Fragment create menu");
		super.onCreateOptionsMenu(menu, inflater);
	}

	abstract public CharSequence getTitle(Context context);

	@Override
	public void C0() {
		super.C0();

		// Stops propagation once C0 runs, so children are not touched afterwards.
		this.propagatesMenuVisibility = false;
	}

	@Override
	public void E1(boolean hasMenu) {
		Logger.info(this.getClass().getSimpleName(), "Fragment has menu: "+hasMenu);
		super.E1(hasMenu);
	}

	@Override
	public void F0() {
		super.F0();

		// The listener is only notified; nothing here sets it, so without a setter it stays null.
		if(this.lifecycleListener != null) {
			this.lifecycleListener.onDetached();
		}
	}

	@Override
	public void G1(boolean visible) {
		Logger.info(this.getClass().getSimpleName(), "Fragment Menu Visible: "+visible);
		super.G1(visible);

		if(this.propagatesMenuVisibility){
			List<Fragment> children = this.I().j();

			if(children != null) {
				// Null entries in the child list are skipped.
				for (Fragment child : children) {
					if (child == null) {
						continue;
					}
					child.G1(visible);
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
	public void x0(Bundle savedInstanceState) { 
		super.x0(savedInstanceState);

		this.propagatesMenuVisibility = true;
	}

	static public interface LifecycleListener {
		public void onAttached();
		public void onDetached();
	}
}
