/*
 * Finds stations and cities in a local SQLite store from free-text place names, and loads the area
 * tables behind those searches. A text query goes through searchStations, searchCities or
 * searchAll to searchByWords, which splits it into one keyword or a keyword plus a qualifier.
 * search then runs the table queries in both word orders, and queryStations and queryCities filter
 * rows with LIKE and rank them with matchScore and matchRatio. The load methods run one-table
 * reads on AsyncTask workers and pass rows to a callback on the main thread, while reloadData
 * rebuilds the tables from three tab-separated text files and records the load time that
 * getDataStatus reads.
 */
package app.area.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import app.android.util.AppPrefs;
import app.android.util.Logger;
import app.android.util.TextFileUtil;
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaPrefecture;
import com.calralix.job.arbeit.android.model.AreaRailway;
import com.calralix.job.arbeit.android.model.AreaStation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 *
 * 検索エリア関係モデルクラス
 *
 *
 */
public class AreaSearch {

	/** タグ **/
	private static final String TAG = "d";

	/**
	 * Single shared instance, created lazily under LOCK by getInstance and kept for the life of
	 * the process.
	 */
	private static AreaSearch instance;

	/**
	 * Holds the application context rather than the caller's, so the long-lived singleton does not
	 * keep an activity alive.
	 */
	private Context context;

	/**
	 * Freshness codes returned by getDataStatus: no load recorded, last load 30 or more days ago,
	 * or a more recent load.
	 */
	public static int STATUS_NONE = 0;
	public static int STATUS_OUTDATED = 1;
	public static int STATUS_CURRENT = 2;

	/**
	 * Guards creation of instance so concurrent first calls to getInstance build only one object.
	 */
	private static Object LOCK = new Object();

	RentDatabaseHelper dbHelper = null;

	private AreaSearch(Context context) {
		// The application context is taken before the helper lookup so the helper is obtained with
		// that same long-lived context.
		this.context = context.getApplicationContext();
		dbHelper = RentDatabaseHelper.getInstance(this.context);
	}

	/**
	 * findingMap1 をfindingMap2 にマージする
	 *
	 * @param findingMap1
	 * @param findingMap2
	 */
	private void mergeBetter(HashMap<String, ScoredResult> findingMap1, HashMap<String, ScoredResult> findingMap2) {
		// Only codes already in findingMap2 are touched: a higher-scoring candidate replaces the
		// entry, and codes found only in findingMap1 are dropped, so the merged map keeps the
		// forward query's items and only raises their scores. Example: forward holds X at 67,
		// reversed holds X at 104 and Y at 70; the result is X at 104 and no Y. A null findingMap1
		// leaves findingMap2 as it was.
		if ( findingMap1 != null ) {
			Iterator<Map.Entry<String, ScoredResult>> entries = findingMap1.entrySet().iterator();
			while ( entries.hasNext() ) {
				Map.Entry<String, ScoredResult> entry = entries.next();
				String code = entry.getKey();
				ScoredResult candidate = entry.getValue();

				ScoredResult existing = findingMap2.get(code);

				if ( existing != null ) {
					if ( candidate.getScore() > existing.getScore() ) {
						findingMap2.put(code, candidate);
					}
				}
			}
		}
	}

	/**
	 * マッチスコア
	 *
	 * @param str マッチ対象ソース
	 * @param target マッチ対象
	 * @return マッチスコア
	 */
	private int matchScore(String str, String target) {
		// Scoring tiers: exact match gets 2 plus the ratio, prefix match 1 plus the ratio,
		// substring match the ratio alone, no match 0. For a 2-character target: exact 102, prefix
		// of a 3-character name 67 (101 for 新宿区, whose 区 the ratio leaves out), inside a
		// 3-character name 66. A null source always scores 0.
		int score = 0;
		if ( str != null ) {
			// equals, startsWith and indexOf compare case-sensitively, so an English name scores
			// only where its case matches the keyword, which searchByWords has lowercased.
			if ( str.equals(target)) {
				score = 2 + matchRatio(target, str);
			} else if ( str.startsWith(target)) {
				score = 1 + matchRatio(target, str);
			} else if ( str.indexOf(target) >= 0) {
				score = matchRatio(target, str);
			}
		}

		return score;
	}

	/**
	 * 都市情報検索
	 *
	 * @param keyword
	 * @param keywordPref
	 * @return 市情報
	 */
	private HashMap<String, ScoredResult> queryCities(
			String keyword, String keywordPref) {

		SQLiteDatabase db = RentDatabaseHelper.getInstance(context)
				.getReadableDatabase();

		String sql = null;
		// A non-null qualifier adds four more LIKE terms, so rows containing either word in the
		// city or prefecture columns come back; the Java scoring below decides which of them stay.
		if ( null != keywordPref) {
			// The SQL searches for the keyword with one trailing 市, 区, 線 or 県 removed, while
			// scoring uses the full keyword; for 新宿区 the query looks for 新宿, and only names that
			// also contain 新宿区 score on the city name. sqlEscapeString wraps the text in single
			// quotes and doubles any inner quote, but % and _ keep their LIKE meaning.
			String kq = DatabaseUtils.sqlEscapeString(stripSuffix(keyword));
			String kpq = DatabaseUtils.sqlEscapeString(stripSuffix(keywordPref));

			// The final condition keeps only rows whose desinated column reads 0, the same filter
			// loadCitiesByPrefecture applies.
			sql =
					String.format(
							"SELECT * FROM %s " +
									"WHERE ( " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') " +
									") AND [%s] LIKE '0';",
							"table_city",
							"cityName",               kq,
							"cityNameEnglish",        kq,
							"prefectureName",         kq,
							"prefectureNameEnglish",  kq,
							"cityName",               kpq,
							"cityNameEnglish",        kpq,
							"prefectureName",         kpq,
							"prefectureNameEnglish",  kpq,
							"desinated"
					);
		} else {
			String kq = DatabaseUtils.sqlEscapeString(stripSuffix(keyword));

			sql =
					String.format(
							"SELECT * FROM %s " +
									"WHERE ( " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') " +
									") AND [%s] LIKE '0';",
							"table_city",
							"cityName",               kq,
							"cityNameEnglish",        kq,
							"prefectureName",         kq,
							"prefectureNameEnglish",  kq,
							"desinated"
					);
		}

		// No bind arguments are passed because the keyword values are already quoted into the SQL
		// text.
		Cursor cursor = db.rawQuery(sql, null);
		//  検索結果カラム
		int columnIndexAreaCode = cursor.getColumnIndex("areaCode");
		// Column positions are looked up once before the loop rather than for every row.
		int columnIndexAreaName = cursor.getColumnIndex("areaName");
		int columnIndexAreaNameRo = cursor.getColumnIndex("areaNameEnglish");
		int columnIndexPrefectureCode = cursor.getColumnIndex("prefectureCode");
		int columnIndexPrefectureName = cursor.getColumnIndex("prefectureName");
		int columnIndexPrefectureNameRo = cursor.getColumnIndex("prefectureNameEnglish");
		int columnIndexCityGroupCode = cursor.getColumnIndex("cityGroupCode");
		int columnIndexCityGroupName = cursor.getColumnIndex("cityGroupName");
		int columnIndexCityCode = cursor.getColumnIndex("cityCode");
		int columnIndexCityName = cursor.getColumnIndex("cityName");
		int columnIndexCityNameRo = cursor.getColumnIndex("cityNameEnglish");

		HashMap<String, ScoredResult> findingMap = new HashMap<String, ScoredResult>();

		if (cursor.moveToFirst()) {
			do {
				String areaCode = cursor.getString(columnIndexAreaCode);
				String areaName = cursor.getString(columnIndexAreaName);
				String areaNameRo = cursor.getString(columnIndexAreaNameRo);
				String prefectureCode = cursor.getString(columnIndexPrefectureCode);
				String prefectureName = cursor.getString(columnIndexPrefectureName);
				String prefectureNameRo = cursor.getString(columnIndexPrefectureNameRo);
				String cityGroupCode = cursor.getString(columnIndexCityGroupCode);
				String cityGroupName = cursor.getString(columnIndexCityGroupName);
				String cityCode = cursor.getString(columnIndexCityCode);
				String cityName = cursor.getString(columnIndexCityName);
				String cityNameRo = cursor.getString(columnIndexCityNameRo);

				int score = 0;

				// Example: keyword 新宿区 against cityName 新宿区 is an exact match, so the score is 2
				// plus matchRatio(新宿区, 新宿区); the stripped name 新宿 has two characters, giving 150
				// and a city-name score of 152.
				score += matchScore(
						cityName,
						keyword);
				score += matchScore(
						cityNameRo,
						keyword);

				// Qualifier points are added only after the keyword itself matched the city, so a
				// qualifier alone never brings a city in; a qualifier found in the city name
				// counts double, one in the prefecture name counts once.
				if ( score > 0 && keywordPref != null && !"".equals(keywordPref)) {
					score += matchScore(
							cityName,
							keywordPref) * 2;
					score += matchScore(
							cityNameRo,
							keywordPref) * 2;
					score += matchScore(
							prefectureName,
							keywordPref);
					score += matchScore(
							prefectureNameRo,
							keywordPref);
				}

				// Fallback when no city name matched: the keyword is tried against the prefecture.
				// For 東京 against 東京都 (都 is not stripped) that is 1 + 66 = 67, and every returned
				// city of that prefecture gets the same score.
				if ( score == 0 ) {
					score += matchScore(
							prefectureName,
							keyword);
					score += matchScore(
							prefectureNameRo,
							keyword);
				}

				// Only scores above 10 are kept; a one-character keyword inside a 20-character
				// name reaches just 5 and is dropped.
				if ( score > 10 ) {
					AreaCity city = AreaCity.create(
							areaCode,
							areaName,
							areaNameRo,
							prefectureCode,
							prefectureName,
							prefectureNameRo,
							cityGroupCode,
							cityGroupName,
							cityCode,
							cityName,
							cityNameRo,
							false);
					// Keyed by cityCode, so a later row with the same code replaces an earlier one
					// in the map.
					findingMap.put( cityCode, new ScoredResult(
							score, city, ScoredResult.ITEM_TYPE_CITY));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return findingMap;
	}

	/**
	 * 駅データ読み込み
	 *
	 * @param keyword キーワード
	 * @param keywordPref 都道府県
	 * @return 駅情報
	 */
	private HashMap<String, ScoredResult> queryStations(
			String keyword, String keywordPref) {
		SQLiteDatabase db = RentDatabaseHelper.getInstance(context)
				.getReadableDatabase();

		String sql = null;
		// Built like queryCities, but with no desinated filter, and the qualifier is matched
		// against the line and prefecture columns rather than the station name.
		if ( null != keywordPref) {
			String kq = DatabaseUtils.sqlEscapeString(stripSuffix(keyword));
			String kpq = DatabaseUtils.sqlEscapeString(stripSuffix(keywordPref));

			sql =
					String.format(
							"SELECT * FROM %s " +
									"WHERE [%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%');",
							"table_station",
							"stationName",            kq,
							"stationNameEnglish",     kq,
							"lineName",               kq,
							"lineNameEnglish",        kq,
							"lineName",               kpq,
							"lineNameEnglish",        kpq,
							"prefectureName",         kpq,
							"prefectureNameEnglish",  kpq
					);
		} else {
			String kq = DatabaseUtils.sqlEscapeString(stripSuffix(keyword));

			sql =
					String.format(
							"SELECT * FROM %s " +
									"WHERE [%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%') OR " +
									"[%s] LIKE ('%%' || %s || '%%');",
							"table_station",
							"stationName",            kq,
							"stationNameEnglish",     kq,
							"lineName",               kq,
							"lineNameEnglish",        kq
					);
		}

		Cursor cursor = db.rawQuery(sql, null);
		//  検索結果カラム
		int columnIndexAreaCode = cursor.getColumnIndex("areaCode");
		int columnIndexAreaName = cursor.getColumnIndex("areaName");
		int columnIndexAreaNameRo = cursor.getColumnIndex("areaNameEnglish");
		int columnIndexPrefectureCode = cursor.getColumnIndex("prefectureCode");
		int columnIndexPrefectureName = cursor.getColumnIndex("prefectureName");
		int columnIndexPrefectureNameRo = cursor.getColumnIndex("prefectureNameEnglish");
		int columnIndexCityGroupCode = cursor.getColumnIndex("cityGroupCode");
		int columnIndexCityGroupName = cursor.getColumnIndex("cityGroupName");
		int columnIndexStationCode = cursor.getColumnIndex("stationCode");
		int columnIndexStationName = cursor.getColumnIndex("stationName");
		int columnIndexStationNameRo = cursor.getColumnIndex("stationNameEnglish");
		int columnIndexLineCode = cursor.getColumnIndex("lineCode");
		int columnIndexLineName = cursor.getColumnIndex("lineName");
		int columnIndexLineNameRo = cursor.getColumnIndex("lineNameEnglish");

		HashMap<String, ScoredResult> findingMap = new HashMap<String, ScoredResult>();

		if (cursor.moveToFirst()) {
			do {
				String areaCode = cursor.getString(columnIndexAreaCode);
				String areaName = cursor.getString(columnIndexAreaName);
				String areaNameRo = cursor.getString(columnIndexAreaNameRo);
				String prefectureCode = cursor.getString(columnIndexPrefectureCode);
				String prefectureName = cursor.getString(columnIndexPrefectureName);
				String prefectureNameRo = cursor.getString(columnIndexPrefectureNameRo);
				String cityGroupCode = cursor.getString(columnIndexCityGroupCode);
				String cityGroupName = cursor.getString(columnIndexCityGroupName);
				String stationCode = cursor.getString(columnIndexStationCode);
				String stationName = cursor.getString(columnIndexStationName);
				String stationNameRo = cursor.getString(columnIndexStationNameRo);
				String lineCode = cursor.getString(columnIndexLineCode);
				String lineName = cursor.getString(columnIndexLineName);
				String lineNameRo = cursor.getString(columnIndexLineNameRo);

				int score = 0;

				// The base score comes from station names only; line names contribute through the
				// qualifier or the fallback below.
				score += matchScore(stationName,     keyword);
				score += matchScore(stationNameRo,   keyword);

				if ( score > 0 && keywordPref != null && !"".equals(keywordPref)) {
					int lineScore = 0;
					// Example: qualifier 山手 against line 山手線 is a prefix match, and matchRatio
					// strips 線 so the ratio is 100, adding 101 to the station's score.
					lineScore += matchScore(lineName, keywordPref);
					lineScore += matchScore(lineNameRo, keywordPref);

					if ( lineScore == 0 ) {
						// The prefecture is tried only when no line name matched, and its score is
						// divided by 50: 東京 against 東京都 gives 67 / 50 = 1, and 東京都 exactly gives
						// 102 / 50 = 2. It therefore adds a point or two, enough to order
						// otherwise equal stations.
						lineScore += matchScore(prefectureName,   keywordPref) / 50;
						lineScore += matchScore(prefectureNameRo, keywordPref) / 50;
					}
					score += lineScore;
				}

				// With no station-name match the keyword is tried against the line name, so every
				// returned station of a matching line gets the same score from that line.
				if ( score == 0 ) {
					score += matchScore(lineName, keyword);
					score += matchScore(lineNameRo, keyword);
				}

				if ( score > 10 ) {
					AreaStation station = AreaStation.create(
							areaCode,
							areaName,
							areaNameRo,
							prefectureCode,
							prefectureName,
							prefectureNameRo,
							cityGroupCode,
							cityGroupName,
							stationCode,
							stationName,
							stationNameRo,
							lineCode,
							lineName,
							lineNameRo);
					// Keyed by stationCode; a duplicate code keeps only the last row read.
					findingMap.put( stationCode, new ScoredResult(
							score, station, ScoredResult.ITEM_TYPE_STATION));
				}


			} while (cursor.moveToNext());
		}
		cursor.close();

		return findingMap;
	}

	/**
	 * マッチしたときにスコアを生成する。短い文章でのマッチ程、スコアが高い
	 * @param subordinate
	 * @param superordinate
	 */
	private int matchRatio(String subordinate, String superordinate) {
		// Percentage of the longer string, less a final 市, 区, 線 or 県, covered by the shorter,
		// truncated toward zero; 2 of 3 characters gives 66, and 新宿 in 新宿区 100. It stays 0 when either string is null or the first is longer, so a
		// longer keyword never scores against a shorter name.
		int ratio = 0;
		if ( subordinate != null && superordinate != null &&
				subordinate.length() <= superordinate.length()) {
			String r = superordinate.replaceAll("(市|区|線|県)$", "");
			ratio = (int)((float)subordinate.length() / (float)r.length() * 100f);
		}

		return ratio;
	}

	/**
	 * エリア名検索
	 *
	 * @param keyword
	 * @param keywordPref
	 * @param types
	 * @return エリア名
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<ScoredResult> search(String keyword, String keywordPref,
	        int types) {
		ArrayList<ScoredResult> result = null;
		// A null or empty keyword returns null, as does the short-code check below, so callers
		// must handle null as well as an empty list.
		if ( keyword != null && !"".equals(keyword) ) {
			// A keyword of only ASCII letters and digits shorter than three characters, such as
			// ab, is rejected, while a two-character Japanese keyword passes.
			if ( keyword.matches("^[A-Za-z0-9]+$") && keyword.length() < 3 ) {
				return null;
			}

			result = new ArrayList<ScoredResult>();
			// types is a bit mask of ScoredResult item types; a value of 3 runs both the station
			// and the city searches.
			if ( 0 != (types & ScoredResult.ITEM_TYPE_STATION)) {
				HashMap<String, ScoredResult> findingStation =
						queryStations(keyword, keywordPref);

				// The reversed query uses the qualifier as the name and the keyword as the
				// qualifier, so 渋谷 山手 and 山手 渋谷 can both find Shibuya on the Yamanote line;
				// mergeBetter then raises forward scores with the reversed ones for shared codes.
				if ( keywordPref != null && keywordPref.length() > 0 ) {
					HashMap<String, ScoredResult> findingRPoint =
							queryStations(keywordPref, keyword);
					mergeBetter(findingRPoint, findingStation);
				}

				// Station results are added first, but the sort below reorders the combined list.
				result.addAll(findingStation.values());
			}

			if ( 0 != (types & ScoredResult.ITEM_TYPE_CITY)) {
				HashMap<String, ScoredResult> findingCity =
						queryCities(keyword, keywordPref);

				if ( keywordPref != null && keywordPref.length() > 0 ) {
					HashMap<String, ScoredResult> findingRPoint =
							queryCities(keywordPref, keyword);
					mergeBetter(findingRPoint, findingCity);
				}

				result.addAll(findingCity.values());
			}

			Collections.sort(result, new Comparator<ScoredResult>()
			{

				@Override
				public int compare(ScoredResult o1, ScoredResult o2) {
					// Orders by descending score, so 104 comes before 67; equal scores fall back
					// to case-insensitive name order, using the station name or the city name
					// according to each item's type.
					int score = o2.getScore() - o1.getScore();
					if (0 == score) {
						String name1 = "";
						if (o1.getType() == ScoredResult.ITEM_TYPE_STATION){
							name1 = o1.getStation().getStationName();
						} else if (o1.getType() == ScoredResult.ITEM_TYPE_CITY){
							name1 = o1.getCity().getCityName();
						}
						String name2 = "";
						if (o2.getType() == ScoredResult.ITEM_TYPE_STATION){
							name2 = o2.getStation().getStationName();
						} else if (o2.getType() == ScoredResult.ITEM_TYPE_CITY){
							name2 = o2.getCity().getCityName();
						}

						return name1.compareToIgnoreCase(name2);
					}

					return score;
				}});
		}

		return result;
	}

	public static AreaSearch getInstance(Context context) {
		// The context of the first call is the one kept; later calls return the same object
		// whatever context they pass.
		synchronized(LOCK) {
			if (null == instance) {
				instance =  new AreaSearch(context);
			}

			return instance;
		}
	}

	/** 都市情報DBクエリ実行 */
	private static ArrayList<AreaCity> queryCityRows(Context context,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder){

		// A SQLiteException while querying or reading is printed and the rows read so far are
		// returned, so a failure shows up as a short or empty list.
		SQLiteDatabase db = RentDatabaseHelper.getInstance(context)
				.getReadableDatabase();
		ArrayList<AreaCity> result = new ArrayList<AreaCity>();

		Cursor c = null;

		try {
			c = db.query("table_city",
					columns, selection, selectionArgs, groupBy, having,
					sortOrder);

			for (boolean r = c.moveToFirst() ; r ; r = c.moveToNext()){
				// Boolean.valueOf gives true only for the text true in any letter case; any other
				// text, a digit included, gives false.
				result.add(
						AreaCity.create(
								c.getString(c.getColumnIndex("areaCode")),
								c.getString(c.getColumnIndex("areaName")),
								c.getString(c.getColumnIndex("areaNameEnglish")),
								c.getString(c.getColumnIndex("prefectureCode")),
								c.getString(c.getColumnIndex("prefectureName")),
								c.getString(c.getColumnIndex("prefectureNameEnglish")),
								c.getString(c.getColumnIndex("cityGroupCode")),
								c.getString(c.getColumnIndex("cityGroupName")),
								c.getString(c.getColumnIndex("cityCode")),
								c.getString(c.getColumnIndex("cityName")),
								c.getString(c.getColumnIndex("cityNameEnglish")),
								Boolean.valueOf(c.getString(c.getColumnIndex("desinated")))));
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally whether or not reading failed, and an error on close
			// is only printed.
			if (null != c) {
				try {
					c.close();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/** 都道府県情報DBクエリ実行 */
	private static ArrayList<AreaPrefecture> queryPrefectureRows(Context context,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder) {
		SQLiteDatabase db = RentDatabaseHelper.getInstance(context)
				.getReadableDatabase();
		ArrayList<AreaPrefecture> result = new ArrayList<AreaPrefecture>();

		Cursor c = null;

		try {
			c = db.query("table_prefecture",
					columns, selection, selectionArgs, groupBy, having,
					sortOrder);

			for (boolean r = c.moveToFirst() ; r ; r = c.moveToNext()){
				result.add(
						AreaPrefecture.create(
											c.getString(c.getColumnIndex("areaCode")),
											c.getString(c.getColumnIndex("areaName")),
											c.getString(c.getColumnIndex("areaNameEnglish")),
											c.getString(c.getColumnIndex("prefectureCode")),
											c.getString(c.getColumnIndex("prefectureName")),
											c.getString(c.getColumnIndex("prefectureNameEnglish")),
											c.getString(c.getColumnIndex("cityGroupCode")),
											c.getString(c.getColumnIndex("cityGroupName"))
										));
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				try {
					c.close();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/** 路線情報DBクエリ実行 */
	private static ArrayList<AreaRailway> queryRailwayRows(Context context,
			boolean distinct, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder) {
		SQLiteDatabase db = RentDatabaseHelper.getInstance(context)
				.getReadableDatabase();
		ArrayList<AreaRailway> result = new ArrayList<AreaRailway>();

		Cursor c = null;

		try {
			// distinct is passed through, and the final null means no row limit; loadRailways
			// combines this with a groupBy on lineCode.
			c = db.query(distinct, "table_railway",
					columns, selection, selectionArgs, groupBy, having,
					sortOrder, null);

			for (boolean r = c.moveToFirst() ; r ; r = c.moveToNext()){
				result.add(
						AreaRailway.create(
								c.getString(c.getColumnIndex("areaCode")),
								c.getString(c.getColumnIndex("areaName")),
								c.getString(c.getColumnIndex("areaNameEnglish")),
								c.getString(c.getColumnIndex("prefectureCode")),
								c.getString(c.getColumnIndex("prefectureName")),
								c.getString(c.getColumnIndex("prefectureNameEnglish")),
								c.getString(c.getColumnIndex("cityGroupCode")),
								c.getString(c.getColumnIndex("cityGroupName")),
								c.getString(c.getColumnIndex("lineCode")),
								c.getString(c.getColumnIndex("lineName")),
								c.getString(c.getColumnIndex("lineNameEnglish")),
								c.getString(c.getColumnIndex("companyCode")),
								c.getString(c.getColumnIndex("companyName")),
								Boolean.valueOf(c.getString(c.getColumnIndex("shinkansen")))
							)
						);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				try {
					c.close();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/** 駅情報DBクエリ実行 */
	private static ArrayList<AreaStation> queryStationRows(Context context,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder) {
		SQLiteDatabase db = RentDatabaseHelper.getInstance(context)
				.getReadableDatabase();
		ArrayList<AreaStation> result = new ArrayList<AreaStation>();

		Cursor c = null;

		try {
			// Reads every matching station row into an AreaStation with the same error handling as
			// the other row readers.
			c = db.query("table_station",
					columns, selection, selectionArgs, groupBy, having,
					sortOrder);

			for (boolean r = c.moveToFirst() ; r ; r = c.moveToNext()){
				result.add(
						AreaStation.create(
								c.getString(c.getColumnIndex("areaCode")),
								c.getString(c.getColumnIndex("areaName")),
								c.getString(c.getColumnIndex("areaNameEnglish")),
								c.getString(c.getColumnIndex("prefectureCode")),
								c.getString(c.getColumnIndex("prefectureName")),
								c.getString(c.getColumnIndex("prefectureNameEnglish")),
								c.getString(c.getColumnIndex("cityGroupCode")),
								c.getString(c.getColumnIndex("cityGroupName")),
								c.getString(c.getColumnIndex("stationCode")),
								c.getString(c.getColumnIndex("stationName")),
								c.getString(c.getColumnIndex("stationNameEnglish")),
								c.getString(c.getColumnIndex("lineCode")),
								c.getString(c.getColumnIndex("lineName")),
								c.getString(c.getColumnIndex("lineNameEnglish"))));
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				try {
					c.close();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/** 地名文字列を分解して、DBクエリ実行 */
	private ArrayList<ScoredResult> searchByWords(String keyword, int types){

		// A null keyword gives an empty list here, whereas search returns null for an empty
		// keyword.
		if ( keyword == null ) {
			return new ArrayList<ScoredResult>();
		}

		String k = keyword.replaceAll("　", " ").replaceAll("^ +","").replaceAll(" +$","");

		// Runs of spaces produce empty pieces, which the loop below discards.
		String[] keywords = k.split(" ");
		ArrayList<String> keywordsList = new ArrayList<String>();
		for ( String word : keywords) {
			if ( !word.equals( "" )) {
				keywordsList.add(word);
			}
		}

		// Exactly two words become keyword and qualifier; one word, or three or more, go to search
		// as the whole trimmed string, inner spaces included, with no qualifier.
		if ( keywordsList.size() == 2 ) {
			// Lowercasing uses the device's default locale.
			return search(
					keywordsList.get(0).toLowerCase(Locale.getDefault()),
					keywordsList.get(1).toLowerCase(Locale.getDefault()),
					types);
		}

		return search(k.toLowerCase(Locale.getDefault()), null, types);
	}

	/** 地名データ読み込み DBの更新は行わない */
	public void loadAssetData() {
		// ファイル読み込み
		String[] fileNames = {"City.txt","Railway.txt",
								"Station.txt"};
		// Copies each of the three bundled text files into app storage through
		// TextFileUtil.writeFile without touching the database; a file that fails to open or read
		// is written as an empty string. These are the file names DataLoadTask reads through
		// TextFileUtil.readFile when isUseAsset is false.
		int len = fileNames.length;
		for ( int i = 0; i < len; i++){
			String inStr = "";

			try {
				InputStream is = context.getAssets().open(fileNames[i]);

				byte[] buffer = new byte[is.available()];
				is.read(buffer);

				is.close();

				inStr = new String(buffer, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}

			TextFileUtil.writeFile(context, inStr, fileNames[i]);
		}
	}

	/** 都市情報読み込み */
	public void loadCitiesByPrefecture(String prefectureCode, CityCallback callback) {

		QueryParams params = new QueryParams();

		// prefectureCode is bound as a selection argument; desinated = 0 matches the filter
		// queryCities uses, and rows come back in cityCode order.
		params.selection = "prefectureCode = ? AND desinated = 0";
		params.selectionArgs = new String[] {prefectureCode};
		params.orderBy = "cityCode asc ";

		// Returns at once; the rows reach the callback later on the main thread, and a null
		// callback discards them.
		CityQueryTask task = new CityQueryTask(context, callback);
		task.execute(params);
	}

	/** 都道府県情報読み込み */
	public void loadPrefectures(PrefectureCallback callback) {

		QueryParams params = new QueryParams();
		// No selection, so every prefecture row is loaded, ordered by prefectureCode.
		params.orderBy = "prefectureCode asc ";

		PrefectureQueryTask task = new PrefectureQueryTask(context, callback);
		task.execute(params);
	}

	/** 路線情報読み込み */
	public void loadRailways(String prefectureCode, RailwayCallback callback) {

		QueryParams params = new QueryParams();

		// distinct plus a groupBy on lineCode gives one row per line among that prefecture's rows,
		// ordered by company code and then line code.
		params.distinct = true;
		params.selection = "prefectureCode = ?";
		params.selectionArgs = new String[] {prefectureCode};
		params.groupBy = "lineCode";
		params.orderBy = "companyCode asc ,lineCode asc ";

		RailwayQueryTask task = new RailwayQueryTask(context, callback);
		task.execute(params);
	}

	/** 駅情報読み込み */
	public void loadStations(String lineCode, StationCallback callback) {

		QueryParams params = new QueryParams();

		// Loads every station row for one line, ordered by stationCode and then prefectureCode.
		params.selection = "lineCode = ?";
		params.selectionArgs = new String[] {lineCode};
		params.orderBy = "stationCode asc ,prefectureCode asc ";

		StationQueryTask task = new StationQueryTask(context, callback);
		task.execute(params);
	}

	/** エリアデータ更新日 取得 */
	public int getDataStatus() {
		long lastUpdateTime = AppPrefs.getAreaLastUpdateTime(context);
		// -1 is the value AppPrefs reports when no load has been recorded.
		if ( -1 == lastUpdateTime ) {
			// 未取得
			return STATUS_NONE;
		} else {
			long now = new java.util.Date().getTime();
			// Milliseconds become whole days, truncated: 29 days and 23 hours count as 29 and
			// still report current, and a stored time later than now gives a negative count that
			// also reports current.
			long diffDays = ((now - lastUpdateTime) / (1000 * 60 * 60 * 24));
			if ( diffDays >= 30) {
				// 最終更新日から約30日以上経過
				return STATUS_OUTDATED;
			} else {
				return STATUS_CURRENT;
			}
		}
	}

	/** エリアデータ DBに読み込み */
	public void reloadData(LoadListener listener, boolean isUseAsset) {
		// The empty-string argument only satisfies execute, because doInBackground ignores its
		// arguments; the listener is called on the main thread.
		DataLoadTask task = new DataLoadTask(context, listener, isUseAsset);
		task.execute("");
	}

	/**
	 * Pairs a search score with either an AreaCity or an AreaStation; type says which, and the
	 * getter for the other kind returns null.
	 */
	public static class ScoredResult {
		private int score;
		private Object item;
		private int type;

		/**
		 * The values are separate bits so they can be OR-ed into the types mask that search reads.
		 */
		public final static int ITEM_TYPE_STATION = 1;
		public final static int ITEM_TYPE_CITY    = 1 << 1;

		public ScoredResult(int score, Object item, int type){
			this.score = score;
			this.item = item;
			this.type = type;
		}

		/**
		 * @return city
		 */
		public AreaCity getCity() {
			if (type == ITEM_TYPE_CITY) {
				return (AreaCity) this.item;
			}
			return null;
		}

		/**
		 * @return station
		 */
		public AreaStation getStation() {
			if (type == ITEM_TYPE_STATION) {
				return ((AreaStation) this.item);
			}
			return null;
		}

		/**
		 * @return type
		 */
		public int getType() {
			return type;
		}

		/**
		 * @return score
		 */
		public int getScore() {
			return score;
		}
	}

	public ArrayList<ScoredResult> searchStations(String keyword) {
		return searchByWords(keyword, ScoredResult.ITEM_TYPE_STATION);
	}

	public ArrayList<ScoredResult> searchCities(String keyword) {
		return searchByWords(keyword, ScoredResult.ITEM_TYPE_CITY);
	}

	public ArrayList<ScoredResult> searchAll(String keyword) {
		// Cities and stations come back in one list sorted together by score.
		return searchByWords(keyword, ScoredResult.ITEM_TYPE_STATION | ScoredResult.ITEM_TYPE_CITY);
	}

	/**
	 *
	 * DBクエリ実行パラメータ
	 *
	 *
	 */
	private static class QueryParams {

		/**
		 * Null fields reach SQLiteDatabase.query as they are, meaning all columns, no filter, no
		 * grouping and default order; distinct is read only by RailwayQueryTask.
		 */
		boolean distinct    = false;
		String[] columns    = null;
		String selection    = null;
		String[] selectionArgs=null;
		String groupBy      = null;
		String having       = null;
		String orderBy      = null;
	}

	/**
	 *
	 * 都市情報DBクエリコールバック
	 *
	 *
	 */
	public interface CityCallback {
		/**
		 * Receives the rows read, which may be empty if the query failed.
		 */
		public void onCitiesLoaded(ArrayList<AreaCity> result);
	}

	/**
	 *
	 * 都市情報DBクエリ実行
	 *
	 *
	 */
	private class CityQueryTask extends AsyncTask<QueryParams, Integer, Integer>{

		/**
		 * The context handed in by AreaSearch, which is its application context.
		 */
		private Context context;
		private CityCallback callback;

		public CityQueryTask(Context context, CityCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		/**
		 * Written by doInBackground on a worker thread and read by onPostExecute on the main
		 * thread after the background work returns.
		 */
		ArrayList<AreaCity> result;

		@Override
		protected Integer doInBackground(QueryParams... args) {

			// Only the first QueryParams passed to execute is used.
			QueryParams params = args[0];
			result = AreaSearch.queryCityRows(context,
					params.columns, params.selection, params.selectionArgs,
					params.groupBy, params.having,
					params.orderBy);

			// The fixed 0 is not used by onPostExecute.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer res) {
			super.onPostExecute(res);

			if ( null != callback ) {
				callback.onCitiesLoaded(result);
			}
		}

	}

	public interface PrefectureCallback {
		public void onPrefecturesLoaded(ArrayList<AreaPrefecture> result);
	}

	/**
	 *
	 * 都道府県情報DBクエリ実行
	 *
	 *
	 */
	private class PrefectureQueryTask extends AsyncTask<QueryParams, Integer, Integer>{

		private Context context;
		private PrefectureCallback callback;

		public PrefectureQueryTask(Context context, PrefectureCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		/**
		 * Rows set by doInBackground and handed to the callback once the task finishes.
		 */
		ArrayList<AreaPrefecture> result;

		@Override
		protected Integer doInBackground(QueryParams... args) {

			QueryParams params = args[0];
			result = AreaSearch.queryPrefectureRows(context,
					params.columns, params.selection, params.selectionArgs,
					params.groupBy, params.having,
					params.orderBy);

			return 0;
		}

		@Override
		protected void onPostExecute(Integer res) {
			super.onPostExecute(res);

			if ( null != callback ) {
				callback.onPrefecturesLoaded(result);
			}
		}

	}

	public interface RailwayCallback {
		public void onRailwaysLoaded(ArrayList<AreaRailway> result);
	}

	/**
	 *
	 * 路線情報DBクエリ実行
	 *
	 *
	 */
	private class RailwayQueryTask extends AsyncTask<QueryParams, Integer, Integer>{

		private Context context;
		private RailwayCallback callback;

		public RailwayQueryTask(Context context, RailwayCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		ArrayList<AreaRailway> result;

		@Override
		protected Integer doInBackground(QueryParams... args) {

			QueryParams params = args[0];
			result = AreaSearch.queryRailwayRows(context,
					params.distinct, params.columns, params.selection, params.selectionArgs,
					params.groupBy, params.having,
					params.orderBy);

			// Every loaded line is logged through Logger.verbose before the rows go to the
			// callback.
			Logger.verbose(TAG, " RailwayQueryAsync start ");
			for ( AreaRailway r : result ) {
				Logger.verbose(TAG, r.toString());
			}
			Logger.verbose(TAG, " RailwayQueryAsync end ");

			return 0;
		}

		@Override
		protected void onPostExecute(Integer res) {
			super.onPostExecute(res);

			if ( null != callback ) {
				callback.onRailwaysLoaded(result);
			}
		}

	}

	public interface StationCallback {
		public void onStationsLoaded(ArrayList<AreaStation> result);
	}

	/**
	 *
	 * 駅情報DBクエリ実行
	 *
	 *
	 */
	private class StationQueryTask extends AsyncTask<QueryParams, Integer, Integer>{

		private Context context;
		private StationCallback callback;

		public StationQueryTask(Context context, StationCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		/**
		 * Rows set by doInBackground and handed to the callback once the task finishes.
		 */
		ArrayList<AreaStation> result;

		@Override
		protected Integer doInBackground(QueryParams... args) {

			QueryParams params = args[0];
			result = AreaSearch.queryStationRows(context,
					params.columns, params.selection, params.selectionArgs,
					params.groupBy, params.having,
					params.orderBy);
			return 0;
		}

		@Override
		protected void onPostExecute(Integer res) {
			super.onPostExecute(res);

			if ( null != callback ) {
				callback.onStationsLoaded(result);
			}
		}

	}

	/**
	 * Removes one trailing 市, 区, 線 or 県, the same set matchRatio ignores, so 新宿区 becomes 新宿; a
	 * keyword made of only one of these becomes empty, and the LIKE pattern built from it then
	 * matches any non-null value.
	 */
	private static String stripSuffix(String str) {
		return str.replaceAll( "(市|区|線|県)$", "");
	}

	/**
	 * onLoadSuccess is called when DataLoadTask returns 1, onLoadFailure for any other result.
	 */
	public interface LoadListener {
		public abstract void onLoadSuccess();
		public abstract void onLoadFailure();
	}

	/**
	 *
	 * エリアデータ DB登録
	 *
	 *
	 */
	private class DataLoadTask extends AsyncTask<String, Integer, Integer>{

		private Context context;
		private boolean isUseAsset;
		private LoadListener listener;

		public DataLoadTask(Context context, LoadListener listener, boolean isUseAsset) {
			this.context = context;
			this.isUseAsset = isUseAsset;
			this.listener = listener;
		}

		@Override
		protected Integer doInBackground(String... args) {

			// ファイル読み込み
			String[] fileNames = {"City.txt","Railway.txt",
					"Station.txt"};

			// tableNames[i] pairs with fileNames[i]; the railway file must be read before the
			// station file because station rows look up cacheStation, which the railway rows fill.
			String[] tableNames = {"table_city",
					"table_railway",
					"table_station"};

			boolean insertRet = true;

			// Column-4 values already turned into prefecture rows, so each distinct value yields
			// one row.
			ArrayList<String> cachePrefectureNames = new ArrayList<String>();

			// Maps railway column 8 to columns 8 to 10 of the first railway line carrying that
			// value.
			HashMap<String, String[]> cacheStation = new HashMap<String, String[]>();

			ArrayList<ContentValues> cacheAreaValues = new ArrayList<ContentValues>();

			RentDatabaseHelper dbHelper = RentDatabaseHelper.getInstance(context);
			int len = fileNames.length;
			for ( int i = 0; i < len; i++){

				Logger.verbose(TAG, "データ登録開始 tableName = " + tableNames[i]);

				String inStr;

				// isUseAsset chooses the bundled asset over the stored copy written by
				// loadAssetData.
				if ( isUseAsset ) {
					inStr = TextFileUtil.readAsset(context, fileNames[i]);
				} else {
					inStr = TextFileUtil.readFile(context, fileNames[i]);
				}

				// One record per newline-separated line, with fields separated by tabs.
				String[] lines = inStr.split("\n");

				int linelen = lines.length;

				ArrayList<ContentValues> values = new ArrayList<ContentValues>();
				for ( int l = 0; l < linelen; l++ ) {
					String[] line = lines[l].split("\t");

					ContentValues value;
					if ( "table_station".equals(tableNames[i])) {
						// Station rows look up the cache by the first four characters of column 8,
						// so that column must have at least four characters and start with a value
						// seen in railway column 8; an unmatched prefix passes null to
						// stationValues.
						value = RentDatabaseHelper.stationValues(line, cacheStation.get(line[8].substring(0, 4)));
					} else {
						value = RentDatabaseHelper.buildValues(tableNames[i], line);
					}

					// A null from the value builders is skipped, so that line adds no row.
					if ( null != value ) {
						values.add(value);
					}


					if ( "table_railway".equals(tableNames[i]) ) {
						// The first railway line for each distinct column-4 value contributes
						// columns 0 to 7 as a prefecture row, written after all files are read.
						if ( !cachePrefectureNames.contains(line[4])) {
							cachePrefectureNames.add(line[4]);

							ContentValues areaValue =
									RentDatabaseHelper.buildValues(
											"table_prefecture",
											new String[] {line[0],line[1],line[2],
									line[3],line[4],line[5],line[6],line[7]});
							cacheAreaValues.add(areaValue);
						}

						String[] cacheLine = {line[8],line[9],line[10]};
						// The first railway line for each column-8 value wins; later ones do not
						// overwrite it.
						if ( !cacheStation.containsKey(line[8])) {
							cacheStation.put(line[8], cacheLine);
						}

					}
				}

				// The old rows are deleted before the insert whatever its outcome; a failed insert
				// only clears insertRet, and the loop still goes on to the next file.
				dbHelper.deleteAll(tableNames[i]);
				if ( !dbHelper.insertAll(tableNames[i], values) ) {
					insertRet = false;
				}
				Logger.verbose(TAG, "データ登録終了");

			}

			// The prefecture table is rebuilt only when the railway file produced at least one
			// prefecture row; otherwise its old rows remain.
			if ( cacheAreaValues.size() > 0 ) {
				Logger.verbose(TAG, "都道府県　データ登録開始 ");
				dbHelper.deleteAll("table_prefecture");
				if ( !dbHelper.insertAll("table_prefecture", cacheAreaValues) ) {
					insertRet = false;
				}
				Logger.verbose(TAG, "都道府県 データ登録終了 ");
			}

			// The load time is saved only when every insert succeeded, so after a failed reload
			// getDataStatus keeps reporting from the previous time.
			if ( insertRet ) {
				Date now = new Date();
				AppPrefs.setAreaLastUpdateTime(context,  now.getTime());
			}

			// 1 and -1 are turned into the listener call in onPostExecute.
			return insertRet ? 1 : -1;
		}

		@Override
		protected void onPostExecute(Integer res) {
			super.onPostExecute(res);

			// With a null listener the result is ignored.
			if ( null != listener ) {
				if ( res == 1) {
					listener.onLoadSuccess();
				} else {
					listener.onLoadFailure();
				}
			}
		}

	}
}
