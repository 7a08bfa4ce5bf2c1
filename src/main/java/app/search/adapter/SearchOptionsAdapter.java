/*
 * Shows the search options screen as one list whose row kinds are chosen by position alone. Fixed
 * rows cover place, job type, salary, the feelings heading, work times, employment, free word and
 * reset. Two variable blocks are spliced in: saved stations then cities after the place row, and
 * feeling checkboxes after the feelings row. A banner row and a divider are added at the end once
 * ExternalLinkProvider reports a link. All state lives in the current ArbeitSearchOptions from
 * SearchOptionsStore, and the setters write to it and call notifyDataSetChanged so getView
 * rebuilds the rows from it.
 */
package app.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.android.util.Analytics;
import app.android.util.BitmapCacheManager;
import app.area.search.ExternalLinkProvider;
import app.area.search.SearchOptionsStore;
import app.jobtype.JobTypeLoader;
import app.jobtype.JobTypeTree;

import com.android.volley.toolbox.ImageLoader;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaStation;
import com.calralix.job.arbeit.android.model.ExternalLink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

/**
 * The adapter is its own banner fetch callback, so onLoaded can grow the list when a link arrives.
 */
public class SearchOptionsAdapter extends BaseAdapter implements ExternalLinkProvider.LoadListener {
    private Context context;
    private ArbeitSearchOptions searchOptions;
    private SearchOptionsStore optionStore;
    /**
     * The city and station lists, and the counts below, are taken from the options when the
     * adapter is built; clearOptions drops them.
     */
    private ArrayList<AreaCity> cities;
    private ArrayList<AreaStation> stations;
    private List<String> keyNames;
    /**
     * Number of feeling checkbox rows spliced in after logical row 7, recomputed by refreshLists.
     */
    private int featureCount;
    private int stationCount;
    private int cityCount;
    /**
     * Number of location rows after the place row, reread from the options on each getView call.
     */
    private int groupCount;
    /**
     * Once true, getCount adds two rows: the banner at logical row 20 and a divider at 21.
     */
    private boolean bannerShown = false;
    private String keyword;
    private String bannerUrl;
    private String jobTypeText;
    private String salaryText;
    private ExternalLinkProvider bannerFetcher;

    public SearchOptionsAdapter(Context context){
        this.context = context;
        optionStore = SearchOptionsStore.getInstance(context);
        searchOptions = optionStore.getCurrent();
        cities = searchOptions.getCities();
        stations = searchOptions.getStations();
        // The stored location count is reset to stations plus cities, so groupCount agrees with
        // the two lists. For example, 2 stations and 1 city give 3 location rows.
        searchOptions.setLocationCount(cities.size()+stations.size());
        stationCount = stations.size();
        cityCount = cities.size();
        groupCount = searchOptions.getLocationCount();
        keyword = searchOptions.getFreeWord();

        refreshLists();

        // The banner loads asynchronously; until onLoaded stores a link, getCount leaves out the
        // two banner rows.
        loadBanner();
    }

    /**
     * Turns job type codes into their names from the job type tree, joined by commas, so two codes
     * give nameA,nameB once the trailing comma is cut. The guard checks the stored selection
     * rather than items, so both callers pass that same list.
     */
    private String joinJobTypes(ArrayList<String> items){
        String result = "";
        if (searchOptions.getSelectedJobtypes().size() > 0 ) {
            JobTypeLoader loader = new JobTypeLoader();
            JobTypeTree tree = JobTypeTree.create();
            try {
                // If the tree's JSON fails to parse, the empty tree from create() is used for the
                // name lookups.
                tree = loader.loadTree(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringBuilder builder = new StringBuilder();
            for (String item : items) {
                builder.append(tree.getNameByCode(item));
                builder.append(",");
            }
            // Drops the comma added after the last name.
            result = builder.substring(0,builder.length() -1);
        }
        return result;
    }

    private void refreshLists(){
        // The keys are taken in map order, and feeling rows index them by dynamicPos, so this
        // order is the on-screen order and featureCount must not exceed the number of keys.
        keyNames = new ArrayList<>(searchOptions.getFeelingsWithDefaults(context).keySet());
        // featureCount sets how many feeling rows getCount and getView reserve.
        featureCount = searchOptions.countFeelings(context, true);
    }

    @Override
    public void onLoaded(ExternalLinkProvider provider) {
        // Only the first link is used: its title image becomes the banner, and its link URL
        // becomes the click target.
        if(provider.hasLinks() ) {
            ExternalLink link = provider.getLink(0);
            if (link != null) {
                bannerUrl = link.getTitleImage();
                bannerShown = true;
                // Redrawing here makes getCount add the banner rows.
                this.notifyDataSetChanged();
            }
        }
    }

    public void loadBanner(){
        // Each call replaces bannerFetcher, and the banner click reads link 0 from whichever
        // provider is current.
        bannerFetcher = new ExternalLinkProvider(context);
        bannerFetcher.fetchLinks(this);
    }
    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        // The location count and free word are reread on every call, so changes made to the
        // options show without rebuilding the adapter.
        groupCount = searchOptions.getLocationCount();
        keyword = searchOptions.getFreeWord();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean cityStationArea = false;
        // Location rows occupy positions 2 through 1 + groupCount; with groupCount 2 they are
        // positions 2 and 3, with locationPos 0 and 1.
        if(groupCount > 0 && pos >= 2 && (pos - 2) < groupCount)
            cityStationArea = true;
        boolean dynamicArea = false;
        // Feeling rows follow logical row 7. With groupCount 2 and featureCount 3 they are
        // positions 10 to 12, which give dynamicPos 0 to 2.
        if (featureCount > 0 && (pos - groupCount ) >= 8 && (pos - groupCount - 8) < featureCount )
            dynamicArea = true;

        int locationPos = pos - 2;
        int dynamicPos = pos - groupCount - 8;

        // pos is mapped back to the logical row used by the switches: the location rows are taken
        // off first, then the feeling rows. With groupCount 2 and featureCount 3, position 4
        // becomes 2, the job type heading, and position 13 becomes 11 and then 8, the work time
        // heading.
        if(pos >= 2)
            pos -= groupCount;

        if(pos >= 8)
            pos -= featureCount;

        // Every call inflates a new view and overwrites the one passed in, so a recycled row of
        // another kind is never rebound.
        if(cityStationArea)
            v = inflater.inflate(R.layout.item_search_options_city_station, parent, false);
        else if (dynamicArea)
            v = inflater.inflate(R.layout.item_search_options_check, parent, false);
        else {
            // Logical rows: 1 place, 2 job type heading, 3 job type, 5 salary, 7 feelings, 8 work
            // time heading, 9 to 12 daytime, evening, midnight and anytime, 14 employment, 15 free
            // word heading, 16 keyword, 18 reset, 20 banner. Rows 0, 4, 6, 13, 17, 19 and 21 fall
            // to the divider.
            switch (pos) {
                case 1:
                    v = inflater.inflate(R.layout.item_search_options_setplace, parent, false);
                    break;
                case 2:
                    v = inflater.inflate(R.layout.item_search_options_subtitle, parent, false);
                    break;
                case 8:
                    v = inflater.inflate(R.layout.item_search_options_subtitle, parent, false);
                    break;
                case 15:
                    v = inflater.inflate(R.layout.item_search_options_subtitle, parent, false);
                    break;
                case 3:
                    v = inflater.inflate(R.layout.item_search_options_floor, parent, false);
                    break;
                case 5:
                    v = inflater.inflate(R.layout.item_search_options_floor, parent, false);
                    break;
                case 7:
                    v = inflater.inflate(R.layout.item_search_options_kodawari, parent, false);
                    break;
                case 9:
                    v = inflater.inflate(R.layout.item_search_options_check, parent, false);
                    break;
                case 10:
                    v = inflater.inflate(R.layout.item_search_options_check, parent, false);
                    break;
                case 11:
                    v = inflater.inflate(R.layout.item_search_options_check, parent, false);
                    break;
                case 12:
                    v = inflater.inflate(R.layout.item_search_options_check, parent, false);
                    break;
                case 14:
                    v = inflater.inflate(R.layout.item_search_options_check, parent, false);
                    break;
                case 16:
                    v = inflater.inflate(R.layout.item_search_options_keyword_searchbox, parent, false);
                    break;
                case 18:
                    v = inflater.inflate(R.layout.item_search_options_reset, parent, false);
                    break;
                case 20:
                    v = inflater.inflate(R.layout.item_search_options_banner, parent, false);
                    ImageView banner = (ImageView) v.findViewById(R.id.banner);
                    // A freshly inflated banner has no drawable, so loading starts as soon as
                    // onLoaded has stored a URL.
                    if (bannerFetcher != null && banner.getDrawable() == null) {
                        if (bannerUrl != null) {
                            BitmapCacheManager.getInstance(context).get(bannerUrl, ImageLoader.getImageListener(banner, 0, 0));
                            banner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tap opens the first link's URL through ACTION_VIEW and
                                    // records an analytics tap event carrying that URL.
                                    String clickUrl = bannerFetcher.getLink(0).getLinkUrl();
                                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                                    context.startActivity(linkIntent);
                                    // 通知
                                    Analytics.getInstance(context.getApplicationContext()).sendEvent(
                                            "Enquete", "Tap", clickUrl, 0L);
                                }
                            });
                        }
                    }
                    break;
                default:
                    v = inflater.inflate(R.layout.item_search_options_divider, parent, false);
                    break;
            }
        }

        OptionHolder holder = new OptionHolder();
        if(cityStationArea) {
            holder.text = (TextView) v.findViewById(R.id.city_station);
            holder.valueText = (TextView) v.findViewById(R.id.prefecture_line);
            holder.checkBox = (CheckBox) v.findViewById(R.id.location_check);

            // Stations come first in the location block: locationPos below stationCount picks a
            // station, and the rest pick cities at locationPos - stationCount. With 2 stations and
            // 1 city, locationPos 2 is city 0.
            if(locationPos - stationCount < 0){
                // A code with no stored check is stored as checked the first time it is shown, so
                // new locations start selected.
                if(searchOptions.getLocationCheck(stations.get(locationPos).getStationCode()) == null)
                    searchOptions.putLocationCheck(stations.get(locationPos).getStationCode(), true);
                holder.text.setText(stations.get(locationPos).getStationName());
                holder.valueText.setText(stations.get(locationPos).getLineName());
                holder.checkBox.setChecked(searchOptions.getLocationCheck(stations.get(locationPos).getStationCode()));
            } else if (locationPos - cityCount < stationCount){
                if(searchOptions.getLocationCheck(cities.get(locationPos - stationCount).getCityCode()) == null)
                    searchOptions.putLocationCheck(cities.get(locationPos - stationCount).getCityCode(), true);
                holder.text.setText(cities.get(locationPos - stationCount).getCityName());
                holder.valueText.setText(cities.get(locationPos - stationCount).getPrefectureName());
                holder.checkBox.setChecked(searchOptions.getLocationCheck(cities.get(locationPos - stationCount).getCityCode()));
            }

        } else if(dynamicArea){
            String key = keyNames.get(dynamicPos);
            holder.text = (TextView) v.findViewById(R.id.chk_text);
            holder.checkBox = (CheckBox) v.findViewById(R.id.chk_check);

            // The feeling key doubles as the name of a string resource for its label. The box is
            // ticked only when the stored value equals the key itself.
            int keyId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            holder.text.setText(context.getString(keyId));
            holder.checkBox.setChecked(searchOptions.getFeelingValue(key) != null      &&
                                       searchOptions.getFeelingValue(key).equals(key));
        } else {
            switch (pos) {
                case 1:
                    holder.icon = (ImageView) v.findViewById(R.id.place_icon);
                    holder.text = (TextView) v.findViewById(R.id.place_text);
                    holder.icon.setImageResource(R.drawable.ic_search_option_place);
                    holder.text.setText(R.string.search_option_location);
                    break;
                case 2:
                    holder.text = (TextView) v.findViewById(R.id.subtitle);
                    holder.text.setText(R.string.search_option_header_jobtype);
                    break;
                case 3:
                    holder.icon = (ImageView) v.findViewById(R.id.floor_icon);
                    holder.text = (TextView) v.findViewById(R.id.floor_text);
                    holder.valueText = (TextView) v.findViewById(R.id.floor_select);
                    holder.icon.setImageResource(R.drawable.ic_search_option_jobtype);
                    holder.text.setText(R.string.search_option_jobtype);
                    // A null or empty selection shows the easygoing label instead of job type
                    // names.
                    if(searchOptions.getSelectedJobtypes() != null) {
                        if (searchOptions.getSelectedJobtypes().size() > 0 ) {
                            jobTypeText = joinJobTypes(searchOptions.getSelectedJobtypes());
                            holder.valueText.setText(jobTypeText);
                        } else{
                            holder.valueText.setText(v.getResources().getString(R.string.easygoing));
                        }
                    } else {
                        holder.valueText.setText(R.string.easygoing);
                    }
                    break;
                case 5:
                    holder.icon = (ImageView) v.findViewById(R.id.floor_icon);
                    holder.text = (TextView) v.findViewById(R.id.floor_text);
                    holder.valueText = (TextView) v.findViewById(R.id.floor_select);
                    holder.icon.setImageResource(R.drawable.ic_search_option_salary);
                    holder.text.setText(R.string.search_option_salary);
                    String[] salaryTitles = v.getResources().getStringArray(R.array.array_salary_type_title);
                    String [] sal_nocare = v.getResources().getStringArray(R.array.array_salary_no_care_title);
                    String [] sal_time_rate = v.getResources().getStringArray(R.array.array_salary_time_rate_title);
                    String [] sal_day_rate = v.getResources().getStringArray(R.array.array_salary_day_rate_title);

                    List<String> salType = Arrays.asList(salaryTitles);
                    List<String> salNoCare = Arrays.asList(sal_nocare);
                    List<String> salTimeRate = Arrays.asList(sal_time_rate);
                    List<String> salDayRate = Arrays.asList(sal_day_rate);

                    List<List<String>> salData = new ArrayList<List<String>>();
                    salData.add(salNoCare);
                    salData.add(salTimeRate);
                    salData.add(salDayRate);

                    // getSalary_select is a flat index into the (group, child) pairs built from the
                    // title arrays. Group order is no-care, time rate, day rate, and must match
                    // salData.
                    List<OptionListAdapter.ItemPosition> positions = OptionListAdapter.buildPositions(salType, salData);
                    // The stored flat index picks a (group, child) pair, and the shown text is the
                    // group title followed by the child title.
                    OptionListAdapter.ItemPosition salPair = positions.get((int)searchOptions.getSalary_select());
                    salaryText = salType.get(salPair.groupIndex) + salData.get(salPair.groupIndex).get(salPair.childIndex);
                    holder.valueText.setText(salaryText);
                    break;
                case 7:
                    holder.icon = (ImageView) v.findViewById(R.id.kodawari_icon);
                    holder.text = (TextView) v.findViewById(R.id.kodawari_text);
                    holder.icon.setImageResource(R.drawable.ic_search_option_feeling);
                    holder.text.setText(R.string.category_feeling);
                    break;
                case 8:
                    holder.text = (TextView) v.findViewById(R.id.subtitle);
                    holder.text.setText(R.string.search_option_header_worktime);
                    break;
                case 9:
                    holder.text = (TextView) v.findViewById(R.id.chk_text);
                    holder.checkBox = (CheckBox)v.findViewById(R.id.chk_check);
                    holder.text.setText(R.string.category_daytime);
                    holder.checkBox.setChecked(searchOptions.isWorkAtDaytime());
                    break;
                case 10:
                    holder.text = (TextView) v.findViewById(R.id.chk_text);
                    holder.checkBox = (CheckBox)v.findViewById(R.id.chk_check);
                    holder.text.setText(R.string.category_evening);
                    holder.checkBox.setChecked(searchOptions.isWorkAtEvening());
                    break;
                case 11:
                    holder.text = (TextView) v.findViewById(R.id.chk_text);
                    holder.checkBox = (CheckBox)v.findViewById(R.id.chk_check);
                    holder.text.setText(R.string.category_midnight);
                    holder.checkBox.setChecked(searchOptions.isWorkAtMidnight());
                    break;
                case 12:
                    holder.text = (TextView) v.findViewById(R.id.chk_text);
                    holder.checkBox = (CheckBox) v.findViewById(R.id.chk_check);
                    holder.text.setText(R.string.category_anytime);
                    holder.checkBox.setChecked(searchOptions.isWorkAtAnytime());
                    break;
                case 14:
                    holder.text = (TextView) v.findViewById(R.id.chk_text);
                    holder.checkBox = (CheckBox) v.findViewById(R.id.chk_check);
                    holder.text.setText(R.string.category_employment);
                    holder.checkBox.setChecked(searchOptions.getEmploymentStatus());
                    break;
                case 15:
                    holder.text = (TextView) v.findViewById(R.id.subtitle);
                    holder.text.setText(R.string.search_option_header_freeword);
                    break;
                case 16:
                    holder.text = (TextView) v.findViewById(R.id.keyword_text);
                    // A null or empty keyword shows a blank box.
                    if(keyword != null && keyword.length() > 0)
                        holder.text.setText(keyword);
                    else
                        holder.text.setText("");
                    break;
                case 18:
                    holder.text = (TextView) v.findViewById(R.id.reset_text);
                    holder.text.setText(R.string.category_reset);
                    break;
            }
        }
        // A new holder is made for every row, because every row is freshly inflated.
        v.setTag(holder);
        return v;
    }

    /**
     * Resets the options and drops the location lists and counts, so no location rows are built;
     * getView rereads groupCount from the reset options.
     */
    public void clearOptions(){
        searchOptions.reset();
        groupCount = 0;
        cities = null;
        stations = null;
        stationCount = 0;
        cityCount = 0;
        refreshLists();
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the feeling map, then recomputes the keys and featureCount before the redraw, so
     * the feeling block resizes to the new map.
     */
    public void setFilterMap(LinkedHashMap<String, String> filterMap){
        searchOptions.setFeelingMap(filterMap);
        refreshLists();
        this.notifyDataSetChanged();
    }

    /**
     * The selection is stored first, because joinJobTypes checks the stored selection before
     * joining.
     */
    public void setJobTypes(ArrayList<String> selections){
        searchOptions.setSelectedJobtypes(selections);
        jobTypeText = joinJobTypes(selections);
        this.notifyDataSetChanged();
    }

    /**
     * Records the salary choice. salaryText is kept only as a field; the salary row rebuilds its
     * text from getSalary_select.
     */
    public void applyCondition(long selIndex, String salaryTitle, String salaryType, String salaryDetailTitle, String salary){
        // This flat index is what the salary row reads back in getView to rebuild its text.
        searchOptions.setSalary_select(selIndex);
        searchOptions.setSalarySection(salaryType, salaryType);
        searchOptions.setSalaryRow(salary, salary);
        salaryText = salaryTitle+salaryDetailTitle;
        this.notifyDataSetChanged();
    }


    /**
     * Returns the map held by the options; it is not copied here.
     */
    public LinkedHashMap<String, String> getFilterMap(){
        return searchOptions.getFeelingMap();
    }

    /**
     * Returns the options object held by this adapter, whose state getView reads when rows are
     * next drawn.
     */
    public ArbeitSearchOptions getOptions(){
        return searchOptions;
    }

    public long getSalaryIndex(){
        return searchOptions.getSalary_select();
    }


    @Override
    public int getCount() {
        // Twenty fixed logical rows (0 to 19) plus both variable blocks, and two more once the
        // banner is shown. For example, groupCount 2, featureCount 3 and a banner give 27 rows.
        int count = 20 + groupCount + featureCount;
        if(bannerShown)
            count += 2;
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object; callers identify them by position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Subviews of one option row, filled per row kind; fields that a row kind does not use stay
     * null.
     */
    private static class OptionHolder {
        public ImageView icon;
        public TextView text;
        public TextView valueText;
        public CheckBox checkBox;
    }
}
