/*
 * Shows a JobTypeTree as one flat RecyclerView list in which each group gives a header row
 * followed by one button row per item. The tree maps each flat position back to a group or an
 * item. Tapping a button toggles that item, and tapping a header checks or clears its whole group.
 * Either tap rebinds the whole list and then tells the optional listener. getItemCount caches the
 * row count, and onBindViewHolder uses that cache to ignore positions past the end. Header rows
 * use view type 1 and item rows use 0.
 */
package app.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jobtype.JobTypeGroup;
import app.jobtype.JobTypeTree;

import com.calralix.job.arbeit.android.R;

/**
 * @brief 職種一覧Adapter
 * 
 * 
 */
public class JobCategoryAdapter extends RecyclerView.Adapter<JobCategoryAdapter.CategoryViewHolder> {

	/**
	 * Shared tree whose check flags are changed directly by taps on rows.
	 */
	public JobTypeTree categories;

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Row count cached by getItemCount and read back in onBindViewHolder.
	 */
	private int itemCount;
	private RecyclerView recyclerView;

	private OnCategoryActionListener listener;

	public interface OnCategoryActionListener {
		void onSelectionChanged();
	}

	public JobCategoryAdapter(Context context, JobTypeTree categories) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getItemCount() {
		// Each group counts as one header row plus its items. For example, groups of 3 and 2 items
		// give 1+3+1+2 = 7 rows, and a null group still adds its header row.
		int positionIndex = 0;
		if (categories != null) {
			for (JobTypeGroup group : categories.getGroups()) {
				positionIndex++;
				if (group != null) {
					positionIndex += (group.getItems().size());
				}
			}
			// The cache is only refreshed when there is a tree; with none the method returns 0 and
			// the cached value is left unchanged.
			itemCount = positionIndex;
		}
		return positionIndex;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}

	@Override
	public void onBindViewHolder(CategoryViewHolder holder, int position) {
		if (categories != null && this.itemCount > position) {
			if (categories.isGroupHeader(position)) {
				String title = categories.getGroup(position).getName();
				// When every item in the group is checked, the header offers to clear them all;
				// otherwise it offers to select them all.
				String text = categories.getGroup(position).isAllChecked() ? "すべて解除" : "すべて選択";
				holder.sectionName.setText(title);
				holder.sectionText.setText(text);
			} else if (categories.isItem(position)) {
				String title = categories.getItem(position).getName();
				holder.button.setText(title);
				// Both branches set the activated state and the text colour, so a recycled button
				// never keeps the look of the item it showed before.
				if (categories.getItem(position).isChecked()) {
					holder.button.setActivated(true);
					holder.button.setTextColor(Color.WHITE);
				} else {
					holder.button.setActivated(false);
					holder.button.setTextColor(Color.rgb(0x33, 0x33, 0x33));
				}
			}
		}
	}

	/**
	 * ViewHolder
	 */
	class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		Button button;
		TextView sectionName;
		LinearLayout sectionLayout;
		TextView sectionText;

		public CategoryViewHolder(View itemView, int viewType) {
			super(itemView);
			// Item rows listen on their button, while header rows listen on the whole section
			// layout so that a tap anywhere on the header toggles the group.
			if (viewType == 0) {
				button = (Button) itemView.findViewById(R.id.job_button);
				button.setOnClickListener(this);
			} else {
				sectionLayout = (LinearLayout) itemView.findViewById(R.id.job_title_section);
				sectionLayout.setOnClickListener(this);
				sectionName = (TextView) itemView.findViewById(R.id.job_name_textView_section);
				sectionText = (TextView) itemView.findViewById(R.id.job_name_textView_section_Text);
			}
		}

		/**
		 * A full notifyDataSetChanged is used because a change to one item can alter its group
		 * header's label, and a change to a group alters all of its item rows.
		 */
		private void toggleItem(int index) {
			if (categories.isItem(index)) {
				boolean isChecked = !categories.getItem(index).isChecked();
				categories.getItem(index).setChecked(isChecked);
				JobCategoryAdapter.this.notifyDataSetChanged();
			} else if (categories.isGroupHeader(index)) {
				JobTypeGroup jobGroup = categories.getGroup(index);
				// A fully checked group is cleared; any other group, including one that is partly
				// checked, becomes fully checked.
				if (jobGroup.isAllChecked()) {
					if (jobGroup.getItems() != null) {
						jobGroup.setChecked(false);
						JobCategoryAdapter.this.notifyDataSetChanged();
					}
				} else if (!jobGroup.isAllChecked()) {
					if (jobGroup.getItems() != null) {
						jobGroup.setChecked(true);
						JobCategoryAdapter.this.notifyDataSetChanged();
					}
				}

			}
			// The listener runs after every tap, including a tap on a position that is neither an
			// item nor a header.
			if (listener != null) {
				listener.onSelectionChanged();
			}
		}

		@Override
		public void onClick(View v) {
			// The holder's current adapter position is used rather than the one it was bound at,
			// so the tap acts on the row it now shows.
			int index = getAdapterPosition();
			toggleItem(index);
		}
	}

	@Override
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			View view = inflater.inflate(R.layout.job_category_button, parent, false);
			return new CategoryViewHolder(view, viewType);
		} else {
			View view = inflater.inflate(R.layout.job_category_section, parent, false);
			return new CategoryViewHolder(view, viewType);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Header rows get type 1 so that onCreateViewHolder inflates the section layout for them;
		// every other row is an item button.
		if (categories.isGroupHeader(position)) {
			return 1;
		}

		// 0 : item
		// 1 : headerCheck
		return 0;
	}

	public void setOnCategoryListener(OnCategoryActionListener listener) {
		this.listener = listener;
	}

}
