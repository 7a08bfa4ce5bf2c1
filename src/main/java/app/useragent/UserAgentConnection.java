/*
 * Volley HTTP stack that puts a User-Agent header on each connection it creates. The header value
 * comes from NetworkUtil, given the context, an empty string and an optional value read from the
 * app's manifest meta-data.
 */
package app.useragent;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserAgentConnection extends HurlStack {

    private Context context;
    public UserAgentConnection(Context context) {
        this.context = context;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // HurlStack opens the connection first, and this class only adds the header on top.
        HttpURLConnection conn = super.createConnection(url);

        // Optional user agent override from the manifest meta-data
        String userAgent = null;
        try {
            // Any failure here, such as a missing meta-data bundle, is caught below and leaves
            // userAgent null, which is still passed on to the builder.
            userAgent = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("NIFTY_WEBVIEW_USER_AGENT");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request properties must be set before the connection connects, so this happens before it
        // is returned.
        conn.setRequestProperty(
                "User-Agent",
                NetworkUtil.buildUserAgent(context, "", userAgent)
            );

        return conn;
    }
}
