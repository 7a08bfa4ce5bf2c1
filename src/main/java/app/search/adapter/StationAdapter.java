/*
 * List adapter for a list of stations. Each row shows the station name, its prefecture name and a
 * checkbox. The checkbox reflects the shared SearchOptionsStore and is read again each time a row
 * is bound, so it stays correct after the store changes once the list is refreshed. Rows reuse
 * views through a ViewHolder, and findPosition lets a caller scroll to the first station of a
 * given prefecture.
 */
package app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.area.search.SearchOptionsStore;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.AreaStation;

import java.util.ArrayList;

/**
 * Stations of one railway, each row with its prefecture and a checkbox marking stations held in
 * the shared search options store.
 */
public class StationAdapter extends BaseAdapter {

	/**
	 * Wraps one station as the list item, and getItem returns this wrapper rather than the station
	 * itself.
	 */
	public static class StationItem {
		public AreaStation station;

		public StationItem(AreaStation station) {
			this.station = station;
		}
	}

	private Context context = null;
	private SearchOptionsStore optionsStore;
	private ArrayList<StationItem> items = new ArrayList<StationItem>();

	public StationAdapter(Context context, ArrayList<AreaStation> stations) {
		// Keeps the application context and uses it only to get the layout inflater.
		this.context = context.getApplicationContext();
		this.optionsStore = SearchOptionsStore.getInstance(context);
		// The stations are copied into new wrappers, so later changes to the caller's list do not
		// change the rows.
		for (AreaStation station : stations) {
			items.add(new StationItem(station));
		}
	}

	/**
	 * Position of the first station in the prefecture, or 0 when none is.
	 */
	public int findPosition(String prefectureCode) {
		// Linear scan in list order. For prefecture codes [13, 13, 14], "14" gives 2, and an
		// unknown code gives 0, the same result as a match at the first row.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).station.getPrefectureCode().equals(prefectureCode)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A layout is inflated only for a new row. A recycled row reuses its views through the
		// tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_location_history_list, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.itemTitle);
			viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.itemSubTitle);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_check);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AreaStation station = items.get(position).station;
		viewHolder.titleText.setText(station.getStationName());
		viewHolder.subtitleText.setText(station.getPrefectureName());
		// Read from the store on every bind, so a recycled row never keeps a stale check.
		viewHolder.checkBox.setChecked(this.optionsStore.hasStation(station));

		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable across changes to the list.
		return position;
	}

	private static class ViewHolder {
		TextView titleText;
		TextView subtitleText;
		CheckBox checkBox;
	}
}
