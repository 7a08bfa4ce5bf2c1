/*
 * Holds the job search conditions a user picks (free word, cities, stations, job type codes,
 * work-hour flags, an employment flag, a salary choice and optional feeling flags) and turns them
 * into a URL query string. buildSearchRequestParams assembles a parameter map, joins it into the
 * query, and can hand the same map to sendSearchEvent, which maps the codes back to display names
 * for an analytics event. sendShowThanksQuery reports which of these conditions an applied job
 * matches. reset sets the defaults, and on a newly constructed object it (or setFeelingMap) must
 * run before any feeling method, because feelingMap starts null. State is written both to a Parcel
 * and through Java serialization, and each reader must follow its writer's fixed order.
 */
package com.calralix.job.arbeit.android.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.android.util.Analytics;
import util.ShowClosingSoonJobs;
import app.android.util.Logger;

import app.jobtype.JobDetail;
import app.jobtype.JobTypeGroup;
import app.jobtype.JobTypeItem;
import app.jobtype.JobTypeLoader;
import app.jobtype.JobTypeTree;

import com.calralix.job.arbeit.android.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * The Parcel and Serializable paths store the same fields by different means. A new field
 * therefore has to be added to writeToParcel, the Parcel constructor, copyOf and copyFrom, and
 * left non-transient or written by writeObject, or it is lost on one of those paths.
 */
public class ArbeitSearchOptions implements Parcelable, Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6499839700013951328L;
    private static final String TAG = ArbeitSearchOptions.class.getSimpleName();
    /**
     * Query parameter names written by buildSearchRequestParams and matched back by
     * sendSearchEvent, so renaming one changes both the request and which analytics label it
     * produces.
     */
    private static final String KEY_FREE_WORD = "q";
    private static final String KEY_SELECT_STATION = "ar2";
    private static final String KEY_SELECT_CITY = "aa3";
    private static final String KEY_SELECT_JOB_TYPES = "aca";
    private static final String KEY_SELECT_JOB_TYPES_MULTI = "p_aca";
    private static final String KEY_SELECT_WORK_AT = "atm";
    private static final String KEY_SELECT_EMPLOY_TYPE = "aem";
    private static final String KEY_SELECT_SALARY_HOUR = "s_aph";
    private static final String KEY_SELECT_SALARY_DAY = "s_apd";
    private static final String KEY_KODAWARU_JOB = "f";
    private static final String KEY_SHORT_TERM = "shortTerm";

    /**
     * Value sent under KEY_SELECT_EMPLOY_TYPE whenever employmentStatus[0] is false;
     * sendSearchEvent checks only that the key is present.
     */
    private static final String VALUE_SELECT_EMPLOY_TYPE = "10";

    /**
     * Value of KEY_SELECT_JOB_TYPES_MULTI, sent when at least one job type group has all of its
     * items selected.
     */
    private static final String VALUE_SELECT_JOB_TYPES_ALL = "fw";
    /**
     * createFromParcel delegates to the Parcel constructor, which must read fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ArbeitSearchOptions> CREATOR = new Parcelable.Creator<ArbeitSearchOptions>() {
        @Override
        public ArbeitSearchOptions createFromParcel(Parcel in) {
            return new ArbeitSearchOptions(in);
        }

        @Override
        public ArbeitSearchOptions[] newArray(int size) {
            return new ArbeitSearchOptions[size];
        }
    };

    private String freeWord;
    /**
     * Selected cities keyed by ID; being a HashMap, getCities and the joined aa3 value follow hash
     * order, not the order of selection.
     */
    private HashMap<String, AreaCity> cityIDs = new HashMap<String, AreaCity>();
    /**
     * Selected stations keyed by ID; getStations and the joined ar2 value follow hash order.
     */
    private HashMap<String, AreaStation> stationIDs = new HashMap<String, AreaStation>();
    /**
     * Stored, copied and parceled, but not used when building the query.
     */
    private AreaPrefecture lastSelectedPrefectureID;
    /**
     * Holds at most one entry through setSalarySection; its value becomes the parameter name of
     * the salary pair in the query.
     */
    private HashMap<String, String> salarySection = new HashMap<String, String>();
    /**
     * Holds at most one entry through setSalaryRow; its value becomes the parameter value paired
     * with the salarySection value.
     */
    private HashMap<String, String> salaryRow = new HashMap<String, String>();
    /**
     * Serialized fallback for feeling settings: readObject rebuilds feelingMap from it when the
     * stream lacks the extra object, and writeToParcel overwrites it with feelingMap before
     * parceling.
     */
    private HashMap<String, String> feelingOptions = new HashMap<String, String>();
    // writeObject/readObjectで個別に読み書きする
    private transient LinkedHashMap<String, String> feelingMap = null;
    /**
     * Job type codes chosen by the user; getSelectedJobtypes and setSelectedJobtypes hand out and
     * take this very list rather than a copy.
     */
    private ArrayList<String> selectedJobtypes = new ArrayList<String>();
    /**
     * Each work-hour flag is a one-element array, so the Parcel reader can fill the existing array
     * in place; its length must stay 1, the length writeToParcel writes.
     */
    private boolean[] workAtAnytime = new boolean[1];
    private boolean[] workAtDaytime = new boolean[1];
    private boolean[] workAtEvening = new boolean[1];
    private boolean[] workAtMidnight = new boolean[1];
    /**
     * false makes the query carry the employment-type restriction; true omits it.
     */
    private boolean[] employmentStatus = new boolean[1];
    /**
     * Per-ID check states; parceled, but neither copyOf nor copyFrom copies them.
     */
    private HashMap<String, Boolean> location_check = new HashMap<String, Boolean>();
    /**
     * Parceled and cleared to 0 by reset; copyOf and copyFrom do not copy it.
     */
    private int location_count;
    /**
     * Set to 1 by reset, then copied and parceled; the query builder does not read it.
     */
    private long salary_select;

    /**
     * Leaves freeWord and feelingMap null and every flag false; callers get the usual defaults
     * only after calling reset.
     */
    public ArbeitSearchOptions() {
    }


    /**
     * Builds a value-to-title lookup from six pairs of string-array resources, pairing entries by
     * index. A pair whose arrays differ in length is skipped whole, and a null entry skips only
     * that index. If two groups share a value, the later group's title wins, because put
     * overwrites. Example: titles [A, B] with values [afe1, afe2] give afe1 to A and afe2 to B.
     */
    private HashMap<String, String> buildFeelingTitleMap(Context context){

        HashMap<String, String> feelingTitlemap = new HashMap<String, String>();
        String time_titles[] = context.getResources().getStringArray(R.array.array_feeling_time_title);
        String salary_titles[] = context.getResources().getStringArray(R.array.array_feeling_salary_title);
        String pattern_titles[] = context.getResources().getStringArray(R.array.array_feeling_pattern_title);
        String fashion_titles[] = context.getResources().getStringArray(R.array.array_feeling_fashion_title);
        String apply_titles[] = context.getResources().getStringArray(R.array.array_feeling_apply_title);
        String treat_titles[] = context.getResources().getStringArray(R.array.array_feeling_treat_title);
        String time_values[] = context.getResources().getStringArray(R.array.array_feeling_time_value);
        String salary_values[] = context.getResources().getStringArray(R.array.array_feeling_salary_value);
        String pattern_values[] = context.getResources().getStringArray(R.array.array_feeling_pattern_value);
        String fashion_values[] = context.getResources().getStringArray(R.array.array_feeling_fashion_value);
        String apply_values[] = context.getResources().getStringArray(R.array.array_feeling_apply_value);
        String treat_values[] = context.getResources().getStringArray(R.array.array_feeling_treat_value);

        // タイトルと条件のHashMapを作成
        if(time_titles != null && time_values != null && time_titles.length == time_values.length){
            for (int i=0; i < time_titles.length; i++){
                if(time_titles[i] != null && time_values[i] != null){
                    feelingTitlemap.put(time_values[i],time_titles[i]);
                }
            }
        }

        if(salary_titles != null && salary_values != null && salary_titles.length == salary_values.length){
            for (int i=0; i < salary_titles.length; i++){
                if(salary_titles[i] != null && salary_values[i] != null){
                    feelingTitlemap.put(salary_values[i],salary_titles[i]);
                }
            }
        }

        if(pattern_titles != null && pattern_values != null && pattern_titles.length == pattern_values.length){
            for (int i=0; i < pattern_titles.length; i++){
                if(pattern_titles[i] != null && pattern_values[i] != null){
                    feelingTitlemap.put(pattern_values[i],pattern_titles[i]);
                }
            }
        }

        if(fashion_titles != null && fashion_values != null && fashion_titles.length == fashion_values.length) {
            for (int i = 0; i < fashion_titles.length; i++) {
                if (fashion_titles[i] != null && fashion_values[i] != null) {
                    feelingTitlemap.put(fashion_values[i], fashion_titles[i]);
                }
            }
        }

        if(apply_titles != null && apply_values != null && apply_titles.length == apply_values.length){
            for (int i=0; i < apply_titles.length; i++){
                if(apply_titles[i] != null && apply_values[i] != null){
                    feelingTitlemap.put(apply_values[i],apply_titles[i]);
                }
            }
        }

        if(treat_titles != null && treat_values != null && treat_titles.length == treat_values.length){
            for (int i=0; i < treat_titles.length; i++){
                if(treat_titles[i] != null && treat_values[i] != null){
                    feelingTitlemap.put(treat_values[i],treat_titles[i]);
                }
            }
        }

        return feelingTitlemap;
    }

    /**
     * ObjectInputStreamからの読み込み時に呼び出される
     * こだわる設定が読み込めなかった場合はfeelingOptionsから作成する
     * @param in ObjectInputStream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // defaultReadObject restores every non-transient field and leaves the transient feelingMap
        // null; the map is then read as the extra object writeObject appends, so both methods must
        // keep this order.
        Logger.verbose(TAG, "[TEST] Object Reading Start!!");
        in.defaultReadObject();
        try {
            // Diagnostic only: logs the hash of whichever city the HashMap yields first, or 0 when
            // there are none.
            Logger.verboseFormat(TAG, "[TEST] Read  AreaCity: %d", cityIDs.size() > 0 ? cityIDs.values().toArray()[0].hashCode() : 0);

            // A stream written without the extra object throws an IOException here
            // (OptionalDataException and EOFException both extend it), which sends control to the
            // fallback that copies feelingOptions; ClassNotFoundException still propagates.
            feelingMap = (LinkedHashMap<String, String>)in.readObject();
        } catch (IOException e){
            // feelingMapが未取得のためインスタンスを新規作成する
            if(feelingMap == null) {
                feelingMap = new LinkedHashMap<String, String>(feelingOptions);
            }
        }
    }

    /**
     * ObjectOutputStreamへの書き込み時に呼び出される
     * こだわる設定を追加で書き出す
     * @param out ObjectOutputStream
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields go first, then feelingMap as one extra object, which is the order
        // readObject reads them; a null feelingMap is written as null.
        out.defaultWriteObject();
        out.writeObject(feelingMap);
        Logger.verboseFormat(TAG, "[TEST] Write AreaCity: %d", cityIDs.size() > 0 ? cityIDs.values().toArray()[0].hashCode() : 0);
    }

    /**
     * Returns a new list in HashMap iteration order, so changing the list does not affect
     * stationIDs.
     */
    public ArrayList<AreaStation> getStations(){
        ArrayList<AreaStation> stations = new ArrayList<AreaStation>();

        for(AreaStation station : stationIDs.values()){
            stations.add(station);
        }

        return stations;
    }

    /**
     * Turns a parameter map from buildSearchRequestParams into readable "title:value" pairs joined
     * by "&" and sends them as one Search/SearchItem analytics event. Nothing is sent when
     * searchMap is null or empty; if no key is recognised, the event still goes out with an empty
     * label. Each key is handled by the first branch it matches.
     */
    public void sendSearchEvent(Context context, HashMap<String, String> searchMap){

        // Keyed by display title, so a later put to the same title replaces the earlier one, as
        // can happen between the hourly and daily salary branches.
        HashMap<String,String> searchItems = new HashMap<String, String>();

        // タイトルを取得
        HashMap<String, String> feelingTitlemap = buildFeelingTitleMap(context);

        // Feeling titles are gathered across all keys and joined once after the loop.
        StringBuilder feelingitemNames = new StringBuilder();

        if(searchMap != null && searchMap.size() > 0){

            for(final String key : searchMap.keySet()){


                if(key != null){


                    if(KEY_FREE_WORD.equals(key) && searchMap.get(key) != null){
                        // Records the raw freeWord field, not the map value, which
                        // buildSearchRequestParams URL-encoded.
                        searchItems.put("フリーワード",freeWord);
                    }
                    else if(KEY_SELECT_STATION.equals(key) && searchMap.get(key) != null){
                        // 駅
                        String[] stationCodes = searchMap.get(key).split(",");
                        // A station is named when its code occurs anywhere within the whole
                        // comma-joined value, so the match is a substring test on that string.
                        if(getStations() != null && stationCodes != null && stationCodes.length > 0){

                            StringBuilder stationitemNames = new StringBuilder();
                            for(AreaStation station : getStations()){

                                if(station != null && station.getStationCode() != null && searchMap.get(key).indexOf(station.getStationCode()) != -1) {
                                    if(station.getStationName() != null){
                                        stationitemNames.append(station.getStationName()).append(",");
                                    }
                                }
                            }

                            // Drops the trailing comma, so names appended as "A,B," are recorded
                            // as "A,B".
                            if(stationitemNames.length() >= 1){
                                searchItems.put("駅",stationitemNames.substring(0,stationitemNames.length() - 1));
                            }
                        }

                    }
                    else if(KEY_SELECT_CITY.equals(key) && searchMap.get(key) != null){
                        //市区町村
                        String[] cityCodes = searchMap.get(key).split(",");
                        // Cities are matched the same way as stations, by substring of the whole
                        // comma-joined value.
                        if(getCities() != null && cityCodes != null && cityCodes.length > 0){

                            StringBuilder cityitemNames = new StringBuilder();
                            for(AreaCity city : getCities()){

                                if(city != null && city.getCityCode() != null && searchMap.get(key).indexOf(city.getCityCode()) != -1) {
                                    if(city.getCityName() != null) {
                                        cityitemNames.append(city.getCityName()).append(",");
                                    }
                                }
                            }
                            if(cityitemNames.length() >= 1){
                                searchItems.put("市区町村",cityitemNames.substring(0,cityitemNames.length() - 1));
                            }
                        }

                    }
                    else if(KEY_SELECT_JOB_TYPES.equals(key) && searchMap.get(key) != null){
                        // 職種

                        JobTypeTree jobTypeTree = JobTypeTree.create();
                        // If loadTree throws, the tree from JobTypeTree.create stays in place and
                        // the null checks below still apply.
                        JobTypeLoader loader = new JobTypeLoader();

                        try {
                            jobTypeTree = loader.loadTree(context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(jobTypeTree != null && jobTypeTree.getItemsByCode() != null){

                            String[] jobCodes = searchMap.get(key).split(",");
                            // jobList starts with every code and loses each one named as an item,
                            // so only codes the tree does not list as items reach the group lookup
                            // below.
                            ArrayList<String> jobList = new ArrayList<String>(Arrays.asList(jobCodes));

                            StringBuilder jobtypeitemNames = new StringBuilder();

                            if(jobCodes != null){

                                for(String jobcode : jobCodes){
                                    if(jobcode != null){
                                        if(jobTypeTree.getItemsByCode().containsKey(jobcode)) {
                                            JobTypeItem item = jobTypeTree.getItemsByCode().get(jobcode);
                                            if(item.getName() != null) {
                                                jobtypeitemNames.append(item.getName()).append(",");

                                                // remove(Object) drops only the first occurrence, so
                                                // a duplicated code keeps one copy in jobList.
                                                if(jobList.contains(jobcode)){
                                                    jobList.remove(jobcode);
                                                }
                                            }
                                        }
                                    }
                                }

                                if(jobtypeitemNames.length() >= 1){
                                    searchItems.put("職種",jobtypeitemNames.substring(0,jobtypeitemNames.length() - 1));
                                }

                                // Groups are looked up only when some code was not resolved as an
                                // item.
                                if(jobList != null && jobList.size() > 0){

                                    if(jobTypeTree.getGroups() != null){

                                        StringBuilder jobGroupNames = new StringBuilder();
                                        // Groups are visited in the tree's order, so section names
                                        // appear in that order.
                                        for(JobTypeGroup group : jobTypeTree.getGroups()){

                                            if(group != null && group.getParentCode() != null) {

                                                for(String jobcode : jobList){

                                                    // A two-character root left in jobList names the
                                                    // group whose code begins with it, as the request
                                                    // params collapse it. Each group is named at most
                                                    // once because of the break.
                                                    if(jobcode != null && group.getParentCode().substring(0,2) != null && jobcode.equals(group.getParentCode().substring(0,2))){
                                                        jobGroupNames.append(group.getName()).append(",");
                                                        break;
                                                    }

                                                }


                                            }
                                        }

                                        if(jobGroupNames.length() >= 1){
                                            searchItems.put("職種セクション",jobGroupNames.substring(0,jobGroupNames.length() - 1));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if(KEY_SELECT_WORK_AT.equals(key) && searchMap.get(key) != null){
                        //時間帯

                        String[] workhours = searchMap.get(key).split(",");
                        if(workhours != null && workhours.length > 0){

                            StringBuilder workhouritemNames = new StringBuilder();
                            // Codes other than the four known ones add nothing.
                            for(String hourcode : workhours){

                                if("10".equals(hourcode)){
                                    workhouritemNames.append("昼間").append(",");
                                }else if("20".equals(hourcode)){
                                    workhouritemNames.append("夕方").append(",");
                                }else if("30".equals(hourcode)){
                                    workhouritemNames.append("深夜・早朝").append(",");
                                }else if("99".equals(hourcode)){
                                    workhouritemNames.append("時間指定なし").append(",");
                                }

                            }

                            if(workhouritemNames.length() >= 1){
                                searchItems.put("時間帯を絞り込む",workhouritemNames.substring(0,workhouritemNames.length() - 1));
                            }
                        }

                    }
                    else if(KEY_SELECT_EMPLOY_TYPE.equals(key) && searchMap.get(key) != null){
                        // The value is not inspected; the key's presence alone, which means
                        // employmentStatus was false, produces this label.
                        searchItems.put("アルバイト以外","含まない");
                    }
                    else if(KEY_SELECT_SALARY_HOUR.equals(key) && searchMap.get(key) != null){

                        // The hourly value and title arrays are paired by index, and the title of
                        // the entry equal to the parameter value becomes the salary label with its
                        // prefix. If the two arrays differ in length, nothing is recorded.
                        String sal_rate_time_values[] = context.getResources().getStringArray(R.array.array_salary_time_rate_value);
                        String sal_rate_time_titles[] = context.getResources().getStringArray(R.array.array_salary_time_rate_title);

                        if(sal_rate_time_values.length == sal_rate_time_titles.length){

                            for(int i=0; i< sal_rate_time_values.length; i++){

                                StringBuilder salaryitemNames = new StringBuilder();
                                if(sal_rate_time_values[i] != null && sal_rate_time_titles[i] != null) {

                                    //時給の料金かつ等しい
                                    if(sal_rate_time_values[i].equals(searchMap.get(key)) ){
                                        salaryitemNames.append("時給").append(sal_rate_time_titles[i]);
                                        searchItems.put("給料",salaryitemNames.toString());
                                    }

                                }
                            }
                        }
                    }
                    else if(KEY_SELECT_SALARY_DAY.equals(key) && searchMap.get(key) != null){

                        // Daily rates are handled like hourly ones and stored under the same
                        // title, so if both keys were present the one iterated last would win.
                        String sal_rate_day_values[] = context.getResources().getStringArray(R.array.array_salary_day_rate_value);
                        String sal_rate_day_titles[] = context.getResources().getStringArray(R.array.array_salary_day_rate_title);

                        if(sal_rate_day_values.length == sal_rate_day_titles.length){

                            for(int i=0; i< sal_rate_day_values.length; i++){

                                StringBuilder salaryitemNames = new StringBuilder();
                                if(sal_rate_day_values[i] != null && sal_rate_day_titles[i] != null) {

                                    if(sal_rate_day_values[i].equals(searchMap.get(key)) ){
                                        salaryitemNames.append("日給").append(sal_rate_day_titles[i]);
                                        searchItems.put("給料",salaryitemNames.toString());
                                    }

                                }
                            }
                        }

                    }
                    else if((key.indexOf("afe") > -1 || key.contains(KEY_SHORT_TERM)) && feelingTitlemap != null && feelingTitlemap.containsKey(key)){

                        // もっとこだわる条件
                        // キーを設定

                        feelingitemNames.append(feelingTitlemap.get(key)).append(",");

                    }
                }
            }

            // All feeling titles go under one entry, comma-joined, with the trailing comma
            // removed.
            if(feelingitemNames.length() >= 1){
                searchItems.put("もっとこだわる",feelingitemNames.substring(0,feelingitemNames.length() - 1));
            }

            String event_search_item = "";
            if(searchItems.size() > 0){

                StringBuilder sendData = new StringBuilder();
                // HashMap order, so the order of pairs in the label is not fixed; the trailing "&"
                // is cut off below.
                for(String titleName : searchItems.keySet()){
                    sendData.append(titleName).append(":").append(searchItems.get(titleName)).append("&");
                }

                if(sendData.toString().length() > 0){
                    event_search_item = sendData.substring(0,sendData.length() - 1);
                }

            }

            // 検索イベントの送信
            Analytics.getInstance(context).sendEvent("Search", "SearchItem", event_search_item, null);

        }
    }

    /**
     * 応募した際に条件を送る
     */
    public void sendShowThanksQuery(Context context, JobDetail jobdetail){

        // Sends a CV/ShowThanksQuery event listing which current search conditions an applied job
        // satisfies: job types in both lists, hours the job offers that the user enabled, enabled
        // feeling keys the job carries, an employment label and the job's expiry. Nothing is sent
        // when jobdetail is null.
        HashMap<String,String> detailItems = new HashMap<String, String>();

        if(jobdetail != null){

            // 職種
            StringBuilder jobtitle = new StringBuilder();
            // getAca and getAtm must return non-null strings, because split is
            // called on them directly.
            String jobdetailcode[] = jobdetail.getAca().split(",");
            // Works on a shallow copy of the selection; selectedJobtypes must be non-null, because
            // clone is called on it.
            ArrayList<String> searchJobtypes = (ArrayList<String>)selectedJobtypes.clone();

            JobTypeTree jobTypeTree = JobTypeTree.create();
            JobTypeLoader loader = new JobTypeLoader();

            try {
                jobTypeTree = loader.loadTree(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A name is recorded only for a code that is in the job's list, in the search and in
            // the tree; other codes are skipped.
            if( searchJobtypes != null && searchJobtypes.size() > 0 && jobdetailcode != null && jobdetailcode.length > 0 && jobTypeTree != null && jobTypeTree.getItemsByCode() != null){

                for(String code : jobdetailcode){

                    // 詳細に一致していて検索に含まれているもの
                    if(searchJobtypes.contains(code)){

                        if(jobTypeTree.getItemsByCode().containsKey(code)){
                            JobTypeItem item = jobTypeTree.getItemsByCode().get(code);
                            jobtitle.append(item.getName()).append(",");
                        }
                    }
                }


                if(jobtitle.length() >= 1){
                    detailItems.put("職種",jobtitle.substring(0,jobtitle.length() - 1));
                }
            }

            // A job hour code counts only when the matching flag is on; for example, job hours
            // "10,30" with the midnight flag off yield only the daytime label.
            String[] workhours = jobdetail.getAtm().split(",");
            StringBuilder workhouritemNames = new StringBuilder();
            if(workhours != null && workhours.length > 0){

                for(String hourcode : workhours){

                    if("10".equals(hourcode) && workAtDaytime[0]){
                        workhouritemNames.append("昼間").append(",");
                    }else if("20".equals(hourcode) && workAtEvening[0]){
                        workhouritemNames.append("夕方").append(",");
                    }else if("30".equals(hourcode) && workAtMidnight[0]){
                        workhouritemNames.append("深夜・早朝").append(",");
                    }else if("99".equals(hourcode) && workAtAnytime[0]){
                        workhouritemNames.append("時間指定なし").append(",");
                    }

                }

                if(workhouritemNames.length() >= 1){
                    detailItems.put("時間帯",workhouritemNames.substring(0,workhouritemNames.length() - 1));
                }

            }

            // タイトルを取得
            HashMap<String, String> feelingTitlemap = buildFeelingTitleMap(context);

            // もっとこだわる条件
            StringBuilder feelingitemNames = new StringBuilder();
            // Collects afeN for each job attribute equal to "1"; each getAttributeN must be
            // non-null, since equals is called on it.
            ArrayList<String> keys = new ArrayList<String>();

            // The whole feeling section is skipped when no feelings are stored.
            if(feelingMap != null && (feelingMap.size() > 0)){

                // キーを設定
                if(jobdetail.getAttribute1().equals("1")){
                    keys.add("afe1");
                }
                if(jobdetail.getAttribute2().equals("1")){
                    keys.add("afe2");
                }
                if(jobdetail.getAttribute3().equals("1")){
                    keys.add("afe3");
                }
                if(jobdetail.getAttribute4().equals("1")){
                    keys.add("afe4");
                }
                if(jobdetail.getAttribute5().equals("1")){
                    keys.add("afe5");
                }
                if(jobdetail.getAttribute6().equals("1")){
                    keys.add("afe6");
                }
                if(jobdetail.getAttribute7().equals("1")){
                    keys.add("afe7");
                }
                if(jobdetail.getAttribute8().equals("1")){
                    keys.add("afe8");
                }
                if(jobdetail.getAttribute9().equals("1")){
                    keys.add("afe9");
                }
                if(jobdetail.getAttribute10().equals("1")){
                    keys.add("afe10");
                }
                if(jobdetail.getAttribute11().equals("1")){
                    keys.add("afe11");
                }
                if(jobdetail.getAttribute12().equals("1")){
                    keys.add("afe12");
                }
                if(jobdetail.getAttribute13().equals("1")){
                    keys.add("afe13");
                }
                if(jobdetail.getAttribute14().equals("1")){
                    keys.add("afe14");
                }
                if(jobdetail.getAttribute15().equals("1")){
                    keys.add("afe15");
                }
                if(jobdetail.getAttribute16().equals("1")){
                    keys.add("afe16");
                }
                if(jobdetail.getAttribute17().equals("1")){
                    keys.add("afe17");
                }
                if(jobdetail.getAttribute18().equals("1")){
                    keys.add("afe18");
                }
                if(jobdetail.getAttribute19().equals("1")){
                    keys.add("afe19");
                }
                if(jobdetail.getAttribute20().equals("1")){
                    keys.add("afe20");
                }
                if(jobdetail.getAttribute21().equals("1")){
                    keys.add("afe21");
                }
                if(jobdetail.getAttribute22().equals("1")){
                    keys.add("afe22");
                }
                if(jobdetail.getAttribute23().equals("1")){
                    keys.add("afe23");
                }
                if(jobdetail.getAttribute24().equals("1")){
                    keys.add("afe24");
                }
                if(jobdetail.getAttribute28().equals("1")){
                    keys.add("afe28");
                }

                if(keys != null && keys.size() > 0){

                    //詳細に入っているものだけ行う
                    for(String key : keys){

                        // A key counts only when stored in the addFeelingKey form, with the value
                        // equal to the key. Example: map {afe3:afe3, afe5:0} and a job with
                        // attributes 3 and 5 set yield only afe3's title.
                        if(feelingMap.containsKey(key) && feelingMap.get(key).equals(key)){
                            //タイトルにあるときと検索パラメーターがおなじとき
                            if(feelingTitlemap != null && feelingTitlemap.containsKey(key) && feelingTitlemap.get(key) != null){
                                feelingitemNames.append(feelingTitlemap.get(key)).append(",");
                            }

                        }

                    }


                    if(feelingitemNames.length() >= 1){
                        detailItems.put("もっとこだわる",feelingitemNames.substring(0,feelingitemNames.length() - 1));
                    }

                }

            }

            //雇用形態

            String contract_detail = "";
            // The array always exists, so in effect this checks only whether the job provides
            // employment text.
            if(employmentStatus != null && jobdetail.getAemv() != null){


                // Three outcomes: text containing the word with the flag off gives the fixed
                // label; the flag on gives a label followed by the job's text; the flag off with
                // the word absent records nothing.
                if(jobdetail.getAemv().indexOf("アルバイト") != -1 && !employmentStatus[0]){
                    contract_detail = "アルバイト以外は含まない";
                }
                else if(employmentStatus[0]){
                    contract_detail = "アルバイト以外を含む:" + jobdetail.getAemv();
                }


                if(!contract_detail.isEmpty()){
                    detailItems.put("雇用形態", contract_detail);
                }
            }

            // Expiry is added only when the job supplies non-empty text.
            if(jobdetail.getExpiredv() != null && !jobdetail.getExpiredv().isEmpty()){
                detailItems.put("期限", jobdetail.getExpiredv());
            }

            String title_detail = "";
            if(detailItems.size() > 0){

                StringBuilder detailData = new StringBuilder();
                // Joined as in sendSearchEvent, in HashMap order, with the last "&" removed below.
                for(String titleName : detailItems.keySet()){
                    detailData.append(titleName).append(":").append(detailItems.get(titleName)).append("&");
                }

                if(detailData.toString().length() > 0){
                    title_detail = detailData.substring(0,detailData.length() - 1);
                }

            }

            // イベント送信
            Analytics.getInstance(context).sendEvent("CV", "ShowThanksQuery", title_detail, null);

        }

    }

    /**
     * Restores defaults: empty selections, an empty free word, all four hour flags on, the
     * employment restriction on, salary_select 1, and a new or cleared feelingMap. feelingMap is
     * created here because the addFeelingKey call below, and every putFeeling, needs it non-null.
     */
    public void reset() {
        freeWord = "";
        cityIDs.clear();
        stationIDs.clear();
        selectedJobtypes.clear();

        salarySection.clear();
        salaryRow.clear();

        // オプションチェックボックスの設定を削除
        feelingOptions.clear();

        // こだわる設定を削除
        if (feelingMap == null) {
            feelingMap = new LinkedHashMap<String, String>();
        } else {
            feelingMap.clear();
        }

        // afe28 is enabled by default only when ShowClosingSoonJobs reports it is not enabled.
        if (!ShowClosingSoonJobs.isEnabled()) {
            addFeelingKey("afe28");
        }


        salary_select = 1;

        // With all four on, buildSearchRequestParams sends no atm parameter, because it requires
        // fewer than four.
        workAtAnytime[0] = true;
        workAtDaytime[0] = true;
        workAtEvening[0] = true;
        workAtMidnight[0] = true;

        // false means the query includes aem with VALUE_SELECT_EMPLOY_TYPE.
        employmentStatus[0] = false;

        lastSelectedPrefectureID = null;

        location_count = 0;
        location_check.clear();

    }

    /**
     * Clearing first keeps a single entry, which buildSearchRequestParams relies on when it takes
     * the last value it sees.
     */
    public void setSalaryRow(String type, String value) {
        salaryRow.clear(); //１つしか選択できない
        salaryRow.put(type,value);
    }

    public void setSalarySection(String type, String value) {
        salarySection.clear(); //１つしか選択できない
        salarySection.put(type, value);
    }

    /**
     * copyOf builds a new object from its argument and never reads the receiver, so this returns
     * an independent copy of this object.
     */
    @Override
    public ArbeitSearchOptions clone(){
        return copyOf(this);
    }

    /**
     * Starts from reset defaults, then copies origin's fields. Maps and lists are cloned
     * shallowly, so AreaCity, AreaStation and AreaPrefecture objects are shared, while the
     * one-element flag arrays are copied by value. location_count and location_check are not
     * copied and keep the reset values 0 and empty. origin.feelingMap must be non-null, since
     * clone is called on it.
     */
    public ArbeitSearchOptions copyOf(ArbeitSearchOptions origin) {
        ArbeitSearchOptions options = new ArbeitSearchOptions();

        // reset gives the new object a non-null feelingMap and the default location fields before
        // the copies below override the rest.
        options.reset();
        options.freeWord = origin.freeWord;
        options.cityIDs = (HashMap<String, AreaCity>)origin.cityIDs.clone();
        options.stationIDs = (HashMap<String, AreaStation>)origin.stationIDs.clone();

        options.salarySection = (HashMap<String, String>)origin.salarySection.clone();
        options.salaryRow = (HashMap<String, String>)origin.salaryRow.clone();

        // オプションチェックボックスの設定を引き継ぐ
        options.feelingOptions = (HashMap<String, String>)origin.feelingOptions.clone();

        // こだわる設定を引き継ぐ
        options.feelingMap = (LinkedHashMap<String, String>)origin.feelingMap.clone();

        // Copying each element keeps the arrays separate, so setting a flag on one copy does not
        // change the other.
        options.workAtAnytime[0] = origin.workAtAnytime[0];
        options.workAtDaytime[0] = origin.workAtDaytime[0];
        options.workAtEvening[0] = origin.workAtEvening[0];
        options.workAtMidnight[0] = origin.workAtMidnight[0];

        options.employmentStatus[0] = origin.employmentStatus[0];
        options.lastSelectedPrefectureID = origin.lastSelectedPrefectureID;
        options.salary_select = origin.salary_select;

        if (origin.selectedJobtypes != null) {
            options.selectedJobtypes = (ArrayList<String>)origin.selectedJobtypes.clone();
        } else {
            options.selectedJobtypes = new ArrayList<String>();
        }

        return options;
    }

    /**
     * Same copy as copyOf, but onto this object and without reset, so location_count and
     * location_check keep their current values.
     */
    public void copyFrom(ArbeitSearchOptions origin) {
        freeWord = origin.freeWord;
        cityIDs = (HashMap<String, AreaCity>)origin.cityIDs.clone();
        stationIDs = (HashMap<String, AreaStation>)origin.stationIDs.clone();
        salarySection = (HashMap<String, String>)origin.salarySection.clone();
        salaryRow = (HashMap<String, String>)origin.salaryRow.clone();

        // オプションチェックボックスの設定を引き継ぐ
        feelingOptions = (HashMap<String, String>)origin.feelingOptions.clone();

        // こだわる設定を引き継ぐ
        feelingMap = (LinkedHashMap<String, String>)origin.feelingMap.clone();

        workAtAnytime[0] = origin.workAtAnytime[0];
        workAtDaytime[0] = origin.workAtDaytime[0];
        workAtEvening[0] = origin.workAtEvening[0];
        workAtMidnight[0] = origin.workAtMidnight[0];

        employmentStatus[0] = origin.employmentStatus[0];
        lastSelectedPrefectureID = origin.lastSelectedPrefectureID;
        salary_select = origin.salary_select;

        if (origin.selectedJobtypes != null) {
            selectedJobtypes = (ArrayList<String>)origin.selectedJobtypes.clone();
        } else {
            selectedJobtypes = new ArrayList<String>();
        }

    }

    /**
     * Builds "key=value" pairs joined by "&"; the order follows HashMap iteration and is not
     * fixed. event must be non-null, because it is unboxed for the comparison. When it is true,
     * the same map goes to sendSearchEvent after the query string is built. The result is empty
     * only when no parameter applies.
     */
    public String buildSearchRequestParams(Context context, Boolean event) {

        HashMap<String, String> params = new HashMap<String, String>();

        // The free word is URL-encoded as UTF-8 and sent together with KEY_KODAWARU_JOB; a null or
        // empty word sends neither.
        if (freeWord != null && freeWord.length() > 0) {
            try {
                params.put(KEY_KODAWARU_JOB, "akwp");
                params.put(KEY_FREE_WORD, URLEncoder.encode(freeWord, "utf-8"));
            }
            catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            }
        }

        // Station codes are comma-joined; codes A and B give ar2=A,B after the trailing comma is
        // cut.
        ArrayList<String> stationIds = new ArrayList<String>();
        for (AreaStation station : getStations()) {
            stationIds.add(station.getStationCode());
        }

        if (stationIds.size() > 0) {
            StringBuilder ar2 = new StringBuilder();
            for (String id : stationIds) {
                ar2.append(id).append(",");
            }
            params.put(KEY_SELECT_STATION, ar2.substring(0, ar2.length() - 1));
        }

        // City codes are joined the same way into aa3.
        ArrayList<String> cityIds = new ArrayList<String>();
        for (AreaCity area : getCities()) {
            cityIds.add(area.getCityCode());
        }

        if (cityIds.size() > 0) {
            StringBuilder aa3 = new StringBuilder();
            for (String id : cityIds) {
                aa3.append(id).append(",");
            }
            params.put(KEY_SELECT_CITY, aa3.substring(0, aa3.length() - 1));
        }

        // Working copy that starts as the selection; fully selected groups are collapsed in it
        // below.
        ArrayList<String>           jobtypesTree = new ArrayList<String>(selectedJobtypes);
        Boolean                     jobtypesAll = false;

        if (selectedJobtypes != null) {
            JobTypeTree jobTypeTree = JobTypeTree.create();
            JobTypeLoader loader = new JobTypeLoader();

            try {
                jobTypeTree = loader.loadTree(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Example: a group with parent code "0123" and items a and b, both selected, reports
            // isAllChecked after setChecked, so a and b leave jobtypesTree, "01" is added and
            // p_aca=fw is set. substring(0, 2) needs a parent code of at least two characters.
            if (jobTypeTree != null) {
                jobTypeTree.setChecked(selectedJobtypes);

                // getGroups must return a non-null collection here, since it is iterated directly.
                for (JobTypeGroup group : jobTypeTree.getGroups()) {
                    if (group.isAllChecked() == true) {
                        jobtypesAll = true; // 職種一指定を行った

                        for (JobTypeItem item : group.getItems()) {
                            // remove(Object) takes out one occurrence per code.
                            jobtypesTree.remove(item.getCode());
                        }
                        jobtypesTree.add(group.getParentCode().substring(0, 2)); // つまりは root
                    }
                }
            }
        }

        if (jobtypesAll == true)
            params.put(KEY_SELECT_JOB_TYPES_MULTI, VALUE_SELECT_JOB_TYPES_ALL);

        // Sent whenever anything is selected, using the collapsed list; an empty selection sends
        // no aca.
        if (selectedJobtypes.size() > 0) {

            StringBuilder aca = new StringBuilder();
            for (String id : jobtypesTree) {
                aca.append(id).append(",");
            }

            params.put(KEY_SELECT_JOB_TYPES, aca.substring(0, aca.length() - 1));
        }

        // Codes are added in the order 99, 10, 20, 30, which is the order they appear in atm.
        ArrayList<String> select_work_at = new ArrayList<String>();

        if (workAtAnytime[0]) {
            select_work_at.add("99");
        }
        if (workAtDaytime[0]) {
            select_work_at.add("10");
        }
        if (workAtEvening[0]) {
            select_work_at.add("20");
        }
        if (workAtMidnight[0]) {
            select_work_at.add("30");
        }

        // Sent only for a partial choice; all four on or none on sends no atm. For example,
        // daytime and evening only give atm=10,20.
        if (select_work_at.size() > 0 && select_work_at.size() < 4) {
            StringBuilder atm = new StringBuilder();
            for (String id : select_work_at) {
                atm.append(id).append(",");
            }
            params.put(KEY_SELECT_WORK_AT, atm.substring(0, atm.length() - 1));
        }

        if (!employmentStatus[0]) {
            params.put(KEY_SELECT_EMPLOY_TYPE, VALUE_SELECT_EMPLOY_TYPE);
        }


        // 給与処理
        String rate = "";
        // Each salary map holds at most one entry, so these loops just pick it up. The section
        // value becomes the name and the row value its value, so section s_aph with row v gives
        // s_aph=v. Nothing is sent unless both are non-empty.
        for (String value : salarySection.values()) {
            rate = value;
        }

        String row = "";
        for (String value : salaryRow.values()) {
            row = value;
        }

        if(rate.length() > 0 && row.length() > 0){
            params.put(rate, row);
        }

        // Every feeling whose stored value is not "0" is sent as key=1, whatever that value is.
        LinkedHashMap<String, String> nonZeroFeelings = getNonZeroFeelings();
        for (String key : nonZeroFeelings.keySet()) {
            // 設定されている項目はすべて1で設定する
            params.put(key, "1");
        }

        // Joined in HashMap order; the trailing "&" is cut below, and an empty map gives an empty
        // query.
        StringBuilder queryParams = new StringBuilder();
        for (String key : params.keySet()) {
            queryParams.append(key).append("=").append(params.get(key)).append("&");
        }

        String query = "";
        if (queryParams.toString().length() > 0) {
            query = queryParams.substring(0, queryParams.length() - 1);
        }

        Logger.verbose(TAG, "createSearchRequestParams = [" + query + "]");


        // sendSearchEvent receives the map with q already URL-encoded, but it reports the freeWord
        // field instead.
        if (event == true){
            // 検索イベントの送信
            sendSearchEvent(context, params);

        }

        return query;


    }

    /**
     * Returns a new list in HashMap iteration order, so changing the list does not affect cityIDs.
     */
    public ArrayList<AreaCity> getCities() {
        ArrayList<AreaCity> cities = new ArrayList<AreaCity>();

        for (AreaCity city : cityIDs.values()) {
            cities.add(city);
        }

        return cities;
    }

    /**
     * Copies feelingMap in insertion order and drops entries whose value is "0". The keys are
     * first copied into a HashSet so that removing from result does not disturb the iteration.
     * feelingMap and all its values must be non-null. Example: {afe1:afe1, afe2:0, afe28:afe28}
     * gives {afe1:afe1, afe28:afe28}.
     */
    public LinkedHashMap<String, String> getNonZeroFeelings() {

        // ペア(0以外のものはすべて生かす)
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>(feelingMap);
        Iterator<String> iterator = new HashSet<String>(result.keySet()).iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (result.get(key).equals("0")) {
                result.remove(key);
            }
        }
        return result;
    }

    /**
     * Default keys from the resource array come first, in resource order, each with its stored
     * value or "0"; stored keys that are not defaults follow in insertion order. Example: defaults
     * [afe1, afe2] with map {afe2:afe2, afe9:afe9} give {afe1:0, afe2:afe2, afe9:afe9}.
     */
    public LinkedHashMap<String, String> getFeelingsWithDefaults(Context context) {

        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();

        // まずはデフォルト設定のキーを追加する
        String[] defaultKeys = context.getResources().getStringArray(R.array.array_feeling_default);

        for (String key : defaultKeys) {
            result.put(key, feelingMap.containsKey(key) ? feelingMap.get(key) : "0");
        }

        // 上記キーを除き、内部ハッシュマップに設定されたものを追加する
        for (String key : feelingMap.keySet()) {
            if (!result.containsKey(key)) {
                result.put(key, feelingMap.get(key));
            }
        }

        return result;
    }

    /**
     * Without defaults, counts every stored key, including those set to "0"; with defaults, counts
     * the union of stored and default keys. Example: stored {afe1, afe28} with defaults [afe1,
     * afe2] give 2 without and 3 with.
     */
    public int countFeelings(Context context, boolean withDefault) {
        List<String> keys = new ArrayList<String>(feelingMap.keySet());
        if (withDefault) {
            String[] defaultKeys = context.getResources().getStringArray(R.array.array_feeling_default);
            keys.addAll(Arrays.asList(defaultKeys));
            Set<String> set = new HashSet<String>(keys);

            return set.size();
        } else {
            return keys.size();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Scalars and flag arrays are written directly, and all maps go into one Bundle written
     * between employmentStatus and salary_select. The Parcel constructor reads in exactly this
     * sequence, so any new write must be mirrored there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();

        dest.writeString(freeWord);

        bundle.putSerializable("key_citys", cityIDs);
        bundle.putSerializable("key_stations", stationIDs);

        dest.writeSerializable(lastSelectedPrefectureID);

        dest.writeInt(location_count);
        bundle.putSerializable("key_location_check", location_check);

        dest.writeBooleanArray(workAtAnytime);
        dest.writeBooleanArray(workAtDaytime);
        dest.writeBooleanArray(workAtEvening);
        dest.writeBooleanArray(workAtMidnight);

        dest.writeBooleanArray(employmentStatus);

        bundle.putSerializable("key_salary_section", salarySection);
        bundle.putSerializable("key_salary_row", salaryRow);

        // オプションチェックボックス設定を書き出し
        feelingOptions = feelingMap;
        // From here on, feelingOptions refers to the same map object as feelingMap, and the bundle
        // stores it under both keys.
        bundle.putSerializable("key_feeling_options", feelingOptions);

        // Replacing a null map with an empty one ensures the reader finds a map under the linked
        // key.
        if(feelingMap == null){
            feelingMap = new LinkedHashMap<String,String>();
        }
        bundle.putSerializable("key_feeling_options_linked", feelingMap);

        dest.writeBundle(bundle);

        dest.writeLong(salary_select);

        // Read back with readArrayList; the elements are Strings, so no custom class loader is
        // needed.
        dest.writeList(selectedJobtypes);
    }

    /**
     * Field initializers run before this body, so the one-element flag arrays already exist for
     * readBooleanArray to fill. Maps are fetched from the Bundle by key, so their order inside it
     * does not matter, but the Bundle's position among the other reads does.
     */
    public ArbeitSearchOptions(Parcel in) {
        freeWord = in.readString();

        lastSelectedPrefectureID = (AreaPrefecture)in.readSerializable();

        location_count = in.readInt();

        in.readBooleanArray(workAtAnytime);
        in.readBooleanArray(workAtDaytime);
        in.readBooleanArray(workAtEvening);
        in.readBooleanArray(workAtMidnight);
        in.readBooleanArray(employmentStatus);

        // writeToParcelと同じ順序で読み込む
        Bundle bundle = in.readBundle();

        cityIDs = (HashMap<String, AreaCity>)bundle.getSerializable("key_citys");
        stationIDs = (HashMap<String, AreaStation>)bundle.getSerializable("key_stations");
        location_check = (HashMap<String, Boolean>)bundle.getSerializable("key_location_check");

        salarySection = (HashMap<String, String>)bundle.getSerializable("key_salary_section");
        salaryRow = (HashMap<String, String>)bundle.getSerializable("key_salary_row");

        feelingOptions = (HashMap<String, String>)bundle.getSerializable("key_feeling_options");
        feelingMap = (LinkedHashMap<String, String>)bundle.getSerializable("key_feeling_options_linked");

        salary_select = in.readLong();

        // Strings need no custom class loader, so null is passed.
        selectedJobtypes = in.readArrayList(null);
    }

    public boolean getEmploymentStatus() {
        return employmentStatus[0];
    }

    /**
     * Returns null unless type is the single key stored by setSalaryRow.
     */
    public String getSalaryRow(String type) {
        return salaryRow.get(type);
    }

    /**
     * Returns null unless type is the single key stored by setSalarySection.
     */
    public String getSalarySection(String type) {
        return salarySection.get(type);
    }

    public AreaPrefecture getLastSelectedPrefectureID() {
        return lastSelectedPrefectureID;
    }

    public long getSalary_select() {
        return salary_select;
    }

    /**
     * Returns the live list, so callers' changes affect the next query.
     */
    public ArrayList<String> getSelectedJobtypes() {
        return selectedJobtypes;
    }

    public void clearCities(){
        cityIDs.clear();
    }

    /**
     * Removing an ID that is not present has no effect.
     */
    public void removeCity(String id){
        cityIDs.remove(id);
    }

    public void removeLocationCheck(String id){
        location_check.remove(id);
    }

    public void clearStations(){
        stationIDs.clear();
    }

    public void removeStation(String id){
        stationIDs.remove(id);
    }

    public void setEmploymentStatus(boolean employmentStatus) {
        this.employmentStatus[0] = employmentStatus;
    }

    public void setLastSelectedPrefectureID(AreaPrefecture prefecture) {
        this.lastSelectedPrefectureID = prefecture;
    }

    /**
     * sendShowThanksQuery counts only entries stored in this key-equals-value form.
     */
    public void addFeelingKey(String key) {
        // キーと値を同じに設定することで、フィーリング設定を有効化する
        putFeeling(key, key);
    }

    /**
     * Needs a non-null feelingMap, from reset, setFeelingMap or deserialization. A value of "0"
     * keeps the key but leaves it out of getNonZeroFeelings and the query.
     */
    public void putFeeling(String key, String value) {
        feelingMap.put(key, value);
    }



    /**
     * Returns the live map, so callers' changes affect the query and the analytics output.
     */
    public LinkedHashMap<String, String> getFeelingMap() {
        return feelingMap;
    }

    /**
     * Stores the reference as given; putFeeling, the copy methods and getNonZeroFeelings need it
     * non-null.
     */
    public void setFeelingMap(LinkedHashMap<String, String> feelingMap) {
        this.feelingMap = feelingMap;
    }

    /**
     * Returns null for a key that was never stored.
     */
    public String getFeelingValue(String type){

        return feelingMap.get(type);
    }

    public String getFreeWord(){
        return freeWord;
    }

    /**
     * A null or empty word sends no free-word parameters.
     */
    public void setFreeWord(String freeWord) {
        this.freeWord = freeWord;
    }

    public boolean isWorkAtAnytime() {
        return workAtAnytime[0];
    }

    public boolean isWorkAtDaytime() {
        return workAtDaytime[0];
    }

    public boolean isWorkAtEvening() {
        return workAtEvening[0];
    }

    public boolean isWorkAtMidnight() {
        return workAtMidnight[0];
    }

    /**
     * Together with the other three flags, this decides whether atm is sent and with which codes.
     */
    public void setWorkAtAnytime(boolean workAtAnytime) {
        this.workAtAnytime[0] = workAtAnytime;
    }

    public void setWorkAtDaytime(boolean workAtDaytime) {
        this.workAtDaytime[0] = workAtDaytime;
    }

    public void setWorkAtEvening(boolean workAtEvening) {
        this.workAtEvening[0] = workAtEvening;
    }

    public void setWorkAtMidnight(boolean workAtMidnight) {
        this.workAtMidnight[0] = workAtMidnight;
    }

    public void setLocationCount(int location_count) {
        this.location_count = location_count;
    }

    public void setSalary_select(long salary_select) {
        this.salary_select = salary_select;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up in the query.
     */
    public void setSelectedJobtypes(ArrayList<String> selectedJobtypes) {
        this.selectedJobtypes = selectedJobtypes;
    }

    /**
     * The ID is the map key, so adding the same ID again replaces the earlier city.
     */
    public void addCity(String cityID , AreaCity areaCity) {
        this.cityIDs.put(cityID, areaCity);
    }

    /**
     * Returns null for an ID that has no stored state.
     */
    public Boolean getLocationCheck(String id) {
        return location_check.get(id);
    }

    public void putLocationCheck(String id, boolean value) {
        this.location_check.put(id, value);
    }

    public int getLocationCount() {
        return location_count;
    }

    /**
     * The ID is the map key, so adding the same ID again replaces the earlier station.
     */
    public void addStation(String stationID, AreaStation station){
        this.stationIDs.put(stationID, station);
    }
}
