package app.area.search;

import android.content.Context;

import com.calralix.job.arbeit.android.model.Sort;

import java.util.ArrayList;

/**
 * Sort order of the search result list, saved in "SearchSort.dat".
 */
public class SearchSortStore extends SortStore
{
	private static Object lock = new Object();
	private static SearchSortStore instance = null;
	/**
	 * Non-null only between resetSort and restoreSort.
	 */
	private ArrayList<Sort> saved;

	private SearchSortStore(Context context)
	{
		super(context, "SearchSort.dat");
	}

	public static SearchSortStore getInstance(Context context)
	{
		synchronized (lock)
		{
			if (instance == null) instance = new SearchSortStore(context);

			return instance;
		}
	}

	/**
	 * Drops the instance; the next getInstance reads the saved file again.
	 */
	public void release()
	{
		synchronized (lock)
		{
			if (instance == this) instance = null;
		}
	}

	/**
	 * Puts the default sort in place of the current one, in the same list object, so that a
	 * provider holding the list uses it; restoreSort puts the current one back.
	 */
	public void resetSort()
	{
		// A copy, since sorts is cleared on the next line. A second resetSort before restoreSort
		// saves the defaults here instead.
		saved = new ArrayList<Sort>(sorts);
		sorts.clear();
		sorts.addAll(defaultSorts());
	}

	/**
	 * Neither method commits, so the saved file keeps the order it had.
	 */
	public void restoreSort()
	{
		if (saved == null) return;

		sorts.clear();
		sorts.addAll(saved);
		saved = null;
	}
}
