/*
 * Shows scored free-word search results, each either a station or a city, with a check box whose
 * state is read from SearchOptionsStore. setResults replaces the list and notifies the view, so
 * the list redraws at once. getItem returns null for a position outside the results, and getView
 * blanks the texts of such rows. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.area.search.AreaSearch;
import app.area.search.SearchOptionsStore;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.AreaCity;
import com.calralix.job.arbeit.android.model.AreaStation;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setResults is first called, which makes getCount return 0.
	 */
	private List<AreaSearch.ScoredResult> results;

	private SearchOptionsStore optionsStore;

	public SearchResultAdapter(Context context) {
		// Unlike the other adapters here, the context is kept as passed rather than as the
		// application context.
		this.context = context;
		this.optionsStore = SearchOptionsStore.getInstance(context);
	}

	public void setResults(List<AreaSearch.ScoredResult> results) {
		this.results = results;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (results != null) {
			return this.results.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		if (results != null) {
			// An out-of-range position yields null instead of an exception; for example, position
			// 5 with 3 results returns null.
			try {
				o = this.results.get(position);
			} catch (IndexOutOfBoundsException e) {
				// NOP, return null;
			}
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, even when there are no results.
		return position;
	}

	// ViewHolder Item
	public static class ViewHolder {
		public TextView titleText;
		public TextView subtitleText;
		public CheckBox checkBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_location_freeword, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.textViewTitle);
			viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.textViewSubTitle);
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBoxSelected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AreaSearch.ScoredResult result = (AreaSearch.ScoredResult)getItem(position);
		if (result != null) {
			// A station shows its name over its line, a city shows its name over its prefecture,
			// and any other type is blanked and unchecked.
			if (result.getType() == AreaSearch.ScoredResult.ITEM_TYPE_STATION) {
				AreaStation station = result.getStation();
				viewHolder.titleText.setText(station.getStationName());
				viewHolder.subtitleText.setText(station.getLineName());
				viewHolder.checkBox.setChecked(this.optionsStore.hasStation(station));
			} else if (result.getType() == AreaSearch.ScoredResult.ITEM_TYPE_CITY) {
				AreaCity city = result.getCity();
				viewHolder.titleText.setText(city.getCityName());
				viewHolder.subtitleText.setText(city.getPrefectureName());
				viewHolder.checkBox.setChecked(this.optionsStore.hasCity(city));
			} else {
				viewHolder.titleText.setText("");
				viewHolder.subtitleText.setText("");
				viewHolder.checkBox.setChecked(false);
			}
		} else {
			// A row with no result gets empty texts, and its check box is left unchanged.
			viewHolder.titleText.setText("");
			viewHolder.subtitleText.setText("");
		}

		return convertView;
	}
	
}
