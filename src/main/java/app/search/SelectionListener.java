package app.search;

/**
 * Receives the text of the item the user chose in a child list.
 */
public interface SelectionListener {
	public void onItemSelected(String selected);
}
