/*
 * Feeds a ViewPager two fixed pages, built once in the constructor: master fragments when the
 * is_tablet boolean resource is true, phone fragments otherwise. getItem only returns entries from
 * that list, and every page title comes from the activity's current fragment.
 */
package app.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;

import java.util.ArrayList;

import app.search.BaseMenuFragment;
import app.search.FavoriteFragment;
import app.search.FavoriteMasterFragment;
import app.search.PhoneSearchFragment;
import app.search.SearchMasterFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private MainActivity activity;
	private boolean isTablet;
	
	public TabPagerAdapter(MainActivity context, FragmentManager fragmentManager) {
		super(fragmentManager);
		activity = context;
		isTablet = context.getResources().getBoolean(R.bool.is_tablet);
		if (isTablet) {
			// getCount is fixed at 2, so the list holds positions 0 and 1 only; getItem with any
			// other position throws IndexOutOfBoundsException.
			int count = getCount();
			for (int i = 0; i < count; i++)
				fragments.add(createTabItem(i));
		} else {
			int count = getCount();
			for (int i = 0; i < count; i++)
				fragments.add(createPhonePage(i));
		}
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The position is ignored; the current fragment must be a BaseMenuFragment, or the cast
		// throws ClassCastException.
		BaseMenuFragment item = (BaseMenuFragment) activity.getCurrentFragment();
		return item.getTitle(activity);
	}
	
	public Fragment createPhonePage(int position) {
		switch (position) {
			case 0: return new PhoneSearchFragment();
			case 1: return new FavoriteFragment();
		}
		return new PhoneSearchFragment();
	}
	
	public Fragment createTabItem(int position) {
		switch (position) {
			case 0: return new SearchMasterFragment();
			case 1: return new FavoriteMasterFragment();
		}
		// Positions other than 0 and 1 fall back to a phone search page, even on tablets.
		return new PhoneSearchFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}


	@Override
	public Fragment getItem(int position) {//fragments is created in c'tor
		return fragments.get(position);
	}

	public Fragment getPagerFragment(ViewPager pager, int i) {
		// FragmentPagerAdapter.instantiateItem reuses a fragment the manager already holds and
		// calls getItem only when none exists.
		return (Fragment) instantiateItem(pager, i);
	}
}
