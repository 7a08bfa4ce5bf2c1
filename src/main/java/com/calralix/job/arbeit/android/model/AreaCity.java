/*
 * Holds one city record: the area, prefecture, city group and city codes and names, plus English
 * names and a boolean flag. Objects come only from the create factory, because the constructor is
 * private and there are no setters. toString prints every field on its own line, and the getters
 * expose only the city and prefecture codes and names.
 */
package com.calralix.job.arbeit.android.model;

import java.io.Serializable;

public class AreaCity implements Serializable {

    /**
     * Java serialization compares this value when reading, so changing it makes previously
     * serialized AreaCity data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 4085891985000651639L;

    private String mAreaCode;
    private String mAreaName;
    private String mAreaNameEnglish;
    private String mPrefectureCode;
    private String mPrefectureName;
    private String mPrefectureNameEnglish;
    private String mCityGroupCode;
    private String mCityGroupName;
    private String mCityCode;
    private String mCityName;
    private String mCityNameEnglish;
    /**
     * Set only through create, and read only by toString.
     */
    private boolean mDesinated;

    /**
     * Arguments are assigned in order to the matching fields. Because the first eleven are all
     * Strings, swapping two of them still compiles and stores them in the wrong fields.
     */
    public static AreaCity create(String areaCode, String areaName, String areaNameEnglish, String prefectureCode, String prefectureName,
                                   String prefectureNameEnglish, String cityGroupCode, String cityGroupName, String cityCode,
                                   String cityName, String cityNameEnglish, boolean desinated) {
        AreaCity item = new AreaCity();
        item.mAreaCode = areaCode;
        item.mAreaName = areaName;
        item.mAreaNameEnglish = areaNameEnglish;
        item.mPrefectureCode = prefectureCode;
        item.mPrefectureName = prefectureName;
        item.mPrefectureNameEnglish = prefectureNameEnglish;
        item.mCityGroupCode = cityGroupCode;
        item.mCityGroupName = cityGroupName;
        item.mCityCode = cityCode;
        item.mCityName = cityName;
        item.mCityNameEnglish = cityNameEnglish;
        item.mDesinated = desinated;
        return item;
    }

    @Override
    public String toString() {
        // Each line has the form " Name = value", with null fields printed as "null", after a
        // header line.
        String area_code = " AreaCode = "+mAreaCode+"\n";
        String area_ = " AreaCode = "+mAreaCode+"\n";
        String area_name = " AreaName = "+mAreaName+"\n";
        String area_name_e = " AreaNameEnglish = "+mAreaNameEnglish+"\n";
        String prefecture_code = " PrefectureCode = "+mPrefectureCode+"\n";
        String prefecture_name = " PrefectureName = "+mPrefectureName+"\n";
        String pref_name_e = " PrefectureNameEnglish = "+mPrefectureNameEnglish+"\n";
        String cityG_code = " CityGroupCode = "+mCityGroupCode+"\n";
        String cityG_name = " CityGroupName = "+mCityGroupName+"\n";
        String city_code = " CityCode = "+mCityCode+"\n";
        String city_name = " CityName = "+mCityName+"\n";
        String city_name_e = " CityNameEnglish = "+mCityNameEnglish+"\n";
        String dest = " Desinated = "+ mDesinated +"\n";
        String description = " -------AreaCity item ----------- \n";
        return description + area_code+area_+area_name+area_name_e+prefecture_code+prefecture_name+pref_name_e+
                cityG_code+cityG_name+city_code+city_name+city_name_e+dest;
    }

    /**
     * Private so that create is the only way to build an instance.
     */
    private AreaCity() {}

    public String getCityCode() {
        return mCityCode;
    }

    public String getCityName(){
        return mCityName;
    }

    public String getPrefectureCode(){
        return mPrefectureCode;
    }

    public String getPrefectureName(){
        return mPrefectureName;
    }
}
