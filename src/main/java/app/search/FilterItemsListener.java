/*
 * Lets a filter screen clear its selection or show items for given codes.
 */
package app.search;

import android.widget.TextView;

import java.util.ArrayList;

public interface FilterItemsListener {
	public void clearSelection();
	public void showItems(TextView titleView, ArrayList<String> codes);
}
