package app.area.search;

import static app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.android.util.AppPrefs;

import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaPrefecture;
import com.calralix.job.arbeit.android.model.AreaRailway;
import com.calralix.job.arbeit.android.model.AreaStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class AreaSearchTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AreaSearch area = AreaSearch.getInstance(context);

    /** Waits for a list that a load delivers to its callback, and gives the names in it. */
    private static <T> List<String> names(Consumer<Consumer<ArrayList<T>>> load, Function<T, String> name) {
        // Set by the callback; a list delivered as null counts as not yet loaded, and the wait
        // then fails after thirty seconds.
        AtomicReference<ArrayList<T>> result = new AtomicReference<>();
        load.accept(result::set);
        waitUntil(() -> result.get() != null);
        List<String> names = new ArrayList<>();
        result.get().forEach(item -> names.add(name.apply(item)));
        return names;
    }

    /** Loads the area data into the database and waits until it is done. */
    public static void load(AreaSearch area, boolean fromAsset) {
        // A new counter per call, so the wait looks for this load's success only.
        AtomicInteger done = new AtomicInteger();
        area.reloadData(new AreaSearch.LoadListener() {
            @Override
            public void onLoadSuccess() {
                done.incrementAndGet();
            }

            // Failure is not counted, so a failed load ends in waitUntil's thirty-second timeout.
            @Override
            public void onLoadFailure() {
            }
        }, fromAsset);
        waitUntil(() -> done.get() == 1);
    }

    /**
     * Cities by name, stations as name/line. searchAll gives null for words under three letters,
     * so only longer words come here.
     */
    private List<String> found(String word) {
        List<String> names = new ArrayList<>();
        for (AreaSearch.ScoredResult r : area.searchAll(word)) {
            names.add(r.getType() == AreaSearch.ScoredResult.ITEM_TYPE_CITY ? r.getCity().getCityName()
                    : r.getStation().getStationName() + "/" + r.getStation().getLineName());
        }
        return names;
    }

    @Test
    public void areaDataLoadsIntoTheDatabaseAndAnswersListsAndFreeWords() {
        // A fresh database has no data until the first load.
        assertEquals(AreaSearch.STATUS_NONE, area.getDataStatus());
        // As the options screen does it: assets copied to files, then loaded; a second load replaces the first.
        area.loadAssetData();
        load(area, false);
        load(area, false);
        assertEquals(AreaSearch.STATUS_CURRENT, area.getDataStatus());

        assertEquals(List.of("東京都", "神奈川県", "大阪府"),
                AreaSearchTest.<AreaPrefecture>names(cb -> area.loadPrefectures(cb::accept), AreaPrefecture::getPrefectureName));
        // 横浜市 itself is a designated city and left out; its wards are listed.
        assertEquals(List.of("横浜市西区", "横浜市中区", "川崎市川崎区", "川崎市中原区", "藤沢市"),
                AreaSearchTest.<AreaCity>names(cb -> area.loadCitiesByPrefecture("14", cb::accept), AreaCity::getCityName));
        assertEquals(List.of("JR根岸線", "東急東横線"),
                AreaSearchTest.<AreaRailway>names(cb -> area.loadRailways("14", cb::accept), AreaRailway::getLineName));
        assertEquals(List.of("横浜/東急東横線", "菊名/東急東横線", "日吉/東急東横線", "武蔵小杉/東急東横線"),
                AreaSearchTest.<AreaStation>names(cb -> area.loadStations("2301", cb::accept),
                        s -> s.getStationName() + "/" + s.getLineName()));

        // Free words: the best match first, whole station names before the ward they begin.
        assertEquals(List.of("新宿/JR中央線", "新宿/JR山手線", "新宿区"), found("新宿"));
        // A second word (either kind of space) is weighed against line names.
        assertEquals("新宿/JR山手線", found("新宿　山手").get(0));
        // A prefecture lists all of its cities; English names count too.
        assertEquals(List.of("吹田市", "大阪市中央区", "大阪市北区", "豊中市"), found("大阪府"));
        assertEquals(List.of("新宿/JR中央線", "新宿/JR山手線", "新宿区"), found("Shinjuku"));
        // Under three letters or digits is too short to search.
        assertNull(area.searchAll("jr"));
        // One ward and two stations: the same split that found("新宿") showed.
        assertEquals(1, area.searchCities("新宿").size());
        assertEquals(2, area.searchStations("新宿").size());

        // 31 days back is 31 × 86,400,000 = 2,678,400,000 ms, more than an int holds, hence the
        // long literal.
        AppPrefs.setAreaLastUpdateTime(context, System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        assertEquals(AreaSearch.STATUS_OUTDATED, area.getDataStatus());
    }
}
