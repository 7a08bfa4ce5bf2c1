/*
 * Callback a host implements to open history when asked.
 */
package app.search;

public interface HistoryListener {

    void onHistoryRequested();

}
