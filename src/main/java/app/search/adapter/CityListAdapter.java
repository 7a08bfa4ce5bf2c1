/*
 * Feeds a ListView with one row per city, showing the city name and a check box. The check state
 * is read from the shared SearchOptionsStore on every bind, so the adapter holds no selection of
 * its own. Rows are recycled through a ViewHolder kept as the view's tag, and setCities swaps the
 * backing list without calling notifyDataSetChanged.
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

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {

	private Context context = null;

	private SearchOptionsStore optionsStore;

	private ArrayList<AreaCity> cities = null;

	public CityListAdapter(Context context, ArrayList<AreaCity> cities) {
		// The application context is kept, so this field never refers to the caller's activity.
		this.context = context.getApplicationContext();
		this.optionsStore = SearchOptionsStore.getInstance(context);
		this.cities = cities;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_city_list, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.itemCity);
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.chk_check);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// With a null list or a position past its end, the row's views keep whatever they last
		// showed, for example from a recycled row.
		if (cities != null && position < cities.size()) {
			AreaCity city = cities.get(position);
			viewHolder.nameText.setText(city.getCityName());
			// The check box mirrors the store at bind time, so a change in the store shows only
			// after the row is bound again.
			viewHolder.checkBox.setChecked(this.optionsStore.hasCity(city));
		}

		return convertView;
	}

	public void setCities(ArrayList<AreaCity> cities) {
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return (cities != null) ? cities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (cities != null) ? cities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the city itself;
		// with no list the id is 0.
		return (cities != null) ? position : 0; 
	}

	private static class ViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}

}
