/*
 * Gives a read-only view of a list of loaded jobs by count and index, plus the paging block parsed
 * from a search response.
 */
package app.area.search;

import app.jobtype.JobDetail;

import org.json.JSONException;
import org.json.JSONObject;

public interface JobSource
{
    static class PagingInfo
    {
        public int errorFlag;
        public int firstIndex;
        public int lastIndex;
        public int nextIndex;
        public int pageNumber;
        public int pagesAvailable;
        public int targets;
        public int total;

        /**
         * Reads each field with getInt, so any missing or non-integer key throws JSONException and
         * no object is built.
         */
        public PagingInfo(JSONObject data) throws JSONException
        {
            this.errorFlag = data.getInt("errorFlg");
            this.firstIndex = data.getInt("firstIndex");
            this.lastIndex = data.getInt("lastIndex");
            this.nextIndex = data.getInt("nextIndex");
            this.pageNumber = data.getInt("pageNumber");
            this.pagesAvailable = data.getInt("pagesAvailable");
            this.targets = data.getInt("targets");
            this.total = data.getInt("total");
        }

        /**
         * True while the page number is below the number of pages available; for example, page 3
         * of 3 gives false.
         */
        public boolean hasMorePages()
        {
            return this.pageNumber < this.pagesAvailable;
        }
    }

    public int getCount();
    public JobDetail getItem(int i);
}
