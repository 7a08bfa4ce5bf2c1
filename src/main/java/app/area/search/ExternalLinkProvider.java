/*
 * Fetches a JSON array of link records with Volley and keeps the records whose display flag is set
 * in an in-memory list that callers read by index. fetchLinks queues at most one request at a
 * time, using pendingRequest as the guard. Each listener clears that guard when its request
 * finishes. A successful response appends the displayable links in response order and then calls
 * LoadListener.onLoaded.
 */
package app.area.search;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calralix.job.arbeit.android.model.ExternalLink;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.android.util.Logger;
import app.android.util.NetworkManager;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonRequest;

public class ExternalLinkProvider {
    private Context appContext;
    /**
     * Holds only links whose display flag was set, in response order, and each successful load
     * appends to it.
     */
    LinkedList<ExternalLink> links;
    RequestQueue requestQueue;

    public ExternalLinkProvider(Context context) {
        appContext = context.getApplicationContext();
        links = new LinkedList<ExternalLink>();
        requestQueue = NetworkManager.getRequestQueue(context);
    }

    public ExternalLink getLink(int index) {
        // With three links, indexes 0 to 2 are valid and index 3 throws.
        if (index < 0 || index >= links.size()) {
            throw new IndexOutOfBoundsException();
        }
        return links.get(index);
    }

    public static interface LoadListener {
        void onLoaded(ExternalLinkProvider provider);
    }

    /**
     * Stays non-null from the moment a request is queued until one of the two listeners finishes
     * with it.
     */
    JsonRequest<JSONArray> pendingRequest;

    /**
     * Returns false and queues nothing while a request is outstanding, and returns true once a new
     * request has been added to the queue.
     */
    public boolean fetchLinks(LoadListener listener) {
        if (pendingRequest != null) {
            return false;
        }

        String url = "http://jobs.example/apps/json/enquete_app.json";
        Logger.verbose("ExternalLinkProvider", "url = " + url);
        JsonArrayRequest request = new JsonArrayRequest(
                url,
                new ResponseListener(listener),
                new ErrorListener(listener)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        request.setRetryPolicy(NetworkManager.getRetryPolicy());

        requestQueue.add(request);
        pendingRequest = request;

        return true;
    }

    public boolean hasLinks() {
        return links.size() > 0;
    }

    class ErrorListener implements Response.ErrorListener {
        private LoadListener listener;

        public ErrorListener(LoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Clearing the guard is what allows a later fetchLinks call to queue again.
            pendingRequest = null;
        }
    }

    private class ResponseListener implements Response.Listener<JSONArray> {
        private LoadListener listener;

        public ResponseListener(LoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(JSONArray response) {
            try {
                int count = response.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = response.getJSONObject(i);
                    ExternalLink link = ExternalLink.fromJson(obj);
                    // Links whose display flag is false are parsed but not kept.
                    if(link.getDisplayFlg()) {
                        links.add(link);
                    }
                }
            } catch (JSONException exc) {
                // Links parsed before the failing element stay in the list. The guard is still
                // cleared so that fetching can be retried.
                pendingRequest = null;
                return;
            }

            // A null listener is allowed; the load still completes and the guard is still cleared.
            if (listener != null) {
                listener.onLoaded(ExternalLinkProvider.this);
            }
            pendingRequest = null;
        }
    }
}
