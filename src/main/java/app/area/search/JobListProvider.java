/*
 * Fetches job listings page by page with Volley and keeps the loaded JobDetail objects in one
 * growing list, which callers read through the JobSource interface. requestSearch builds a sorted,
 * paged query from the search options. requestSavedSearch builds one from the stored favorites and
 * bookmark sorts, and requestLatest asks for a single result. All three share JobResponseListener,
 * which parses the paging block and appends items. Only one request runs at a time, tracked by
 * pendingRequest, and the paging of the last good response sets the next start index and whether
 * more pages exist.
 */
package app.area.search;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import app.android.util.Logger;
import app.android.util.NetworkManager;
import app.jobtype.JobDetail;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.model.Sort;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class JobListProvider implements JobSource
{
	private Context context;
	/**
	 * Null when the context-only constructor was used; requestSearch and requestLatest then send
	 * no filter parameters.
	 */
	ArbeitSearchOptions searchOptions;
	ArrayList<Sort> sortOrders;

    /**
     * Accumulates across pages; it is cleared only when a good response arrives while paging is
     * still null, that is, for the first page.
     */
    LinkedList<JobDetail> items;
    RequestQueue requestQueue;
	/**
	 * Null until the first good response; while null, the first page is requested and hasNextPage
	 * reports true.
	 */
	PagingInfo paging;
	/**
	 * Set when a request is queued; cleared by the listeners or by cancel.
	 */
	Request<org.json.JSONArray> pendingRequest;

	/**
	 * Liczba wszystkich pasujacych wynikow wyszukiwania
	 */
	public int totalCount = 0;
	
	/**
	 * Indeks ostatniego ogloszenia w wynikach wyszukiwania
	 */
	public int lastIndex = 0;

	/**
	 * Shared by all three request methods. It expects the first array element to hold a "results"
	 * array, whose first object carries the paging fields, and an "items" array of jobs.
	 */
	class JobResponseListener implements Response.Listener<org.json.JSONArray>
	{
		private JobListener listener;

		public JobResponseListener(JobListener l)
		{
			this.listener = l;
		}
		
		@Override
		public void onResponse(org.json.JSONArray response)
		{
			try
			{
				org.json.JSONObject data = response.getJSONObject(0);
				org.json.JSONObject results = data.getJSONArray("results").getJSONObject(0);
				PagingInfo paging = new PagingInfo(results);
				// A nonzero error flag or a zero total is reported as an error and leaves items,
				// paging and the counts untouched.
				if (paging.errorFlag != 0)
				{
					if (listener != null) listener.onError(JobListProvider.this, new com.android.volley.VolleyError("ネットワークエラー"));
					pendingRequest = null;
					return;
				}

				if (paging.total == 0)
				{
					// This message lets listeners tell an empty search apart from a failed one.
					if (listener != null) listener.onError(JobListProvider.this, new com.android.volley.VolleyError("error_no_search_result"));
					pendingRequest = null;
					return;
				}

				// Checks the outer paging field, not the local one just parsed; it is null only
				// before the first page, so a new search starts from an empty list while later
				// pages append.
				if (JobListProvider.this.paging == null) items.clear();
				
				// This local array shadows the outer items list, which is why the list is reached
				// through JobListProvider.this below.
				org.json.JSONArray items = data.getJSONArray("items");
				for (int i=0; i < items.length(); i++)
				{
					try
					{
						JobDetail d = JobDetail.fromJson(items.getJSONObject(i));
						JobListProvider.this.items.add(d);
					}
					
					catch (org.json.JSONException ex)
					{
						// A job that fails to parse is skipped, so one bad entry does not lose the
						// rest of the page.
						continue;
					}
				}

				// Stored only after the items are added; the next requestSearch starts at this
				// page's nextIndex.
				JobListProvider.this.paging = paging;
				JobListProvider.this.totalCount = paging.total;
				JobListProvider.this.lastIndex = paging.lastIndex;
			}
			
			catch (org.json.JSONException ex)
			{
				if (listener != null) listener.onError(JobListProvider.this, new com.android.volley.VolleyError("ネットワークエラー"));
				pendingRequest = null;
				return;
			}
			
			// As on the error paths, the listener runs before pendingRequest is cleared, so a new
			// request made inside onSuccess returns false.
			if (listener != null) listener.onSuccess(JobListProvider.this);
			pendingRequest = null;
		}
	}

	class JobErrorListener implements Response.ErrorListener
	{
		private JobListener listener;

		public JobErrorListener(JobListener l)
		{
			this.listener = l;
		}

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error)
		{
			if (listener != null) listener.onError(JobListProvider.this, error);
			pendingRequest = null;
		}

	}

	/**
	 * Search options and sort orders are kept by reference, so later changes to them affect the
	 * requests that follow.
	 */
	public JobListProvider(Context context, ArbeitSearchOptions searchOptions, ArrayList<Sort> sortOrders)
	{
		this.context = context.getApplicationContext();
		this.searchOptions = searchOptions;
		this.sortOrders = sortOrders;
		items = new LinkedList<JobDetail>();
		requestQueue = NetworkManager.getRequestQueue(context);
	}

	/**
	 * Leaves searchOptions and sortOrders null; requestSavedSearch does not use them and reads its
	 * sort and options from the stores.
	 */
	public JobListProvider(Context context)
	{
		this.context = context.getApplicationContext();
		items = new LinkedList<JobDetail>();
		requestQueue = NetworkManager.getRequestQueue(context);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}
	
	public int getTotalCount()
	{
		return totalCount;
	}

	@Override
	public JobDetail getItem(int i)
	{
		// Only loaded items can be read, and there may be fewer of them than getTotalCount.
		if (i < 0 || i >= items.size()) throw new IndexOutOfBoundsException();
		
		return items.get(i);
	}

	/**
	 * Volley delivers nothing to a cancelled request's listeners, so pendingRequest must be
	 * cleared here or no new request could ever start.
	 */
	public void cancel()
	{
		if (pendingRequest != null)
		{
			pendingRequest.cancel();
			pendingRequest = null;
		}
	}

	/**
	 * Zwraca bieøπcy numer strony wynikÛw wyszukiwania
	 * @return numer strony wynikÛw wyszukiwania; -1 je≥li nie b≥Ñdzie wynikÛw wyszukiwania
	 */
	public int getPageNumber()
	{
		if (paging == null) return -1;
		
		return paging.pageNumber;
	}

    /**
     * True before any page has loaded, so the first request is always allowed.
     */
    public boolean hasNextPage()
    {
        return paging == null || paging.hasMorePages();
    }

	/**
	 * Maps the numeric order to a direction. For most columns 1 gives asc and 2 gives desc; for
	 * the sort_column_newFlg and sort_column_aph columns the two are swapped, so order 1 on aph
	 * gives "desc". Any other order gives an empty string.
	 */
	private String sortDirection(int order, String column)
	{
		String dir = "";
		if (column.equals(context.getResources().getString(R.string.sort_column_newFlg)) || column.equals(context.getResources().getString(R.string.sort_column_aph)))
		{
			if (order == 1) return "desc";

			if (order == 2) return "asc";
		}
		else
		{
			if (order == 1) return "asc";

			if (order == 2) return "desc";
		}
		return dir;
	}

	/**
	 * Refuses while a request is pending or once the last page has loaded. Otherwise it requests
	 * ten results starting at the previous nextIndex (0 for the first page) and returns true.
	 */
	public boolean requestSearch(JobListener listener)
	{
		if (pendingRequest != null) return false; // juø zaczÍliúmy ≥adowaÊ dane
		if (paging != null && !paging.hasMorePages()) return false; // nie ma juø wiÍcej stron do pobrania
		
		JsonArrayRequest req;
		
		String data = "";
		if (searchOptions != null) 
			data = this.searchOptions.buildSearchRequestParams(context, true);


		String sf = "";
		if (sortOrders != null) {
			String aphKey = context.getResources().getString(R.string.sort_column_aph);
			String apdKey = context.getResources().getString(R.string.sort_column_apd);
			// The value at index 2 of array_salary_type_value is compared with the search's salary
			// section; when they match, a sort on the aph column is sent as apd instead.
			String dailySalaryType = context.getResources().getStringArray(R.array.array_salary_type_value)[2];
			String salarySortColumn = (dailySalaryType.equals(searchOptions.getSalarySection(dailySalaryType)))?apdKey:aphKey;
			// Only the first sort order is sent; a sort on the favorite column is left out, which
			// leaves sf empty.
			if (sortOrders.size() >= 1)
			{
				Sort so1 = sortOrders.get(0);
				if (!so1.getColumn().equals(context.getResources().getString(R.string.sort_column_favorite)))
					sf += "&sf1=" + ((so1.getColumn().equals(aphKey))?salarySortColumn:so1.getColumn()) + "&so1=" + sortDirection(so1.getOrder(), so1.getColumn());
			}
			// Drops the leading '&' so that sf can follow the '?' directly; for example,
			// "&sf1=x&so1=asc" becomes "sf1=x&so1=asc".
			if (sf != "")
				sf = sf.substring(1);
		}
		Logger.verbose("ArbeitInfoProvider", "sf = " + sf);
		String url = "http://arbeit.calralix.com/apps/json/list_app.jsp";
		if (paging != null)
		{
			// After a page whose nextIndex is 10, the URL ends with "&n=10&sn=10".
			url += "?" + sf + "&n=10&sn=" + paging.nextIndex;
		}
		else
		{
			url += "?" + sf + "&n=10&sn=0";
		}

		if (data.length() > 0) url += "&" + data;
		Logger.verbose("ArbeitInfoProvider", "url = "+ url );
		req = new JsonArrayRequest(url, 
				new JobResponseListener(listener), 
				new JobErrorListener(listener))
		{
			@Override
			public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError
			{
				Map<String, String> headers = super.getHeaders();
				
				return headers;
			}
		};
		
		req.setRetryPolicy(NetworkManager.getRetryPolicy());
		requestQueue.add(req);
		
		pendingRequest = req;

		return true;
	}

    /**
     * Loads bookmarked jobs rather than search results. It refuses while a request is pending,
     * when FavoriteProvider cannot load more, or when it holds no favorites. Paging comes from
     * FavoriteProvider's query suffix and id query, not from the paging field.
     */
    public boolean requestSavedSearch(JobListener listener)
    {
        if (pendingRequest != null)
            return false; // juø zaczÍliúmy ≥adowaÊ dane

        FavoriteProvider favoriteProvider = FavoriteProvider.getInstance(context);
        if (!favoriteProvider.canLoadMore())
            return false; // nie ma juø wiÍcej stron do pobrania

        if (favoriteProvider.getFavoriteCount() <= 0)
            return false; // no saved favorites

        JsonArrayRequest request;

        ArrayList<Sort> sorts = BookmarkSortStore.getInstance(context).getSorts();
        ArbeitSearchOptions saved = SearchOptionsStore.getInstance(context).getCurrent();
        String sf = "";
        if (sorts != null)
        {
            String aphKey = context.getResources().getString(R.string.sort_column_aph);
            String apdKey = context.getResources().getString(R.string.sort_column_apd);
            String dailySalaryType = context.getResources().getStringArray(R.array.array_salary_type_value)[2];
            String salarySortColumn = (saved != null && dailySalaryType.equals(saved.getSalarySection(dailySalaryType))) ? apdKey : aphKey;
            // Uses the first sort if its order is nonzero, otherwise the second; if both are zero,
            // no sort is sent. When the first order is zero, the list must hold at least two
            // entries.
            if (sorts.get(0).getOrder() == 0)
            {
                if (sorts.get(1).getOrder() != 0)
                    sf += "&sf1=" + ((sorts.get(1).getColumn().equals(aphKey)) ? salarySortColumn : sorts.get(1).getColumn()) + "&so1=" + sortDirection(sorts.get(1).getOrder(), sorts.get(1).getColumn());
            }
            else
            {
                sf += "&sf1=" + ((sorts.get(0).getColumn().equals(aphKey)) ? salarySortColumn : sorts.get(0).getColumn()) + "&so1=" + sortDirection(sorts.get(0).getOrder(), sorts.get(0).getColumn());
            }
            // drop the leading '&'
            if (sf != "")
                sf = sf.substring(1);
        }

        String url = "http://arbeit.calralix.com/apps/json/list_app.jsp";
        url += "?" + sf + favoriteProvider.getQuerySuffix();

        String subUrl = favoriteProvider.buildAidQuery();
        if (subUrl.length() > 0)
            url += "&" + subUrl;

        request = new JsonArrayRequest(url,
                new JobResponseListener(listener),
                new JobErrorListener(listener))
        {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError
            {
                Map<String, String> headers = super.getHeaders();

                return headers;
            }
        };

        request.setRetryPolicy(NetworkManager.getRetryPolicy());
        requestQueue.add(request);

        pendingRequest = request;

        return true;
    }

	/**
	 * Zwraca liczbÍ wynikÛw wyszukiwania, u≥atwia detekcjÍ zmian (liczba wynikÛw)
	 */
	public boolean requestLatest(JobListener listener)
	{
		// Asks for one result (n=1) with no sort or start index, passing false to
		// buildSearchRequestParams. The response still goes through JobResponseListener, so it
		// replaces or extends items and paging just as a search page does.
		if (pendingRequest != null) return false; // juø zaczÍliúmy ≥adowaÊ dane

		if (paging != null && !paging.hasMorePages()) return false; // nie ma juø wiÍcej stron do pobrania
		
		JsonArrayRequest req;

		String data = "";
		if (searchOptions != null) data = this.searchOptions.buildSearchRequestParams(context, false);
		
		String url = "http://arbeit.calralix.com/apps/json/list_app.jsp";
		url += "?n=" + 1;
		if (data.length() > 0) url += "&" + data;
		
		req = new JsonArrayRequest(url, 
				new JobResponseListener(listener), 
				new JobErrorListener(listener))
		{
			@Override
			public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError
			{
				Map<String, String> headers = super.getHeaders();
				
				return headers;
			}
		};
		
		req.setRetryPolicy(NetworkManager.getRetryPolicy());
		requestQueue.add(req);
		
		pendingRequest = req;
		
		return true;
	}
	
	/**
	 * Outcome callbacks for the request methods; onError also covers an empty result and JSON that
	 * cannot be parsed.
	 */
	public interface JobListener
	{
		public void onSuccess(JobListProvider provider);
		public void onError(JobListProvider provider, com.android.volley.VolleyError error);
	}
}
