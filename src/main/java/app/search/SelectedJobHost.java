package app.search;

import app.jobtype.JobDetail;

/**
 * Implemented by a tablet page that shows the selected job in its detail pane.
 */
public interface SelectedJobHost {
	public JobDetail getSelectedJob();
}
