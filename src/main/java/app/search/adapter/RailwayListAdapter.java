/*
 * Groups railways by company code into a flat ListView list. The first railway of each company
 * brings a header row, showing the company name on grey, just before its own line row.
 * buildSections runs in the constructor and in setRailways, and getView styles each row by its
 * isHeader flag. isEnabled makes header rows not clickable.
 */
package app.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.AreaRailway;

import java.util.ArrayList;

public class RailwayListAdapter extends BaseAdapter {
	private Context context = null;
	
    /**
     * A header row also carries a railway, the first one of its company, so it can read the
     * company name from it.
     */
    public class RailwayItem {
        public boolean isHeader;        
        public AreaRailway railway;
        public RailwayItem(boolean isHeader, AreaRailway railway) {
            this.isHeader = isHeader;
            this.railway = railway;
        }
    }

	private ArrayList<RailwayItem> sections = null;

	public RailwayListAdapter(Context context, ArrayList<AreaRailway> railways) {
		this.context = context.getApplicationContext();
		sections = buildSections(railways);
	}

	/**
	 * Rows follow input order. For example, A1 (company X), B1 (company Y), A2 (company X) give
	 * header X, A1, header Y, B1, A2. A line stays under its company's header only when the input
	 * lists each company's railways together.
	 */
	private ArrayList<RailwayItem> buildSections(ArrayList<AreaRailway> railways) {
        ArrayList<String> sectionList = new ArrayList<String>();
		ArrayList<RailwayItem> result = new ArrayList<RailwayItem>();
		for (AreaRailway railway : railways) {
		    if (!sectionList.contains(railway.getCompanyCode())) {
                sectionList.add(railway.getCompanyCode());
                // The first railway of a new company adds two rows: its header and then its own
                // line row.
                result.add(new RailwayItem(true, railway)); // header
                result.add(new RailwayItem(false, railway)); // item
            } else {
                result.add(new RailwayItem(false, railway));
            }
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_railway_list, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.itemRailway); // header or line

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        RailwayItem section = sections.get(position);
        // Header and line rows share one layout, so both branches set the text colour and the
        // background to undo the styling left by a recycled row.
        if (section.isHeader) {
            viewHolder.nameText.setText(section.railway.getCompanyName());
            viewHolder.nameText.setTextColor(Color.WHITE);
            convertView.setBackgroundColor(Color.GRAY);
        } else {
            viewHolder.nameText.setText(section.railway.getLineName());
            viewHolder.nameText.setTextColor(Color.BLACK);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

		return convertView;
	}

	public void setRailways(ArrayList<AreaRailway> railways) {
		// The list is rebuilt, but notifyDataSetChanged is not called.
		sections = buildSections(railways);
	}

	@Override
	public int getCount() {
		return (sections != null) ? sections.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (sections != null) ? sections.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (sections != null) ? position : 0;
	}

    @Override
    public boolean isEnabled(int position) {
        // Headers return false here, so the ListView does not treat them as clickable or
        // selectable.
        return ! sections.get(position).isHeader;
    }

	private static class ViewHolder {
		TextView nameText;
	}

}
