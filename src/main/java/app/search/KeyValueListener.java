/*
 * Callback that receives one key and value pair of strings.
 */
package app.search;

public interface KeyValueListener {

	public void onKeyValue(String key, String value);
}
