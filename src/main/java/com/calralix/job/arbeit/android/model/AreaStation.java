/*
 * Holds one station record: the area, prefecture and city group codes and names, the station code
 * and names, and the code and names of its line. create is the only constructor path because the
 * real constructor is private, and no setters change fields afterwards. toString lists every field
 * for logging, and the getters expose the station code and name, the line name, and the prefecture
 * code and name.
 */
package com.calralix.job.arbeit.android.model;

import java.io.Serializable;

public class AreaStation implements Serializable {

    /**
     * Java serialization checks this ID when reading, so altering it makes stored AreaStation
     * objects fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3007552377392723645L;

    private String mAreaCode;
    private String mAreaName;
    private String mAreaNameEnglish;
    private String mPrefectureCode;
    private String mPrefectureName;
    private String mPrefectureNameEnglish;
    private String mCityGroupCode;
    private String mCityGroupName;
    private String mStationCode;
    private String mStationName;
    private String mStationNameEnglish;
    private String mLineCode;
    private String mLineName;
    private String mLineNameEnglish;

    /**
     * All fourteen parameters are Strings assigned in order, so any two swapped arguments compile
     * without error and are stored in each other's fields.
     */
    public static AreaStation create(String areaCode, String areaName, String areaNameEnglish, String prefectureCode, String prefectureName,
                                   String prefectureNameEnglish, String cityGroupCode, String cityGroupName, String stationCode,
                                   String stationName, String stationNameEnglish, String lineCode, String lineName, String lineNameEnglish) {
        AreaStation item = new AreaStation();
        item.mAreaCode = areaCode;
        item.mAreaName = areaName;
        item.mAreaNameEnglish = areaNameEnglish;
        item.mPrefectureCode = prefectureCode;
        item.mPrefectureName = prefectureName;
        item.mPrefectureNameEnglish = prefectureNameEnglish;
        item.mCityGroupCode = cityGroupCode;
        item.mCityGroupName = cityGroupName;
        item.mStationCode = stationCode;
        item.mStationName = stationName;
        item.mStationNameEnglish = stationNameEnglish;
        item.mLineCode = lineCode;
        item.mLineName = lineName;
        item.mLineNameEnglish = lineNameEnglish;
        return item;
    }

    @Override
    public String toString() {
        // Builds a header line and then one " Name = value" line per field, with null fields shown
        // as "null".
        String area_code = " AreaCode = "+mAreaCode+"\n";
        String area_ = " AreaCode = "+mAreaCode+"\n";
        String area_name = " AreaName = "+mAreaName+"\n";
        String area_name_e = " AreaNameEnglish = "+mAreaNameEnglish+"\n";
        String prefecture_code = " PrefectureCode = "+mPrefectureCode+"\n";
        String prefecture_name = " PrefectureName = "+mPrefectureName+"\n";
        String pref_name_e = " PrefectureNameEnglish = "+mPrefectureNameEnglish+"\n";
        String cityG_code = " CityGroupCode = "+mCityGroupCode+"\n";
        String cityG_name = " CityGroupName = "+mCityGroupName+"\n";
        String station_code = " stationCode = "+mStationCode+"\n";
        String station_name = " stationName = "+mStationName+"\n";
        String station_name_e = " stationNameEnglish = "+mStationNameEnglish+"\n";
        String line_code = " LineCode = "+mLineCode+"\n";
        String line_name = " LineName = "+mLineName+"\n";
        String line_name_e = " LineNameEnglish = "+mLineNameEnglish+"\n";
        String description = " -------AreaStation item ----------- \n";
        return description + area_code+area_+area_name+area_name_e+prefecture_code+prefecture_name+pref_name_e+
                cityG_code+cityG_name+station_code+station_name+station_name_e+line_code+line_name+line_name_e;
    }

    /**
     * Private so that create is the only way to obtain an instance.
     */
    private AreaStation() {}

    public String getLineName() {
        return mLineName;
    }

    public String getPrefectureCode(){
        return mPrefectureCode;
    }

    public String getPrefectureName(){
        return mPrefectureName;
    }

    public String getStationCode() {
        return mStationCode;
    }

    public String getStationName() {
        return mStationName;
    }
}
