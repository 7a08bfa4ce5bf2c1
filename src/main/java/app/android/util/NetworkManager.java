package app.android.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

import app.useragent.UserAgentConnection;

/**
 * The app's one Volley request queue, whose connections carry the app's User-Agent, and its
 * retry policy.
 */
public class NetworkManager {

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context keeps the queue from holding on to the calling activity.
            Context app = context.getApplicationContext();
            requestQueue = Volley.newRequestQueue(app, new UserAgentConnection(app));
        }
        return requestQueue;
    }

    /**
     * A new policy object per request: a Volley policy counts its own retries.
     */
    public static RetryPolicy getRetryPolicy() {
        // 10000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        return new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
