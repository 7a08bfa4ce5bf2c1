/*
 * Callback that hands over the JobDetail of a job the user chose.
 */
package app.search;

import app.jobtype.JobDetail;

public interface ArbeitSelectionListener {
	public void onArbeitSelected(JobDetail info);
}
