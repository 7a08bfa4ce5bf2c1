/*
 * Shows one summary row per saved search in the SearchOptionsStore history. getView inflates a
 * fresh row on each call, finds four label/detail pairs and sets their fixed labels. It then loads
 * the history entry into the options field, which every get…Text helper reads, so those helpers
 * only work after that assignment. Each helper turns one part of the saved options into
 * comma-separated display text, falling back to the easygoing string when nothing is chosen. Job
 * type codes are turned into names through a JobTypeTree, and salary and feeling values through
 * parallel value/title string arrays in resources.
 */
package app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaStation;

import app.area.search.SearchOptionsStore;
import app.jobtype.JobTypeLoader;
import app.jobtype.JobTypeTree;

import java.util.ArrayList;

import org.json.JSONException;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private SearchOptionsStore store;
    /**
     * Entry for the row being bound; assigned in getView and read by every text helper, so it only
     * means something during a getView call.
     */
    private ArbeitSearchOptions options;
    private ViewHolder holder;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        this.store = SearchOptionsStore.getInstance(context);
    }

    @Override
    public int getCount() {
        // Row count follows the store's history size at the moment the list asks.
        return store.getHistorySize();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // The recycled view v is not used; every call inflates a new row.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // bind object
        View view = inflater.inflate(
                R.layout.listview_item_search_option_history, parent, false);
        holder = new ViewHolder();

        // Each section layout repeats the same two-column row, so itemTitle/itemDetail and
        // itemTitle2/itemDetail2 are found by searching inside the right parent layout.
        LinearLayout locationLayout = (LinearLayout) view
                .findViewById(R.id.list_location);
        LinearLayout jobTypeLayout = (LinearLayout) view
                .findViewById(R.id.list_jobtype);
        LinearLayout feelingLayout = (LinearLayout) view
                .findViewById(R.id.list_feelings);
        LinearLayout freeWordsLayout = (LinearLayout) view
                .findViewById(R.id.list_freewords);

        holder.locationTitle = (TextView) locationLayout
                .findViewById(R.id.itemTitle);
        holder.locationTimeTitle = (TextView) locationLayout
                .findViewById(R.id.itemTitle2);
        holder.jobTypeTitle = (TextView) jobTypeLayout
                .findViewById(R.id.itemTitle);
        holder.salaryTitle = (TextView) jobTypeLayout
                .findViewById(R.id.itemTitle2);
        holder.feelingTitle = (TextView) feelingLayout
                .findViewById(R.id.itemTitle);
        holder.employmentTitle = (TextView) feelingLayout
                .findViewById(R.id.itemTitle2);
        holder.freeWordsTitle = (TextView) freeWordsLayout
                .findViewById(R.id.itemTitle);

        // set TITLE
        holder.locationTitle.setText(R.string.history_location);
        holder.locationTimeTitle.setText(R.string.history_time);
        holder.jobTypeTitle.setText(R.string.history_jobtype);
        holder.salaryTitle.setText(R.string.history_salary);
        holder.feelingTitle.setText(R.string.history_feeling);
        holder.employmentTitle.setText(R.string.history_employment);
        holder.freeWordsTitle.setText(R.string.history_freewords);

        holder.locationDetail = (TextView) locationLayout
                .findViewById(R.id.itemDetail);
        holder.locationTimeDetail = (TextView) locationLayout
                .findViewById(R.id.itemDetail2);
        holder.jobTypeDetail = (TextView) jobTypeLayout
                .findViewById(R.id.itemDetail);
        holder.salaryDetail = (TextView) jobTypeLayout
                .findViewById(R.id.itemDetail2);
        holder.feelingDetail = (TextView) feelingLayout
                .findViewById(R.id.itemDetail);
        holder.employmentDetail = (TextView) feelingLayout
                .findViewById(R.id.itemDetail2);
        holder.freeWordsDetail = (TextView) freeWordsLayout
                .findViewById(R.id.itemDetail);

        // set DETAIL
        options = store.getHistory(position);
        holder.locationDetail.setText(getLocationText(view));
        holder.locationTimeDetail.setText(getWorkTimeText(view));

        holder.jobTypeDetail.setText(getSelectedCodeNames(view));
        holder.salaryDetail.setText(getSalaryText(view));

        holder.feelingDetail.setText(getFeelingText(view));
        holder.employmentDetail.setText(getIncludeText(view));

        holder.freeWordsDetail.setText(getFreeWordsText(view));

        return view;
    }

    private static class ViewHolder {
        public TextView locationTitle;
        public TextView locationTimeTitle;
        public TextView jobTypeTitle;
        public TextView salaryTitle;
        public TextView feelingTitle;
        public TextView employmentTitle;
        public TextView freeWordsTitle;
        public TextView locationDetail;
        public TextView locationTimeDetail;
        public TextView jobTypeDetail;
        public TextView salaryDetail;
        public TextView feelingDetail;
        public TextView employmentDetail;
        public TextView freeWordsDetail;
    }

    // get LOCATION text
    private String getLocationText(View view) {
        // Stations come first, each with the add_station suffix, then cities, and every entry is
        // preceded by a comma. Example: station X and cities Y, Z build ",X<suffix>,Y,Z".
        String text = "";
        ArrayList<AreaStation> stations = options.getStations();
        ArrayList<AreaCity> cities = options.getCities();

        if (stations.size() != 0) {
            for (int i = 0; i < stations.size(); i++) {
                text += ","
                        + stations.get(i).getStationName()
                        + view.getResources().getString(R.string.add_station);
            }
        }

        if (cities.size() != 0) {
            for (int i = 0; i < cities.size(); i++) {
                text += "," + cities.get(i).getCityName();
            }
        }

        // substring(1) drops the leading comma, giving "X<suffix>,Y,Z"; with no stations or cities
        // the easygoing string is shown.
        text = (text != "") ? text.substring(1) : view.getResources().getString(R.string.easygoing);
        return text;
    }

    // get WORKTIME text
    private String getWorkTimeText(View view) {
        // The flags are independent, so several periods can be listed, always in the order
        // daytime, evening, midnight, anytime.
        ArrayList<String> times = new ArrayList<String>();

        if (options.isWorkAtDaytime()) {
            times.add(view.getResources().getString(R.string.category_daytime));
        }
        if (options.isWorkAtEvening()) {
            times.add(view.getResources().getString(R.string.category_evening));
        }
        if (options.isWorkAtMidnight()) {
            times.add(view.getResources().getString(
                    R.string.category_midnight));
        }
        if (options.isWorkAtAnytime()) {
            times.add(view.getResources().getString(R.string.category_anytime));
        }

        if (times.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : times) {
                stringBuilder.append(s);
                stringBuilder.append(",");
            }
            // Drops the trailing comma, so "daytime,evening," becomes "daytime,evening".
            return stringBuilder.substring(0,
                    stringBuilder.length() - 1);
        }

        return view.getResources().getString(R.string.easygoing);
    }

    // get JOBTYPE text
    private String getSelectedCodeNames(View view) {
        // A null list and an empty list both end as the easygoing string.
        String jobtypes = null;

        if (options.getSelectedJobtypes() != null) {
            if (options.getSelectedJobtypes().size() > 0) {
                JobTypeLoader loader = new JobTypeLoader();
                JobTypeTree tree = JobTypeTree.create();

                // The tree is reloaded each time a row is bound; on a JSONException the tree from
                // JobTypeTree.create() stays in use for the lookups.
                try {
                    tree = loader.loadTree(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                StringBuilder sb = new StringBuilder();
                for (String s : options.getSelectedJobtypes()) {
                    sb.append(tree.getNameByCode(s));
                    sb.append(",");
                }
                // Removes the comma appended after the last name.
                jobtypes = sb.substring(0, sb.length() - 1);
            } else {
                jobtypes = view.getResources().getString(R.string.easygoing);
            }
        } else {
            jobtypes = view.getResources().getString(R.string.easygoing);
        }

        return jobtypes;
    }

    // get SALARY text
    private String getSalaryText(View view) {
        // Stays empty unless some salary type matches, and then gets the easygoing fallback at the
        // end.
        String categoryText = "";

        String[] SALARY_TYPE_VALUE = view.getResources().getStringArray(
                R.array.array_salary_type_value);
        String[] SALARY_TYPE_TITLE = view.getResources().getStringArray(
                R.array.array_salary_type_title);
        String[] SALARY_DETAIL_VALUE = view.getResources().getStringArray(
                R.array.array_salary_no_care_value);
        String[] SALARY_DETAIL_TITLE = view.getResources().getStringArray(
                R.array.array_salary_no_care_title);

        String section;
        // Salary types are checked in resource order, and each one that has a section in options
        // replaces categoryText with its title. Indexes 1 and 2 switch the detail arrays to
        // time-rate and day-rate, and later indexes keep whichever detail arrays were loaded last.
        for (int i = 0; i < SALARY_TYPE_VALUE.length; i++) {
            section = options.getSalarySection(SALARY_TYPE_VALUE[i]);

            if (section != null) {
                categoryText = SALARY_TYPE_TITLE[i];

                switch (i) {
                    case 1:
                        SALARY_DETAIL_VALUE = view.getResources().getStringArray(
                                R.array.array_salary_time_rate_value);
                        SALARY_DETAIL_TITLE = view.getResources().getStringArray(
                                R.array.array_salary_time_rate_title);
                        break;
                    case 2:
                        SALARY_DETAIL_VALUE = view.getResources().getStringArray(
                                R.array.array_salary_day_rate_value);
                        SALARY_DETAIL_TITLE = view.getResources().getStringArray(
                                R.array.array_salary_day_rate_title);
                        break;
                    default:
                        break;
                }

                for (int j = 0; j < SALARY_DETAIL_VALUE.length; j++) {
                    if (options.getSalaryRow(SALARY_DETAIL_VALUE[j]) != null) {
                        // Detail titles are appended with no separator, so type title "T" and
                        // detail "D" give "TD".
                        categoryText += SALARY_DETAIL_TITLE[j];
                    }
                }
            }
        }

        categoryText = categoryText.equals("") ? view.getResources().getString(R.string.easygoing) : categoryText;
        return categoryText;
    }

    // get FEELING text
    private String getFeelingText(View view) {
        String text = "";

        String[] TIME = view.getResources().getStringArray(
                R.array.array_feeling_time_title);
        String[] SALARY = view.getResources().getStringArray(
                R.array.array_feeling_salary_title);
        String[] PATTERN = view.getResources().getStringArray(
                R.array.array_feeling_pattern_title);
        String[] FASHION = view.getResources().getStringArray(
                R.array.array_feeling_fashion_title);
        String[] APPLY = view.getResources().getStringArray(
                R.array.array_feeling_apply_title);
        String[] TREAT = view.getResources().getStringArray(
                R.array.array_feeling_treat_title);

        String[] TIME_VALUE = view.getResources().getStringArray(
                R.array.array_feeling_time_value);
        String[] SALARY_VALUE = view.getResources().getStringArray(
                R.array.array_feeling_salary_value);
        String[] PATTERN_VALUE = view.getResources().getStringArray(
                R.array.array_feeling_pattern_value);
        String[] FASHION_VALUE = view.getResources().getStringArray(
                R.array.array_feeling_fashion_value);
        String[] APPLY_VALUE = view.getResources().getStringArray(
                R.array.array_feeling_apply_value);
        String[] TREAT_VALUE = view.getResources().getStringArray(
                R.array.array_feeling_treat_value);

        // Concatenates the six categories into parallel arrays so that FEELING_TITLE[i] labels
        // FEELING_VALUE[i]. destPos advances by each title array's length, so every title array
        // must match its value array in length.
        String[] FEELING_TITLE = new String[TIME.length + SALARY.length
                + PATTERN.length + FASHION.length + APPLY.length + TREAT.length];
        String[] FEELING_VALUE = new String[TIME.length + SALARY.length
                + PATTERN.length + FASHION.length + APPLY.length
                + TREAT.length];

        int i, length = TIME.length;
        System.arraycopy(TIME, 0, FEELING_TITLE, 0, length);
        System.arraycopy(TIME_VALUE, 0, FEELING_VALUE, 0, TIME_VALUE.length);
        int destPos = length;

        length = SALARY.length;
        System.arraycopy(SALARY, 0, FEELING_TITLE, destPos, length);
        System.arraycopy(SALARY_VALUE, 0, FEELING_VALUE, destPos, SALARY_VALUE.length);
        destPos += length;

        length = PATTERN.length;
        System.arraycopy(PATTERN, 0, FEELING_TITLE, destPos, length);
        System.arraycopy(PATTERN_VALUE, 0, FEELING_VALUE, destPos, PATTERN_VALUE.length);
        destPos += length;

        length = FASHION.length;
        System.arraycopy(FASHION, 0, FEELING_TITLE, destPos, length);
        System.arraycopy(FASHION_VALUE, 0, FEELING_VALUE, destPos, FASHION_VALUE.length);
        destPos += length;

        length = APPLY.length;
        System.arraycopy(APPLY, 0, FEELING_TITLE, destPos, length);
        System.arraycopy(APPLY_VALUE, 0, FEELING_VALUE, destPos, APPLY_VALUE.length);
        destPos += length;

        length = TREAT.length;
        System.arraycopy(TREAT, 0, FEELING_TITLE, destPos, length);
        System.arraycopy(TREAT_VALUE, 0, FEELING_VALUE, destPos, TREAT_VALUE.length);

        // A feeling counts as chosen only when the stored value equals its own value string, not
        // just when it is present.
        for (i = 0; i < FEELING_VALUE.length; i++) {
            if (options.getFeelingValue(FEELING_VALUE[i]) != null) {
                if (options.getFeelingValue(FEELING_VALUE[i]).equals(
                        FEELING_VALUE[i])) {
                    text += "," + FEELING_TITLE[i];
                }
            }
        }

        // Strips the leading comma, or falls back to easygoing when no feeling matched.
        text = (text != "") ? text.substring(1) : view.getResources().getString(R.string.easygoing);
        return text;
    }

    // get INCLUDE text
    private String getIncludeText(View view) {
        String includeText = "";

        // The boolean status only picks between the include and notIncluded strings.
        if (options.getEmploymentStatus()) {
            includeText = view.getResources().getString(
                    R.string.include);
        } else {
            includeText = view.getResources().getString(
                    R.string.notIncluded);
        }

        return includeText;
    }

    // get FREEWORDS text
    private String getFreeWordsText(View view) {
        String freeWordsText = "";

        freeWordsText = options.getFreeWord();
        // A null or empty free word shows as blank rather than the easygoing fallback used by the
        // other details.
        freeWordsText = (freeWordsText != null && freeWordsText.length() > 0) ? freeWordsText
                : "";

        return freeWordsText;
    }

}
