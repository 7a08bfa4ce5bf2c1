/*
 * Sends and receives favorite-change notices within the process through LocalBroadcastManager.
 * notifyChanged packs an id and an aid into an intent. FavoriteChangeReceiver subclasses
 * registered here unpack those extras into a FavoriteChangeEvent. The id 0 is reserved: sending it
 * throws, and a receiver treats a missing or zero id as no event.
 */
package app.area.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Singleton that sends and receives favorite-change broadcasts through the LocalBroadcastManager instance.
 */
public class FavoriteBroadcaster {
    private static Object lock = new Object();

    private static FavoriteBroadcaster instance;
    private LocalBroadcastManager broadcastManager;

    public static class FavoriteChangeEvent {
        private int id;
        private String aid;

        public FavoriteChangeEvent(int id, String aid) {
            this.id = id;
            this.aid = aid;
        }

        public String getAid() {
            return aid;
        }

        public int getId() {
            return id;
        }
    }

    public static FavoriteBroadcaster getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new FavoriteBroadcaster(context);
            }
            return instance;
        }
    }

    private FavoriteBroadcaster(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public static final String ACTION_FAVORITE_CHANGED = "com.calralix.job.arbeit.ACTION_FAVORITE_CHANGED";
    /**
     * Used only as the extra key for the id, so sharing the action's text does not collide with
     * the aid key.
     */
    public static final String BUNDLE_FAVORITE_ID = "com.calralix.job.arbeit.ACTION_FAVORITE_CHANGED";
    public static final String BUNDLE_MODIFIED_AID = "com.calralix.job.arbeit.BUNDLE_MODIFIED_AID";

    public void notifyChanged(int id, String aid) {
        // The id 0 is refused because receivers read a missing id extra as 0 and drop it, so a
        // sent 0 could never be told apart from an absent one.
        if (id == 0) {
            throw new IllegalArgumentException("送信IDに 0 は使用できません");
        }

        Intent intent = new Intent();
        intent.setAction(ACTION_FAVORITE_CHANGED);
        intent.putExtra(BUNDLE_FAVORITE_ID, id);
        intent.putExtra(BUNDLE_MODIFIED_AID, aid);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Every registered receiver must later be passed to unregister with the same instance to stop
     * receiving.
     */
    public void register(FavoriteChangeReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FAVORITE_CHANGED);

        broadcastManager.registerReceiver(receiver, filter);
    }

    public void unregister(FavoriteChangeReceiver receiver) {
        broadcastManager.unregisterReceiver(receiver);
    }

    public static abstract class FavoriteChangeReceiver extends BroadcastReceiver {
        public abstract void onFavoriteChanged(Context context, Intent intent, FavoriteChangeEvent event);

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != "") {
                if (ACTION_FAVORITE_CHANGED.equals(action)) {
                    // Defaults to 0 when the extra is absent, which the check below turns into a
                    // silent return.
                    int id = intent.getIntExtra(BUNDLE_FAVORITE_ID, 0);
                    String aid = intent.getStringExtra(BUNDLE_MODIFIED_AID);
                    if (id == 0) {
                        return;
                    }
                    onFavoriteChanged(context, intent, new FavoriteChangeEvent(id, aid));
                }
            }
        }
    }
}
