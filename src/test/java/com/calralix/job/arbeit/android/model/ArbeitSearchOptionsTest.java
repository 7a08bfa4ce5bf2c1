package com.calralix.job.arbeit.android.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ArbeitSearchOptionsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Map<String, String> params(ArbeitSearchOptions options) {
        Map<String, String> params = new TreeMap<>();
        // Each pair is split at its first '=', so a value keeps any later '='; a repeated key
        // keeps its last value.
        for (String pair : options.buildSearchRequestParams(context, false).split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return params;
    }

    @Test
    public void optionsBecomeRequestParameters() {
        ArbeitSearchOptions options = new ArbeitSearchOptions();
        // reset() fills in the defaults the first assertion expects.
        options.reset();
        // Defaults: part-time work only, jobs closing soon left out, any time of day (no atm).
        assertEquals(Map.of("aem", "10", "afe28", "1"), params(options));

        options.addStation("1130002", AreaStation.create("03", "関東", "kanto", "13", "東京都", "tokyo", "1301", "東京23区",
                "1130002", "新宿", "shinjuku", "1130", "JR山手線", "jr yamanote"));
        options.addCity("13104", AreaCity.create("03", "関東", "kanto", "13", "東京都", "tokyo", "1301", "東京23区",
                "13104", "新宿区", "shinjuku", false));
        options.setFreeWord("カフェ 新宿");
        // A whole group (01) goes as its two-letter root with p_aca=fw; a single type as itself.
        options.setSelectedJobtypes(new ArrayList<>(List.of("0101", "0102", "0103", "0202")));
        options.setWorkAtAnytime(false);
        options.setWorkAtMidnight(false);
        options.setEmploymentStatus(true);
        options.setSalarySection("s_apd", "s_apd");
        options.setSalaryRow("10000", "10000");
        options.addFeelingKey("afe1");
        // afe28 set to "0" drops it from the request; the added afe1 goes as "1".
        options.putFeeling("afe28", "0");
        // The free word goes percent-encoded as UTF-8, with its space as '+', together with
        // f=akwp. With anytime and midnight off, the two slots left send atm=10,20; with
        // employment status set, no aem is sent.
        assertEquals(Map.of("q", "%E3%82%AB%E3%83%95%E3%82%A7+%E6%96%B0%E5%AE%BF", "f", "akwp",
                "ar2", "1130002", "aa3", "13104", "aca", "0202,01", "p_aca", "fw", "atm", "10,20",
                "s_apd", "10000", "afe1", "1"), params(options));

        // Part of a group goes as its codes; no time slot at all, like all four, sends no atm; the
        // salary type "no matter" sends no salary.
        options.setFreeWord("");
        options.clearStations();
        options.clearCities();
        options.setSelectedJobtypes(new ArrayList<>(List.of("0101", "0102")));
        options.setWorkAtDaytime(false);
        options.setWorkAtEvening(false);
        options.setSalarySection("", "");
        options.setSalaryRow("", "");
        options.setEmploymentStatus(false);
        // The afe1 key added above stays, and aem comes back with employment status off.
        assertEquals(Map.of("aca", "0101,0102", "aem", "10", "afe1", "1"), params(options));
    }
}
