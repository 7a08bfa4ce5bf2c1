package com.calralix.job.arbeit.android.model;

import java.io.Serializable;
import java.util.Date;

/**
 * When a job (by aid) was last read. Serialized into "ReadInfoList.dat" by ReadInfoProvider.
 */
public class ReadInfo implements Serializable {

    /**
     * Keep this value and the fields unchanged, or existing ReadInfoList.dat files fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String aid;
    private Date readDate;

    /**
     * The read time starts as now.
     */
    public ReadInfo(String aid) {
        this.aid = aid;
        // Stamped at creation. setReadDate updates it on a later read.
        this.readDate = new Date();
    }

    public String getAid() {
        return aid;
    }

    public Date getReadDate() {
        return readDate;
    }

    public void setReadDate(Date readDate) {
        this.readDate = readDate;
    }
}
