/*
 * Lists earlier picked places, each a city or a station, in a ListView. Each row shows a title, a
 * subtitle and a check box whose state is read from SearchOptionsStore on every bind. Rows are
 * recycled through a ViewHolder kept as the view's tag. setItems replaces the list without calling
 * notifyDataSetChanged.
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
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaStation;

import java.util.ArrayList;

public class LocationHistoryAdapter extends BaseAdapter {

	/**
	 * Holds either a city or a station. isCity tells which one is set, and the other field stays
	 * null.
	 */
	public static class HistoryItem {
		public AreaCity city;
		public AreaStation station;
		public boolean isCity;
		
		public HistoryItem(AreaCity city) {
			this.city = city;
			this.isCity = true;
		}

		public HistoryItem(AreaStation station) {
			this.station = station;
			this.isCity = false;
		}
		
	}

	private Context context = null;
	private SearchOptionsStore optionsStore;
	private ArrayList<HistoryItem> items = null;

	public LocationHistoryAdapter(Context context, ArrayList<HistoryItem> items) {
		// The application context is kept, so this field never refers to the caller's activity.
		this.context = context.getApplicationContext();
		this.optionsStore = SearchOptionsStore.getInstance(context);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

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

		// A city row shows the city name over its prefecture name, and a station row shows the
		// station name over its line name.
		HistoryItem item = items.get(position);
		if (item.isCity) {
			viewHolder.titleText.setText(item.city.getCityName());
			viewHolder.subtitleText.setText(item.city.getPrefectureName());
			// The check state is taken from the store, so a row shows its current selection even
			// if the item was picked elsewhere.
			viewHolder.checkBox.setChecked(this.optionsStore.hasCity(item.city));
		} else {
			viewHolder.titleText.setText(item.station.getStationName());
			viewHolder.subtitleText.setText(item.station.getLineName());
			viewHolder.checkBox.setChecked(this.optionsStore.hasStation(item.station));
		}

		return convertView;
	}

	public void setItems(ArrayList<HistoryItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; with no list the id is 0.
		return (items != null) ? position : 0;
	}

	private static class ViewHolder {
		TextView titleText;
		TextView subtitleText;
		CheckBox checkBox;
	}

}
