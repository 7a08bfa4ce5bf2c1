/*
 * Shows the current search options as one list backed by SearchOptionsAdapter. Checkbox rows are
 * flipped in place, and picker rows open dialogs for job types, salary and feelings, or ask the
 * parent fragment to open the area or keyword screen. A row's adapter position is translated into
 * a fixed slot number before it is handled, because place rows and feeling rows change in number.
 * The search button drops unchecked places, saves the options to history and passes them to the
 * activity.
 */
package app.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.area.search.SearchOptionsStore;
import app.jobtype.JobTypeLoader;
import app.jobtype.JobTypeTree;
import app.search.adapter.JobCategoryAdapter;
import app.search.adapter.OptionListAdapter;
import app.search.adapter.SearchOptionsAdapter;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaStation;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 検索条件の一覧. Shown by PhoneSearchOptionFragment, whose callbacks open the place, history and
 * keyword screens; the search button hands the saved options to the activity.
 */
public class SearchOptionsFragment extends BaseMenuFragment implements FilterItemsListener {

	private ListView listView;
	/**
	 * Owns the ArbeitSearchOptions being edited. Every handler reads and changes the options
	 * through this adapter.
	 */
	private SearchOptionsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_options, container, false);

		// Built with each view, because the adapter counts the places only when it is created, and
		// places are added on screens pushed over this one.
		adapter = new SearchOptionsAdapter(getActivity());
		listView = (ListView) view.findViewById(R.id.listView);
		// The click listener is set after the adapter so that onRowClick always has the adapter's
		// options.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				onRowClick(row, position);
			}
		});

		view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Adds a history item. onOptionsItemSelected sends it to the parent when the parent
		// implements HistoryListener.
		inflater.inflate(R.menu.search_option_history, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Without a HistoryListener parent, the item falls through to the superclass.
		if (item.getItemId() == R.id.history && getParentFragment() instanceof HistoryListener) {
			((HistoryListener) getParentFragment()).onHistoryRequested();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Maps the position onto SearchOptionsAdapter's slots the same way its getView does: place rows
	 * after slot 2, feeling rows after slot 8.
	 */
	private void onRowClick(View row, int position) {
		// Worked example with one station, one city and three feelings: position 3 gives index 1,
		// which is past the one station and so picks city 0. Position 10 gives slot 8, feeling 0.
		// Position 14 gives slot 12, which is not below 8 + 3, so it becomes 9 and toggles daytime
		// work.
		ArbeitSearchOptions options = adapter.getOptions();
		Fragment parent = getParentFragment();
		int groupCount = options.getLocationCount();
		// Both counts are read on every click, so slots follow the rows that are currently shown.
		int featureCount = options.countFeelings(getActivity(), true);

		if (position >= 2 && position - 2 < groupCount) {
			// Stations come first, then cities; an unchecked place is left out of the search.
			int index = position - 2;
			ArrayList<AreaStation> stations = options.getStations();
			String code = index < stations.size() ? stations.get(index).getStationCode()
					: options.getCities().get(index - stations.size()).getCityCode();
			// The stored check follows the checkbox's new state. Only search actually removes a
			// place.
			options.putLocationCheck(code, toggle(row, R.id.location_check));
			return;
		}
		// Positions 0 and 1 come before the place rows, so they are not shifted.
		int slot = position >= 2 ? position - groupCount : position;
		if (slot >= 8 && slot - 8 < featureCount) {
			// A feeling is on when its value is its own key.
			String key = new ArrayList<>(options.getFeelingsWithDefaults(getActivity()).keySet()).get(slot - 8);
			options.putFeeling(key, toggle(row, R.id.chk_check) ? key : "0");
			return;
		}
		// Rows after the feelings are shifted back by the feeling count, so their case numbers
		// stay fixed however many feelings are shown.
		if (slot >= 8) {
			slot -= featureCount;
		}

		// Slot numbers not listed here, including 0, 2, 4, 6, 8, 13, 15 and 17, do nothing when
		// clicked.
		switch (slot) {
			case 1:
				if (parent instanceof AreaFilterListener) {
					((AreaFilterListener) parent).onPrefectureChecked(null);
				}
				break;
			case 3:
				showJobTypes();
				break;
			case 5:
				showSalaries();
				break;
			case 7:
				showFeelings();
				break;
			case 9:
				options.setWorkAtDaytime(toggle(row, R.id.chk_check));
				break;
			case 10:
				options.setWorkAtEvening(toggle(row, R.id.chk_check));
				break;
			case 11:
				options.setWorkAtMidnight(toggle(row, R.id.chk_check));
				break;
			case 12:
				options.setWorkAtAnytime(toggle(row, R.id.chk_check));
				break;
			case 14:
				options.setEmploymentStatus(toggle(row, R.id.chk_check));
				break;
			case 16:
				if (parent instanceof SelectionListener) {
					((SelectionListener) parent).onItemSelected(options.getFreeWord());
				}
				break;
			case 18:
				// Clears every option through the adapter, which then has its own data to redraw
				// from.
				adapter.clearOptions();
				break;
			default:
				break;
		}
	}

	/**
	 * Flips the checkbox inside the clicked row and returns its new state, so the stored option
	 * always matches what the row shows.
	 */
	private boolean toggle(View row, int checkBoxId) {
		CheckBox checkBox = (CheckBox) row.findViewById(checkBoxId);
		checkBox.setChecked(!checkBox.isChecked());
		return checkBox.isChecked();
	}

	private void showJobTypes() {
		final JobTypeTree tree;
		try {
			// If the job type data cannot be parsed, the error is printed and no dialog opens.
			tree = new JobTypeLoader().loadTree(getActivity());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Checks the job types already in the options, so the dialog opens showing the current
		// choice.
		tree.setChecked(adapter.getOptions().getSelectedJobtypes());

		RecyclerView jobList = new RecyclerView(getActivity());
		jobList.setLayoutManager(new LinearLayoutManager(getActivity()));
		jobList.setAdapter(new JobCategoryAdapter(getActivity(), tree));

		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.search_option_jobtype)
				.setView(jobList)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The options change only on OK. Cancel leaves the selected job types as
						// they were, whatever was ticked.
						adapter.setJobTypes(tree.getCheckedCodes());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * One choice among the salary types' rates; the list position is the index the options keep.
	 */
	private void showSalaries() {
		// The salary groups are, in order, no preference, hourly rate and daily rate. typeTitles,
		// typeValues, values and titles all use that same group index.
		Resources res = getResources();
		final String[] typeTitles = res.getStringArray(R.array.array_salary_type_title);
		final String[] typeValues = res.getStringArray(R.array.array_salary_type_value);
		final String[][] values = {
				res.getStringArray(R.array.array_salary_no_care_value),
				res.getStringArray(R.array.array_salary_time_rate_value),
				res.getStringArray(R.array.array_salary_day_rate_value)};
		List<List<String>> titles = Arrays.asList(
				Arrays.asList(res.getStringArray(R.array.array_salary_no_care_title)),
				Arrays.asList(res.getStringArray(R.array.array_salary_time_rate_title)),
				Arrays.asList(res.getStringArray(R.array.array_salary_day_rate_title)));
		final OptionListAdapter salaries = new OptionListAdapter(getActivity(),
				Arrays.asList(typeTitles), titles, ListView.CHOICE_MODE_SINGLE);

		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.search_option_salary)
				.setSingleChoiceItems(salaries, (int) adapter.getSalaryIndex(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is a flat list position. getItemPosition splits it into the group
						// and child indexes used to look up the matching type and value strings.
						OptionListAdapter.ItemPosition pos = salaries.getItemPosition(which);
						adapter.applyCondition(which, typeTitles[pos.groupIndex], typeValues[pos.groupIndex],
								salaries.getItem(which), values[pos.groupIndex][pos.childIndex]);
						// A single-choice dialog stays open after a pick unless it is dismissed
						// here.
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Any number of feelings; a chosen one is stored under its own key and then has its row in the
	 * list.
	 */
	private void showFeelings() {
		// Six categories, each a pair of parallel arrays: display titles and stored keys, matched
		// by index.
		Resources res = getResources();
		int[][] arrays = {
				{R.array.array_feeling_time_title, R.array.array_feeling_time_value},
				{R.array.array_feeling_salary_title, R.array.array_feeling_salary_value},
				{R.array.array_feeling_pattern_title, R.array.array_feeling_pattern_value},
				{R.array.array_feeling_fashion_title, R.array.array_feeling_fashion_value},
				{R.array.array_feeling_apply_title, R.array.array_feeling_apply_value},
				{R.array.array_feeling_treat_title, R.array.array_feeling_treat_value}};
		List<List<String>> titles = new ArrayList<>();
		final List<List<String>> keys = new ArrayList<>();
		for (int[] pair : arrays) {
			titles.add(Arrays.asList(res.getStringArray(pair[0])));
			keys.add(Arrays.asList(res.getStringArray(pair[1])));
		}
		final OptionListAdapter feelings = new OptionListAdapter(getActivity(),
				Arrays.asList(res.getStringArray(R.array.array_feeling_category_title)), titles,
				ListView.CHOICE_MODE_MULTIPLE);

		final ListView feelingList = new ListView(getActivity());
		feelingList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		feelingList.setAdapter(feelings);
		ArbeitSearchOptions options = adapter.getOptions();
		for (int i = 0; i < feelings.getCount(); i++) {
			OptionListAdapter.ItemPosition pos = feelings.getItemPosition(i);
			// Only rows with a non-negative childIndex map to a feeling key, so the other rows are
			// never checked.
			if (pos.childIndex >= 0) {
				String key = keys.get(pos.groupIndex).get(pos.childIndex);
				// A feeling shows as checked only when its stored value equals its own key, which
				// is the same rule onRowClick uses.
				feelingList.setItemChecked(i, key.equals(options.getFeelingValue(key)));
			}
		}

		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.category_feeling)
				.setView(feelingList)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The edit is made on a copy of the filter map, so Cancel leaves the
						// options unchanged. Entries for keys outside these lists are kept.
						LinkedHashMap<String, String> map = new LinkedHashMap<>(adapter.getFilterMap());
						for (int i = 0; i < feelings.getCount(); i++) {
							OptionListAdapter.ItemPosition pos = feelings.getItemPosition(i);
							if (pos.childIndex >= 0) {
								String key = keys.get(pos.groupIndex).get(pos.childIndex);
								if (feelingList.isItemChecked(i)) {
									map.put(key, key);
								} else {
									// An unchecked feeling is removed instead of set to "0", so it
									// loses its row in the options list.
									map.remove(key);
								}
							}
						}
						// Handing over the whole map lets the adapter take the new set of feeling
						// rows in one step.
						adapter.setFilterMap(map);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * 検索: unchecked places are dropped, the options are saved to the history, and the activity is
	 * told.
	 */
	private void search() {
		ArbeitSearchOptions options = adapter.getOptions();
		for (AreaStation station : options.getStations()) {
			// Only an explicit FALSE removes a place. A place that was never toggled has no stored
			// check and stays in the search.
			if (Boolean.FALSE.equals(options.getLocationCheck(station.getStationCode()))) {
				options.removeStation(station.getStationCode());
				options.removeLocationCheck(station.getStationCode());
			}
		}
		for (AreaCity city : options.getCities()) {
			if (Boolean.FALSE.equals(options.getLocationCheck(city.getCityCode()))) {
				options.removeCity(city.getCityCode());
				options.removeLocationCheck(city.getCityCode());
			}
		}
		// Saved after pruning, so the history entry holds only the places that were searched.
		SearchOptionsStore.getInstance(getActivity()).saveCurrent();

		// The activity receives the same options object that was just pruned and saved.
		if (getActivity() instanceof SearchOptionsListener) {
			((SearchOptionsListener) getActivity()).onOptionsChanged(options);
		}
	}

	/**
	 * Redraws the list from the current options, for example after the keyword screen set the free
	 * word.
	 */
	@Override
	public void clearSelection() {
		// Clears any highlighted row before the redraw, so the list shows only the current option
		// values.
		listView.clearChoices();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showItems(TextView titleView, ArrayList<String> codes) {
		// The codes are joined with commas and no spaces, for example "A" and "B" become "A,B".
		titleView.setText(TextUtils.join(",", codes));
	}

	@Override
	public CharSequence getTitle(Context context) {
		return context.getResources().getString(R.string.action_search);
	}
}
