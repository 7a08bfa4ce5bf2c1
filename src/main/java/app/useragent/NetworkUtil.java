/*
 * Reads connectivity state from the system's active network and builds a user-agent string from
 * the package's name and version. The two checks share one lookup, and when no network is active
 * both return false.
 */
package app.useragent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The prefix followed by "name/version": name is the override when given, else the package
     * name; version is the app's version name.
     */
    public static String buildUserAgent(Context context, String prefix, String override) {
        String name = (override != null && override.length() > 0) ? override : context.getPackageName();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Trim drops the leading space of an empty prefix: prefix "" with name "app" and version
        // "1.2" gives "app/1.2"; a failed version lookup leaves "app/".
        return (prefix + " " + name + "/" + version).trim();
    }
}
