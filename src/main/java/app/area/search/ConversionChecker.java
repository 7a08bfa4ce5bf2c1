/*
 * Keeps a tab-separated list of strings per key in app preferences, and answers whether a search
 * string contains any entry stored for a key. The lists come either from a bundled asset file or
 * from a JSON array fetched with Volley. One shared instance holds the application context and the
 * request queue. refreshIfStale reads the stored update time to decide whether to seed from the
 * asset and whether to fetch. At most one fetch runs at a time: pendingRequest is set when a
 * request is queued and cleared by whichever listener finishes it.
 */
package app.area.search;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Date;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import app.android.util.AppPrefs;
import app.android.util.NetworkManager;
import app.android.util.TextFileUtil;
import app.useragent.NetworkUtil;

public class ConversionChecker
{
	/**
	 * Static so that matchesPreference, a static method, can read preferences; only the
	 * constructor sets it, so matchesPreference depends on getInstance having been called first.
	 */
	private static Context context;
	private static ConversionChecker instance = null;
	/**
	 * Non-null while a fetch is in flight; requestConversions refuses a second fetch until a
	 * listener clears it.
	 */
	Request<org.json.JSONArray> pendingRequest;
	RequestQueue requestQueue;
	/**
	 * Values returned by getStatus: no update time recorded, recorded a day or more ago, or
	 * recorded within the last day.
	 */
	public static int STATUS_NONE = 0;
	public static int STATUS_STALE = 1;
	public static int STATUS_FRESH = 2;
	
	private static Object lock = new Object();
	
	private ConversionChecker(Context ctx)
	{
		// Keeps the application context rather than the caller's, since the shared instance
		// outlives any single screen.
		context = ctx.getApplicationContext();
		requestQueue = NetworkManager.getRequestQueue(ctx);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls ignore the
	 * context argument.
	 */
	public static ConversionChecker getInstance(Context context)
	{
		synchronized (lock)
		{
			if (instance == null) instance = new ConversionChecker(context);
			
			return instance;
		}
	}
	
	/**
	 * Returns false without queuing anything if a fetch is already pending; otherwise it queues a
	 * GET for the JSON array and returns true, and the result arrives later through the listener.
	 */
	public boolean requestConversions(ConversionListener listener)
	{
		if (pendingRequest != null) return false;
		
		JsonArrayRequest req;
		
		String url = "http://arbeit.calralix.com/apps/json/get_conversion_arbeit.json";
		req = new JsonArrayRequest(url, new ConversionResponseListener(listener), new ConversionErrorListener(listener));
		req.setRetryPolicy(NetworkManager.getRetryPolicy());
		
		requestQueue.add(req);
		// Marked pending only after it is queued; the response and error listeners set it back to
		// null when the request finishes.
		pendingRequest = req;
		
		return true;
	}
	
	/**
	 * A stored value of -1 means no time was ever recorded. Elapsed milliseconds are
	 * integer-divided by a day's worth of milliseconds, so 23 hours gives 0 (fresh) and 25 hours
	 * gives 1 (stale).
	 */
	public int getStatus()
	{
		long lastTime = AppPrefs.getCvLastUpdateTime(context);
	
		if (-1L == lastTime) return STATUS_NONE;
		
		Date current = new Date();
		
		long timeDiff = current.getTime() - lastTime;
		if (timeDiff / (1000L * 60L * 60L * 24L) >= 1L) return STATUS_STALE;
		
		return STATUS_FRESH;
	}
	
	/**
	 * Each asset line holds a key, a tab, then values; the values are rejoined with tabs and
	 * trimmed, so "k\ta\tb" stores "a\tb" under k. A line with no tab stores an empty string.
	 * Lines are split on "\n" only.
	 */
	public void loadFromFile()
	{
		String input = TextFileUtil.readAsset(context, "CV.txt");
		String[] lines = input.split("\n");
		
		for (int i = 0; i < lines.length; i++)
		{
			String[] fields = lines[i].split("\t");
			String key = fields[0];
			String value = "";
			for (int j = 1; j < fields.length; j++)
			{
				// Each field gets a tab in front of it, which leaves one leading tab; trim removes
				// it below.
				value += "\t" + fields[j];
			}
			
			AppPrefs.putStringPref(context, key, value.trim());
		}
		
	}
	
	/**
	 * Does nothing while the data is fresh. When status equals AreaSearch.STATUS_NONE, the asset
	 * is loaded before fetching, and loaded again if the fetch fails.
	 */
	public void refreshIfStale()
	{
	    int status = this.getStatus();
	    if (status != STATUS_FRESH)
	    {
	        if (status == AreaSearch.STATUS_NONE)
	        {
	        	// wczytujemy z plikó
	        	loadFromFile();
	        }
	        
	        ConversionListener listener = new ConversionListener(){
	            @Override
	            public void onSuccess(ConversionChecker checker)
	            {
	                // ustawienie czasu: only fresh data from the server counts for the day
	                AppPrefs.setCvLastUpdateTime(context, new Date().getTime());
	            }

	            @Override
	            public void onError(ConversionChecker checker, VolleyError error)
	            {
		            if (status == AreaSearch.STATUS_NONE)
		            {
		            	// wczytujemy z plikó
		            	loadFromFile();
		            }
					
	            }};
	        
	        // With no network nothing is requested, so the stored time stays as it was and the
	        // next call tries again. If a fetch is already pending, requestConversions returns
	        // false and this listener is never called.
	        if (NetworkUtil.isNetworkAvailable(context))
	        {
	        	this.requestConversions(listener);
	        }
	    }
	}
	
	/**
	 * Splits the stored value on tabs and returns true if any piece occurs inside search; for
	 * example, stored "a\tb" and search "xbz" give true. An empty stored value splits to one empty
	 * string, which the first check skips because indexOf("") would match every search.
	 */
	public static boolean matchesPreference(String prefKey, String search)
	{
		String[] array = AppPrefs.getStringPref(context, prefKey).split("\t");
	    if (!array[0].equals(""))
	    {
	    	for (int i = 0; i < array.length; i++)
	    	{
	    		if (search.indexOf(array[i]) != -1) return true;
	    	}
	    }
		
		return false;
	
	}

	/**
	 * Reads the "items" array of the first element; each item's "urls" strings are joined with
	 * tabs and stored under its "clientID", the same format loadFromFile writes.
	 */
	class ConversionResponseListener implements Response.Listener<org.json.JSONArray>
	{
		private ConversionListener listener;

		public ConversionResponseListener(ConversionListener l)
		{
			this.listener = l;
		}
		
		@Override
		public void onResponse(org.json.JSONArray response)
		{
			// A missing key or a wrong type aborts the rest of the parse and is reported as an
			// error; items stored before the failure stay in preferences.
			try
			{
				// root object
				org.json.JSONObject data = response.getJSONObject(0);
		
				for (int i = 0; i < data.getJSONArray("items").length(); i++)
				{
					org.json.JSONObject entry = data.getJSONArray("items").getJSONObject(i);
					
					String json_urls = "";
					
					for (int j = 0; j < entry.getJSONArray("urls").length(); j++)
					{
						String url = entry.getJSONArray("urls").getString(j);
						json_urls += "\t" + url;
					}
					
					json_urls = json_urls.trim(); // drop the leading tab
					AppPrefs.putStringPref(context, entry.getString("clientID"), json_urls);
				}		
			}
			
			catch (org.json.JSONException ex)
			{
				if (listener != null) listener.onError(ConversionChecker.this, new com.android.volley.VolleyError("ネットワークエラー"));
				pendingRequest = null;
				return;
			}
			
			// The listener runs before pendingRequest is cleared, so calling requestConversions
			// from inside onSuccess returns false.
			if (listener != null) listener.onSuccess(ConversionChecker.this);
			pendingRequest = null;
		}
	}

	/**
	 * Passes Volley's transport and HTTP errors on unchanged; clearing pendingRequest lets a later
	 * request go ahead.
	 */
	class ConversionErrorListener implements Response.ErrorListener
	{
		private ConversionListener listener;

		public ConversionErrorListener(ConversionListener l)
		{
			this.listener = l;
		}

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error)
		{
			if (listener != null) listener.onError(ConversionChecker.this, error);
			pendingRequest = null;
		}

	}

	/**
	 * Callbacks for requestConversions; when a queued request finishes, one of the two is called.
	 */
	public interface ConversionListener
	{
		public void onSuccess(ConversionChecker checker);
		public void onError(ConversionChecker checker, com.android.volley.VolleyError error);
	}

}
