/*
 * Callbacks to end the list's edit mode and handle loaded data.
 */
package app.search;

public interface FavoriteListListener {

	void exitEditMode();

	void onDataLoaded();
}
