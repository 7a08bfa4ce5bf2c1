/*
 * Callbacks for when a job is added to or removed from favorites.
 */
package app.search;

public interface FavoriteChangeListener {

	public abstract void onFavoriteAdded();
	
	public abstract void onFavoriteRemoved();
	
}
