/*
 * Supplies a ListView with one text row per prefecture name, recycling rows through a ViewHolder
 * kept as the view's tag. Unlike the city and history adapters in this package, these rows have no
 * check box. setPrefectures replaces the list without calling notifyDataSetChanged.
 */
package app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.AreaPrefecture;

import java.util.ArrayList;

public class PrefectureListAdapter extends BaseAdapter {
	private Context context = null;

	private ArrayList<AreaPrefecture> prefectures = null;

	public PrefectureListAdapter(Context context, ArrayList<AreaPrefecture> prefectures) {
		// The application context is kept, so this field never refers to the caller's activity.
		this.context = context.getApplicationContext();
		this.prefectures = prefectures;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_prefecture_list, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.itemPrefecture);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With a null list or a position past its end, the row keeps whatever text it last showed.
		if (prefectures != null && position < prefectures.size()) {
			AreaPrefecture prefecture = prefectures.get(position);
			viewHolder.nameText.setText(prefecture.getPrefectureName());
		}

		return convertView;
	}

	public void setPrefectures(ArrayList<AreaPrefecture> prefectures) {
		this.prefectures = prefectures;
	}

	@Override
	public int getCount() {
		return (prefectures != null) ? prefectures.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (prefectures != null) ? prefectures.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; with no list the id is 0.
		return (prefectures != null) ? position : 0;
	}

	private static class ViewHolder {
		TextView nameText;
	}
}
