/*
 * Holds one railway line record: area, prefecture and city group codes and names, the line code
 * and names, the operating company code and name, and a shinkansen flag. The private constructor
 * and the lack of setters leave create as the only way to build an instance, with fields fixed
 * afterwards. toString dumps every field for logging, and the getters expose the company, the line
 * and the prefecture code.
 */
package com.calralix.job.arbeit.android.model;

import java.io.Serializable;

public class AreaRailway implements Serializable {

    /**
     * Java serialization compares this ID when reading, so changing it breaks loading of
     * AreaRailway objects written with the old value.
     */
    private static final long serialVersionUID = 5137981443221119865L;

    private String mAreaCode;
    private String mAreaName;
    private String mAreaNameEnglish;
    private String mPrefectureCode;
    private String mPrefectureName;
    private String mPrefectureNameEnglish;
    private String mCityGroupCode;
    private String mCityGroupName;
    private String mLineCode;
    private String mLineName;
    private String mLineNameEnglish;
    private String mCompanyCode;
    private String mCompanyName;
    /**
     * Set only by create, and read only by toString.
     */
    private boolean mShinkansen;

    /**
     * The argument order must match the field list.
     */
    public static AreaRailway create(String areaCode, String areaName, String areaNameEnglish, String prefectureCode, String prefectureName,
                                   String prefectureNameEnglish, String cityGroupCode, String cityGroupName, String lineCode,
                                   String lineName, String lineNameEnglish, String companyCode, String companyName, boolean shinkansen) {
        // Thirteen String parameters precede the boolean, so a swapped pair such as lineCode and
        // lineName compiles without error and ends up in the wrong fields.
        AreaRailway item = new AreaRailway();
        item.mAreaCode = areaCode;
        item.mAreaName = areaName;
        item.mAreaNameEnglish = areaNameEnglish;
        item.mPrefectureCode = prefectureCode;
        item.mPrefectureName = prefectureName;
        item.mPrefectureNameEnglish = prefectureNameEnglish;
        item.mCityGroupCode = cityGroupCode;
        item.mCityGroupName = cityGroupName;
        item.mLineCode = lineCode;
        item.mLineName = lineName;
        item.mLineNameEnglish = lineNameEnglish;
        item.mCompanyCode = companyCode;
        item.mCompanyName = companyName;
        item.mShinkansen = shinkansen;
        return item;
    }

    @Override
    public String toString() {
        // Emits a header line followed by " Name = value" lines; null fields appear as "null" and
        // the flag as true or false.
        String area_code = " AreaCode = "+mAreaCode+"\n";
        String area_ = " AreaCode = "+mAreaCode+"\n";
        String area_name = " AreaName = "+mAreaName+"\n";
        String area_name_e = " AreaNameEnglish = "+mAreaNameEnglish+"\n";
        String prefecture_code = " PrefectureCode = "+mPrefectureCode+"\n";
        String prefecture_name = " PrefectureName = "+mPrefectureName+"\n";
        String pref_name_e = " PrefectureNameEnglish = "+mPrefectureNameEnglish+"\n";
        String cityG_code = " CityGroupCode = "+mCityGroupCode+"\n";
        String cityG_name = " CityGroupName = "+mCityGroupName+"\n";
        String line_code = " LineCode = "+mLineCode+"\n";
        String line_name = " LineName = "+ mLineName +"\n";
        String line_name_e = " LineNameEnglish = "+mLineNameEnglish+"\n";
        String company_code = " CompanyCode = "+ mCompanyCode +"\n";
        String company_name = " CompanyName = "+ mCompanyName +"\n";
        String shinkansen = " Shinkansen = "+ mShinkansen +"\n";
        String description = " -------AreaRailway item ----------- \n";
        return description + area_code+area_+area_name+area_name_e+prefecture_code+prefecture_name+pref_name_e+
                cityG_code+cityG_name+line_code+line_name+ line_name_e +company_code+company_name+shinkansen;
    }

    /**
     * Private so that instances can only be made through create.
     */
    private AreaRailway() {
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getLineCode(){
        return mLineCode;
    }

    public String getLineName() {
        return mLineName;
    }

    public String getPrefectureCode(){
        return mPrefectureCode;
    }
}
