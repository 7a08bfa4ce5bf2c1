/*
 * Holds one prefecture record: the area, prefecture and city group codes and names, with English
 * names for area and prefecture. Instances come only from create, because the constructor is
 * private and there are no setters. toString prints every field on its own line, and the getters
 * expose the prefecture code and name.
 */
package com.calralix.job.arbeit.android.model;

import java.io.Serializable;

public class AreaPrefecture implements Serializable {

    /**
     * Java serialization checks this value on read, so changing it makes stored AreaPrefecture
     * objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6799977716373496538L;

    private String mAreaCode;
    private String mAreaName;
    private String mAreaNameEnglish;
    private String mPrefectureCode;
    private String mPrefectureName;
    private String mPrefectureNameEnglish;
    private String mCityGroupCode;
    private String mCityGroupName;

    /**
     * Copies the arguments in order into the fields. All eight are Strings, so a swapped pair
     * compiles and is stored silently in the wrong fields.
     */
    public static AreaPrefecture create(String areaCode, String areaName, String areaNameEnglish, String prefectureCode, String prefectureName,
                                   String prefectureNameEnglish, String cityGroupCode, String cityGroupName) {
        AreaPrefecture item = new AreaPrefecture();
        item.mAreaCode = areaCode;
        item.mAreaName = areaName;
        item.mAreaNameEnglish = areaNameEnglish;
        item.mPrefectureCode = prefectureCode;
        item.mPrefectureName = prefectureName;
        item.mPrefectureNameEnglish = prefectureNameEnglish;
        item.mCityGroupCode = cityGroupCode;
        item.mCityGroupName = cityGroupName;
        return item;
    }

    @Override
    public String toString() {
        // Builds a header line plus one " Name = value" line per field, printing null fields as
        // "null".
        String area_code = " AreaCode = "+mAreaCode+"\n";
        String area_ = " AreaCode = "+mAreaCode+"\n";
        String area_name = " AreaName = "+mAreaName+"\n";
        String area_name_e = " AreaNameEnglish = "+mAreaNameEnglish+"\n";
        String prefecture_code = " PrefectureCode = "+mPrefectureCode+"\n";
        String prefecture_name = " PrefectureName = "+mPrefectureName+"\n";
        String pref_name_e = " PrefectureNameEnglish = "+mPrefectureNameEnglish+"\n";
        String cityG_code = " CityGroupCode = "+mCityGroupCode+"\n";
        String cityG_name = " CityGroupName = "+mCityGroupName+"\n";
        String description = " -------AreaPrefecture item ----------- \n";
        return description + area_code+area_+area_name+area_name_e+prefecture_code+prefecture_name+pref_name_e+
                cityG_code+cityG_name;
    }

    /**
     * Private so that create is the only entry point.
     */
    private AreaPrefecture() {}

    public String getPrefectureCode(){
        return mPrefectureCode;
    }

    public String getPrefectureName(){
        return mPrefectureName;
    }
}
