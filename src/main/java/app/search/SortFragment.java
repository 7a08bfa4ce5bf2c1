/*
 * Lets the user pick one sort order for either the search list or the bookmark list and returns it
 * to the calling activity. onCreate reads the className argument and takes the matching sort
 * store. onCreateView preselects a radio button from the stored sorts. The done button saves a
 * single Sort, puts the store's list in the result intent and finishes the activity. onDetach
 * releases the store that onCreate took.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import app.android.util.Analytics;
import app.area.search.BookmarkSortStore;
import app.area.search.SearchSortStore;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.Sort;

import java.util.ArrayList;

public class SortFragment extends BaseMenuFragment implements View.OnClickListener {
	/**
	 * Set in onCreate: true for any className other than the two search list fragments, and then
	 * only bookmarkSortStore is non-null.
	 */
	private boolean isBookmarkMode = false;
	private String className;

	private SearchSortStore searchSortStore;
	private BookmarkSortStore bookmarkSortStore;
	private RadioGroup sortRadioGroup;

	private Analytics tracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View contentView = inflater.inflate(R.layout.fragment_sort_list, container, false);

		sortRadioGroup = (RadioGroup)contentView.findViewById(R.id.sort_radio_group);
		
		// Same rule as onCreate: only the two search list fragments mean search mode; any other class
		// name means bookmark mode.
		boolean isSearchMode = className.equals(PhoneSearchFragment.class.getSimpleName()) || className.equals(SearchMasterFragment.class.getSimpleName()) ? true : false;


		// The stored list decides the preselection. With two or more sorts whose first order is
		// not 1, favorite is chosen; otherwise the first column picks new or salary. An empty list
		// or an unknown column falls back to favorite.
		ArrayList<Sort> sorts;

		if(isSearchMode) {
			sorts = searchSortStore.getSorts();
		}else {
			sorts = bookmarkSortStore.getSorts();
		}

		//設定済み項目のチェック状態を維持
		if(sorts.size() >= 2 && sorts.get(0).getOrder() != 1){
			sortRadioGroup.check(R.id.radio_favorite);
		}else if(sorts.size() >= 1 && sorts.get(0).getColumn().equals(this.getResources().getString(R.string.sort_column_newFlg))){
			sortRadioGroup.check(R.id.radio_new);
		}else if(sorts.size() >= 1 && sorts.get(0).getColumn().equals(this.getResources().getString(R.string.sort_column_aph))){
			sortRadioGroup.check(R.id.radio_salary);
		}else{
			//デフォルト
			sortRadioGroup.check(R.id.radio_favorite);
		}
		
		Button doneButton = (Button)contentView.findViewById(R.id.sort_decision);
		doneButton.setOnClickListener(this);
		return contentView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

		// Releases only the store that onCreate obtained; the other store is null.
		if(this.isBookmarkMode){
			this.bookmarkSortStore.release();
		}else{
			this.searchSortStore.release();
		}
	}

	@Override
	    public void onClick(View v) {
		if(v.getId() == R.id.sort_decision){
			Sort sort = new Sort();
			
			// Every choice writes order 1; the column comes from the string resource for the
			// checked button.
			switch(sortRadioGroup.getCheckedRadioButtonId()){
			case R.id.radio_favorite:
				sort.setColumn(getResources().getString(R.string.sort_column_favorite));
				sort.setOrder(1);
				break;
			case R.id.radio_new:
				sort.setColumn(getResources().getString(R.string.sort_column_newFlg));
				sort.setOrder(1);
				break;
			case R.id.radio_salary:
				sort.setColumn(getResources().getString(R.string.sort_column_aph));
				sort.setOrder(1);
				break;
			}
			
			// The store is updated first; the result then carries the store's whole sort list, not
			// only this Sort, under the extra sort.
			if(this.isBookmarkMode){
				this.bookmarkSortStore.setSort(sort);
			} else {
				this.searchSortStore.setSort(sort);
			}
			Intent newIntent = new Intent();
			if(this.isBookmarkMode){
				newIntent.putExtra("sort", bookmarkSortStore.getSorts());
				tracker.sendEvent("Sort", "Bookmark", "並び替え", null);
			}else{
				newIntent.putExtra("sort", searchSortStore.getSorts());
				tracker.sendEvent("Sort", "Search", "並び替え（求人一覧）", null);
			}
			
			// Sets RESULT_OK with the sort extra; finishing the activity closes the screen.
			this.getActivity().setResult(Activity.RESULT_OK, newIntent);
			this.getActivity().finish();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		//引数からclass名を取得
		className = getArguments().getString("className");

		// The key here is className, not the class_name key that DetailWebFragment uses. Callers
		// must always set it, because it is dereferenced here.
		boolean isSearchMode = className.equals(PhoneSearchFragment.class.getSimpleName()) || className.equals(SearchMasterFragment.class.getSimpleName()) ? true : false;

		if(isSearchMode) {
			searchSortStore = SearchSortStore.getInstance(this.getActivity());
		}else {
			bookmarkSortStore = BookmarkSortStore.getInstance(this.getActivity());
			this.isBookmarkMode = true;
		}
		this.tracker = Analytics.getInstance(this.getActivity().getApplicationContext());
	}

	@Override
	public CharSequence getTitle(Context context) {
		return null;
	}
}
