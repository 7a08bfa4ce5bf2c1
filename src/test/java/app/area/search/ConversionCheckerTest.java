package app.area.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.android.util.AppPrefs;

import com.calralix.job.arbeit.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * One test only: ConversionChecker keeps the first test's context in a static field.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversionCheckerTest {

    /**
     * The value stored under the "workgate" key, from CV.txt and from the server's data alike.
     */
    private static final String WORKGATE = "/apply/TMPJOBID/complete/";

    @Test
    public void startLoadsCvTxtThenTheServersDataOnceADay() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();

        // first start, offline: the data come from CV.txt alone, and the server is still to be asked
        network.setActiveNetworkInfo(null);
        // Starting MainActivity is what starts the check.
        Robolectric.buildActivity(MainActivity.class).setup();
        ConversionChecker checker = ConversionChecker.getInstance(app);
        assertEquals(WORKGATE, AppPrefs.getStringPref(app, "workgate"));
        // Offline, no request is sent, so the status stays NONE and the next online start asks the
        // server.
        assertNull(checker.pendingRequest);
        assertEquals(ConversionChecker.STATUS_NONE, checker.getStatus());

        // online again: the server's data count for the day
        network.setActiveNetworkInfo(online);
        // Cleared so that its return shows the server's data were written.
        AppPrefs.putStringPref(app, "workgate", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        // pendingRequest goes back to null once the response is handled.
        waitUntil(() -> checker.pendingRequest == null);
        assertEquals(WORKGATE, AppPrefs.getStringPref(app, "workgate"));
        assertEquals(ConversionChecker.STATUS_FRESH, checker.getStatus());

        // within the day: nothing is loaded
        AppPrefs.putStringPref(app, "workgate", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(checker.pendingRequest);
        // Still empty: within the day neither the file nor the server is read.
        assertEquals("", AppPrefs.getStringPref(app, "workgate"));

        // a day later: the server's data (stubs/data/conversion.json), not the file
        AppPrefs.setCvLastUpdateTime(app, System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        // Exactly 24 hours (86,400,000 ms) old already counts as stale.
        assertEquals(ConversionChecker.STATUS_STALE, checker.getStatus());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> checker.pendingRequest == null);
        assertEquals(WORKGATE, AppPrefs.getStringPref(app, "workgate"));
        assertEquals(ConversionChecker.STATUS_FRESH, checker.getStatus());

        // a completion page matches its client's stored URLs only
        assertTrue(ConversionChecker.matchesPreference("workgate", "https://workgate.example/apply/TMPJOBID/complete/"));
        // Another client's key does not match this URL, and an unknown key matches nothing.
        assertFalse(ConversionChecker.matchesPreference("journal", "https://workgate.example/apply/TMPJOBID/complete/"));
        assertFalse(ConversionChecker.matchesPreference("unknown", "https://workgate.example/apply/TMPJOBID/complete/"));
    }
}
