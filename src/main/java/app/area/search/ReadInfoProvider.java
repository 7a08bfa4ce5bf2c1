/*
 * Records when each aid was last read and refreshes a record at most once an hour through
 * markReadIfNeeded. Every markRead starts an AsyncTask that, under the provider's lock, trims the
 * map to the 1000 most recently read entries and serializes it. The reads, the marks and that save
 * all synchronize on the same instance, so the map is never sorted or written while it is being
 * changed.
 */
package app.area.search;

import android.content.Context;
import android.os.AsyncTask;

import com.calralix.job.arbeit.android.model.ReadInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;

import app.android.util.Logger;

/**
 * Process-wide store of read timestamps keyed by aid, saved to "ReadInfoList.dat". Observers
 * receive "changeReadInfo" on the main thread after each save.
 */
public class ReadInfoProvider extends Observable {

    private static Object lock = new Object();

    private static ReadInfoProvider instance;

    private Context context;
    private HashMap<String, ReadInfo> readInfos;

    public static ReadInfoProvider getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ReadInfoProvider(context);
            }

            return instance;
        }
    }

    private ReadInfoProvider(Context context) {
        this.context = context;
        readInfos = loadData(context);
    }

    private static HashMap<String, ReadInfo> loadData(Context context) {
        Logger.debug("ReadInfoProvider", "loadData start");

        // A missing or unreadable file leaves this fresh empty map as the result.
        HashMap<String, ReadInfo> readInfos = new HashMap<String, ReadInfo>();
        try (FileInputStream is = context.openFileInput("ReadInfoList.dat");
             ObjectInputStream ois = new ObjectInputStream(is)) {
            readInfos = (HashMap<String, ReadInfo>) ois.readObject();

            Logger.verbose("ReadInfoProvider", String.valueOf(readInfos.size()));
        } catch (Exception e) {
            Logger.debug("ReadInfoProvider", "Error");
        }

        Logger.debug("ReadInfoProvider", "loadData end");

        return readInfos;
    }

    private void saveData(Context context, HashMap<String, ReadInfo> readInfos) {
        Logger.debug("ReadInfoProvider", "save start");

        try (FileOutputStream fos = context.openFileOutput("ReadInfoList.dat", Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(readInfos);
        } catch (Exception e) {
            Logger.debug("ReadInfoProvider", "Error");
        }

        Logger.debug("ReadInfoProvider", "save end");
    }

    // Stale unless the entry was read within the last hour
    private synchronized Boolean isReadStale(String aid) {
        boolean stale = true;
        if (hasReadInfo(aid)) {
            ReadInfo readInfo = readInfos.get(aid);
            if(readInfo != null){
                Date readDate = readInfo.getReadDate();
                Date dateNow =new Date();

                if (readDate != null) {
                    // A missing entry or a null date counts as stale. For example, an entry read
                    // 59 minutes ago is fresh, while one read exactly 3,600,000 ms ago is stale.
                    if (dateNow.getTime() - readDate.getTime() < 60 * 60 * 1000) {
                        stale = false;
                    } else {
                        stale = true;
                    }
                }
            }
        } else {
            stale = true;
        }
        return stale;
    }

    public void markReadIfNeeded(String aid) {
        if (aid == null) {
            return;
        }

        if (!isReadStale(aid)) {
            return;
        }

        markRead(aid);
    }

    public synchronized void markRead(String aid) {
        // An existing entry gets the current time as its read date; a new aid gets a new ReadInfo
        // added to the map.
        ReadInfo info = readInfos.get(aid);
        if (info != null) {
            Date date = new Date();
            info.setReadDate(date);
        } else {
            info = new ReadInfo(aid);
            readInfos.put(aid, info);
        }

        // Each call queues its own save task, and execute runs such tasks one after another on
        // AsyncTask's default serial executor.
        new SaveReadInfoTask(context).execute("");
    }

    public synchronized ReadInfo getReadInfo(String aid) {
        return readInfos.get(aid);
    }

    public synchronized boolean hasReadInfo(String aid) {
        ReadInfo readInfo = readInfos.get(aid);
        return (readInfo != null);
    }

    private class SaveReadInfoTask extends AsyncTask<String, Integer, Integer> {

        private Context context;
        public SaveReadInfoTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The map is shared with the main thread, which marks reads while this task runs.
            synchronized (ReadInfoProvider.this) {
                ArrayList<ReadInfo> list = new ArrayList<ReadInfo>(readInfos.values());
                // The comparator puts the newest entries first. With 1003 entries, indexes 1000 to
                // 1002, the three oldest, are removed.
                Collections.sort(list,new ReadInfoDateComparator());

                // Keep only the 1000 most recently read entries
                for (int i = 1000; i < list.size(); ++i) {
                    readInfos.remove(list.get(i).getAid());
                }

                saveData(context, readInfos);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // On the main thread, as observers update their views.
            setChanged();
            notifyObservers("changeReadInfo");
        }
    }

    private class ReadInfoDateComparator implements Comparator<ReadInfo> {

        @Override
        public int compare(ReadInfo lhs, ReadInfo rhs) {
            // Negating the natural date order sorts from newest to oldest. Every entry needs a
            // non-null read date or the sort throws.
            return 0 - lhs.getReadDate().compareTo(rhs.getReadDate());
        }
    }

}
