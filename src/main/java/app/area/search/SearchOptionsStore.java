/*
 * Holds the search options being edited, a last-saved copy, and a history of up to 30 past option
 * sets saved to a private file by Java serialization. On creation, the newest history entry
 * becomes the current options, or defaults when there is no history. Area picks are staged apart
 * in a prefecture field and city and station maps. loadAreas copies them out of current, the put,
 * remove and set methods edit them, and applyAreas writes them back. restoreSaved drops edits by
 * cloning the saved copy back over current.
 */
package app.area.search;

import android.content.Context;

import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaPrefecture;
import com.calralix.job.arbeit.android.model.AreaStation;

import app.android.util.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchOptionsStore
{
	private static Object lock = new Object();
	private static SearchOptionsStore instance = null;
	private Context context;
	/**
	 * Handed out by reference from getCurrent, so callers edit it in place.
	 */
	private ArbeitSearchOptions current;
	/**
	 * Last committed snapshot; restoreSaved returns to it.
	 */
	private ArbeitSearchOptions saved;
	/**
	 * Newest first; loadHistory gives an empty list rather than null when the file cannot be read.
	 */
	private ArrayList<ArbeitSearchOptions> history;

	private AreaPrefecture prefecture;
	private HashMap<String, AreaCity> cities = new HashMap<String, AreaCity>();
	private HashMap<String, AreaStation> stations = new HashMap<String, AreaStation>();
	
	private SearchOptionsStore(Context context)
	{
		// The context is kept as given and used for file access in addToHistory.
		this.context = context;
		
		history = loadHistory(context);
		if (history.size() > 0)
		{
			// restore recent configuration
			current = new ArbeitSearchOptions();
			current.reset();
			current.copyFrom(history.get(0));
		}
		
		else
		{
			// reset to default
			current = new ArbeitSearchOptions();
			current.reset();
		}
		
		// A clone, so that edits to current do not change the saved snapshot.
		saved = current.clone();
	}
	
	/**
	 * Retrieves singleton instance of SearchOptionsStore
	 */
	public static SearchOptionsStore getInstance(Context context)
	{
		// Synchronized so that only one instance is built; later calls ignore the context.
		synchronized (lock)
		{
			if (instance == null) instance = new SearchOptionsStore(context);
			
			return instance;
		}
	}
	/**
	 * Zapisuje ustawienia
	 */
	public void saveCurrent()
	{
		// Clones twice, so the history entry and saved each get their own copy, independent of
		// further edits to current.
		addToHistory(current.clone());
        saved = this.current.clone();
	}

	public void applyAreas()
	{
	    // Replaces the areas in current with the staged maps, so an area removed from staging
	    // disappears from current too.
	    current.clearCities();
	    current.clearStations();
		for (AreaCity c : cities.values()) current.addCity(c.getCityCode(), c);
		for (AreaStation s : stations.values()) current.addStation(s.getStationCode(), s);
		current.setLastSelectedPrefectureID(prefecture);

	}
	
	/**
	 * Przywraca ustawienia z ostatniego zapisu
	 */
	public void restoreSaved()
	{
		this.current = this.saved.clone();
	}
	public void setPrefecture(AreaPrefecture p)

	{
		prefecture = p;
	}
	public void putCity(AreaCity city)
	{
		cities.put(city.getCityCode(), city);
	}

	/**
	 * Puts the given object itself into history, while current and saved get clones of it.
	 */
	public void saveToHistory(ArbeitSearchOptions options)
	{
		addToHistory(options);
		// The saved search becomes the current one, as on a start with this history.
		current = options.clone();
		saved = current.clone();
	}
	
	public boolean hasCity(AreaCity city)
	{
		return cities.containsKey(city.getCityCode());
	}
	public boolean hasStation(AreaStation station)
	{
		return stations.containsKey(station.getStationCode());
	}
	public void removeCity(AreaCity city)
	{
		if (hasCity(city)) cities.remove(city.getCityCode());
	}
	public void removeStation(AreaStation station)
	{
		if (hasStation(station)) stations.remove(station.getStationCode());
	}

	public void putStation(AreaStation station)
	{
		stations.put(station.getStationCode(), station);
	}

	/**
	 * Zwraca referencjÍ do bieøπcego obiektu z ustawieniami filtr≥w
	 */
	public ArbeitSearchOptions getCurrent()
	{
		return this.current;
	}
	
	/**
	 * Zwraca referencjÍ do obiektu w historii
	 */
	public ArbeitSearchOptions getHistory(int i)
	{
		// Returns the stored object, not a copy; changes made to it reach the file only when
		// addToHistory next writes the list.
		return this.history.get(i);
	}
	
	public int getHistorySize()
	{
		if (history == null) return 0;
		
		return this.history.size();
	}
	
	/**
	 * Zwraca referencjÍ do obiektu z ostatnim zapisanym ustawieniem
	 */
	public ArbeitSearchOptions getSaved()
	{
		return this.saved;
	}
	
	/**
	 * Adds specific ArbeitSearchOptions configuration to the front of the stored history
	 */
	public void addToHistory(ArbeitSearchOptions options)
	{
		// Inserts at the front and then trims from the end down to 30 entries, so a 31st add drops
		// the oldest. The whole list is rewritten to the file each time.
		history.add(0, options);
		if (history.size() > 30)
		{
			for (int i = history.size() - 1; i > 29; i--)
			{
				history.remove(i);
			}
		}
		
		SearchOptionsStore.saveHistory(context, history);
	}

	/**
	 * Any failure, including a missing file on first run, is logged and yields an empty list.
	 */
	private static ArrayList<ArbeitSearchOptions> loadHistory(Context context)
	{
		ArrayList<ArbeitSearchOptions> retval = new ArrayList<ArbeitSearchOptions>();
		try (FileInputStream f = context.openFileInput("SaveData.dat");
		     ObjectInputStream o = new ObjectInputStream(f))
		{
		    retval = (ArrayList<ArbeitSearchOptions>)o.readObject(); 
		    Logger.verbose("ArbSearchOptionsPrv", "[TEST] SearchOptions Loaded!!");
		    Logger.verbose("ArbeitSearchOptionsProvider", String.valueOf(retval.size()));
 		}
		
		catch(Exception e)
		{
			Logger.verbose("ArbeitSearchOptionsProvider", "Error");
		}
		
		return retval;
	}
	
	/**
	 * Overwrites the file with the full list; a write error is logged and otherwise ignored, and
	 * the in-memory history stays as it is.
	 */
	private static void saveHistory(Context context, ArrayList<ArbeitSearchOptions> history)
	{
		try (FileOutputStream f = context.openFileOutput("SaveData.dat", Context.MODE_PRIVATE);
		     ObjectOutputStream o = new ObjectOutputStream(f))
		{
		    o.writeObject(history);
		}	
		
		catch(Exception e)
		{
			Logger.verbose("ArbeitSearchOptionsProvider", "Error");
		}
	}

	/**
	 * Clears the staged areas before copying so that earlier picks do not linger; the maps are
	 * keyed by code, so duplicates collapse to one entry.
	 */
	public void loadAreas()
	{
		prefecture = null;
		cities.clear();
		stations.clear();
		prefecture = current.getLastSelectedPrefectureID();
		for (AreaCity city : current.getCities())
		{
			cities.put(city.getCityCode(), city);
		}
		
		for (AreaStation station : current.getStations())
		{
			stations.put(station.getStationCode(), station);
		}
	}
}
