package app.area.search;

import android.content.Context;

/**
 * Sort order of the favorites (bookmark) list, saved in "BookmarkSort.dat".
 */
public class BookmarkSortStore extends SortStore
{
	/**
	 * Guards instance for getInstance and release alike.
	 */
	private static Object lock = new Object();
	private static BookmarkSortStore instance = null;

	private BookmarkSortStore(Context context)
	{
		super(context, "BookmarkSort.dat");
	}

	public static BookmarkSortStore getInstance(Context context)
	{
		synchronized (lock)
		{
			if (instance == null) instance = new BookmarkSortStore(context);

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
			// Only the current instance clears it, so an old reference cannot drop a newer store.
			if (instance == this) instance = null;
		}
	}
}
