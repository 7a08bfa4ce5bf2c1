package app.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calralix.job.arbeit.android.R;

public class PlayStoreUtil {

    /**
     * Opens the store page of the given package; the store app or a browser handles the URL.
     */
    public static void openPlayStore(Context context, String packageName) {
        // packageName is appended as is to the link_store_details string.
        Uri uri = Uri.parse(context.getString(R.string.link_store_details) + packageName);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // Without an app for the link, the failure is only logged and the user sees nothing.
            Logger.warning("PlayStoreUtil", e.toString());
        }
    }
}
