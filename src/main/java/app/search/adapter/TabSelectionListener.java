/*
 * Keeps the action bar tabs and the ViewPager in step, and switches the option menus of the
 * fragments inside each tab page on or off. Selecting a tab moves the pager and shows the menus of
 * that page's children once the page fragment is added. Unselecting a tab hides those menus and
 * makes every FavoriteListListener child leave edit mode. isTablet decides how the children are
 * found. On tablets the page is a MasterDetailFragment with a master and a detail. On phones they
 * are all the fragments in the page's child fragment manager.
 */
package app.search.adapter;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.android.util.Logger;
import app.search.FavoriteListListener;
import app.search.MasterDetailFragment;
import app.tabs.TabPagerAdapter;

import com.calralix.job.arbeit.android.R;

public class TabSelectionListener implements ActionBar.TabListener {
	/**
	 * Log tag passed to each Logger call.
	 */
	private final String tag = TabSelectionListener.class.getSimpleName();
	private ViewPager viewPager;

    // on tablets each tab holds a master and a detail fragment
    private boolean isTablet;

	public TabSelectionListener(Activity activity, ViewPager viewPager) {
		this.viewPager = viewPager;
        // Read once from a boolean resource, so a layout chosen by device size decides the tablet
        // path for the whole life of this listener.
        isTablet = activity.getResources().getBoolean(R.bool.is_tablet);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		Logger.verbose(tag, "onTabUnselected");
		// The pager's adapter is expected to be a TabPagerAdapter, whose getItem gives the
		// fragment for a tab position.
		TabPagerAdapter adapter = (TabPagerAdapter)this.viewPager.getAdapter();
		Fragment f = adapter.getItem(tab.getPosition());
		Logger.verbose(tag, "onTabUnselected f = " + f);
		this.setChildMenuVisibility(f, false);
        // leave edit mode in this tab's child fragments
        unselectChildFragments(f);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Logger.verbose(tag, "onTabSelected");
		// The pager is moved first, so the selected tab's page is shown even when its fragment is
		// skipped below.
		this.viewPager.setCurrentItem(tab.getPosition());
		TabPagerAdapter adapter =  (TabPagerAdapter)this.viewPager.getAdapter();
		Fragment f = adapter.getItem(tab.getPosition()); // current position
		Logger.verbose(tag, "onTabSelected f = " + f);
		// A null page or a page fragment not yet added to its activity is skipped, so its
		// children's menus are left unchanged.
		if (f == null) {
			return;
		}

		if (f.isAdded() == false) {
			return;
		}
		this.setChildMenuVisibility(f, true);
	}

    /**
     * Only children that implement FavoriteListListener are told to leave edit mode; any other
     * child is not touched.
     */
    public void unselectChildFragments(Fragment f) {
        FavoriteListListener favoriteListListener = null;

        if (isTablet) {
            Logger.verbose(tag, "tabFragment onTabUnselectedChildFragment ");
            // On tablets every tab page must be a MasterDetailFragment; any other fragment makes
            // this cast throw ClassCastException.
            MasterDetailFragment masterDetailFragment = (MasterDetailFragment)f;
            // master
            Fragment masterFragment = masterDetailFragment.getMasterFragment();
            // instanceof is false for null, so a missing master or detail is skipped without a
            // separate null check.
            if (masterFragment instanceof FavoriteListListener) {
                favoriteListListener = (FavoriteListListener)masterFragment;
                favoriteListListener.exitEditMode();
            }
            // detail
            Fragment detailFragment = masterDetailFragment.getDetailFragment();
            if (detailFragment instanceof FavoriteListListener) {
                favoriteListListener = (FavoriteListListener)detailFragment;
                favoriteListListener.exitEditMode();
            }
        } else {
            Logger.verbose(tag, "phone onTabUnselectedChildFragment ");
            // sub tab
            if (f.getChildFragmentManager().getFragments() == null) {
                return;
            }
            for (Fragment cf : f.getChildFragmentManager().getFragments()) {
                if (cf == null || !(cf instanceof FavoriteListListener)) {
                    continue;
                }
                favoriteListListener = (FavoriteListListener)cf;
                favoriteListListener.exitEditMode();
            }
        }
    }

    /**
     * Unlike exit from edit mode, menu visibility is applied to every non-null child, whatever its
     * type.
     */
    public void setChildMenuVisibility(Fragment f, boolean visibility) {
        if (isTablet) {
            Logger.verbose(tag, "tabFragment setMenuVisibleChildFragment ");
            MasterDetailFragment masterDetailFragment = (MasterDetailFragment)f;
            // master
            Fragment masterFragment = masterDetailFragment.getMasterFragment();
            // Master and detail are each checked for null, since either may be absent.
            if (masterFragment != null) {
                masterFragment.setMenuVisibility(visibility);
            }
            // detail
            Fragment detailFragment = masterDetailFragment.getDetailFragment();
            if (detailFragment != null) {
                detailFragment.setMenuVisibility(visibility);
            }
        } else {
            Logger.verbose(tag, "phone setMenuVisibleChildFragment ");
            // sub tab
            if (f.getChildFragmentManager().getFragments() == null) {
                return;
            }
            for (Fragment cf : f.getChildFragmentManager().getFragments()) {
                if (cf == null) {
                    continue;
                }
                cf.setMenuVisibility(visibility);
            }
        }
    }

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Reselecting the current tab does nothing besides logging.
		Logger.verbose(tag, "onTabReselected");
	}

}
