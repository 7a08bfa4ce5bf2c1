/*
 * Flattens a two-level list of section titles and their option strings into one row sequence for a
 * ListView. buildPositions walks each section and adds a header entry followed by one entry per
 * option. Every row lookup (count, view type, enabled state, item text and view) goes through that
 * flat list. Header rows are disabled and use view type 0, while option rows are CheckedTextViews
 * inflated for the choice mode given at construction. Because positions is built once, titles and
 * childTitles must stay index-aligned and unchanged afterwards.
 */
package app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.calralix.job.arbeit.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a simple listing of section titles and their option items.
 */
public class OptionListAdapter extends BaseAdapter {

    private List<String> titles;
    private List<List<String>> childTitles;
    /**
     * Flat row map built once in the constructor, so later edits to titles or childTitles are not
     * reflected in getCount or any lookup.
     */
    private List<ItemPosition> positions;
    private LayoutInflater inflater;
    private int choiceMode;

    public OptionListAdapter(Context context, List<String> titles,
                             List<List<String>> childTitles, int choiceMode) {
        this.titles = titles;
        this.childTitles = childTitles;
        positions = buildPositions(titles, childTitles);
        inflater = LayoutInflater.from(context);
        this.choiceMode = choiceMode;
    }

    /**
     * Example: titles [A, B] with childTitles [[a1, a2], []] gives (0,-1), (0,0), (0,1), (1,-1),
     * which is four rows. A section with no options still gets its header row, and childTitles
     * needs an entry for every title or get(i) throws.
     */
    public static List<ItemPosition> buildPositions(List<String> titles,
                                                    List<List<String>> childTitles) {
        List<ItemPosition> positions = new ArrayList<ItemPosition>();
        ItemPosition pos;
        for (int i = 0; i < titles.size(); i++) {
            pos = new ItemPosition();
            pos.groupIndex = i;
            pos.childIndex = -1;
            positions.add(pos);
            List<String> child = childTitles.get(i);
            for (int j = 0; j < child.size(); j++) {
                pos = new ItemPosition();
                pos.groupIndex = i;
                pos.childIndex = j;
                positions.add(pos);
            }
        }
        return positions;
    }

    /**
     * Lets callers turn a clicked list position back into group and child indices.
     */
    public ItemPosition getItemPosition(int position) {
        return positions.get(position);
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2; // section or option
    }

    @Override
    public int getItemViewType(int position) {
        // Values must stay below getViewTypeCount so the list only recycles header views into
        // headers and option views into options.
        return isSectionAt(position) ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they cannot be clicked or checked.
        return !isSectionAt(position);
    }

    /**
     * position here is the group index passed from getView, not the list position.
     */
    private View getSectionView(View convertView, int position) {
        if (convertView == null) {
            // Load new view from XML
            convertView = inflater.inflate(
                    R.layout.item_search_options_subtitle, null);
            // The background is set only when inflating, because a recycled type-0 view already
            // carries it.
            convertView.setBackgroundColor(inflater.getContext().getResources()
                    .getColor(R.color.item_arbeitinfo_cell_background_section));
        }
        // Bind to TextView
        TextView sectionNameText = (TextView) convertView
                .findViewById(R.id.subtitle);
        sectionNameText.setTextColor(inflater.getContext().getResources()
                .getColor(R.color.item_arbeitinfo_label_dark));
        sectionNameText.setText(titles.get(position));
        return convertView;
    }

    @Override
    public String getItem(int position) {
        ItemPosition pos = positions.get(position);
        return isSection(pos) ? titles.get(pos.groupIndex) : childTitles.get(
                pos.groupIndex).get(pos.childIndex);
    }

    /**
     * A recycled convertView is reused as is, which works because getItemViewType keeps header
     * views out of option rows.
     */
    private View getOptionView(View convertView, ItemPosition pos) {
        if (convertView == null) {
            switch (choiceMode) {
                case ListView.CHOICE_MODE_SINGLE:
                    convertView = inflater.inflate(
                            R.layout.item_search_options_single_select_cell,
                            null);
                    break;
                case ListView.CHOICE_MODE_MULTIPLE:
                    convertView = inflater.inflate(
                            R.layout.item_search_options_multi_select_cell,
                            null);
                    break;
                default:
                    break;
            }
        }
        // The single- and multi-select layouts must have a CheckedTextView as their root for this
        // cast.
        CheckedTextView title = (CheckedTextView) convertView;
        title.setText(childTitles.get(pos.groupIndex).get(pos.childIndex));
        return title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemPosition pos = positions.get(position);
        return isSection(pos) ? getSectionView(convertView, pos.groupIndex)
                : getOptionView(convertView, pos);
    }

    private boolean isSectionAt(int position) {
        return isSection(positions.get(position));
    }

    private boolean isSection(ItemPosition pos) {
        // A childIndex of -1 is the marker buildPositions gives to header rows.
        return -1 == pos.childIndex;
    }

    public static class ItemPosition {
        public int groupIndex;
        public int childIndex;
    }
}
