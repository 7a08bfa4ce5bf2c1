package app.area.search;

import android.content.Context;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.Sort;

import app.android.util.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Sort order kept in a file of the app, so it survives restarts. The list object handed out by
 * getSorts stays the same for the life of the store; changes are made in place.
 */
abstract class SortStore
{
	protected Context context;
	private String fileName;
	protected ArrayList<Sort> sorts;

	protected SortStore(Context context, String fileName)
	{
		// The application context, since the stores are kept in statics beyond any screen.
		this.context = context.getApplicationContext();
		this.fileName = fileName;
		// Loaded once here; later changes stay in memory until commit writes them.
		sorts = loadSorts();
	}

	public ArrayList<Sort> getSorts()
	{
		return sorts;
	}

	/**
	 * The chosen sort replaces the current ones and is saved at once.
	 */
	public void setSort(Sort sort)
	{
		sorts.clear();
		sorts.add(sort);
		commit();
	}

	/**
	 * Saves the current sorts.
	 */
	public void commit()
	{
		try
		{
			// Overwrites the whole file. Any failure is logged only at verbose level, and the
			// in-memory sorts stay as they are.
			FileOutputStream f = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream o = new ObjectOutputStream(f);
			o.writeObject(sorts);
			o.close();
		}
		catch (Exception e)
		{
			Logger.verbose("SortStore", "Error");
		}
	}

	/**
	 * The default is the recommended order (the favorite column, order 1), as SortFragment
	 * shows when nothing is set.
	 */
	protected ArrayList<Sort> defaultSorts()
	{
		// A new list on every call, so callers may change it freely.
		Sort sort = new Sort();
		sort.setColumn(context.getString(R.string.sort_column_favorite));
		sort.setOrder(1);
		ArrayList<Sort> result = new ArrayList<Sort>();
		result.add(sort);
		return result;
	}

	/**
	 * A missing or unreadable file, or an empty list, gives the default.
	 */
	private ArrayList<Sort> loadSorts()
	{
		try
		{
			FileInputStream f = context.openFileInput(fileName);
			ObjectInputStream o = new ObjectInputStream(f);
			// Reads what commit wrote, so Sort must stay serializable in a compatible form, or
			// older files fall back to the default.
			ArrayList<Sort> retval = (ArrayList<Sort>)o.readObject();
			o.close();
			if (retval != null && retval.size() > 0) return retval;
		}
		catch (Exception e)
		{
			Logger.verbose("SortStore", "Error");
		}
		return defaultSorts();
	}
}
