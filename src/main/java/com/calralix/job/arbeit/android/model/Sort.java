package com.calralix.job.arbeit.android.model;

import java.io.Serializable;

/**
 * One sort key for the job list: the column name sent as sf1 and its order (0 none, 1 the
 * column's natural direction, 2 the reverse). Serialized by the sort stores and passed in intents.
 */
public class Sort implements Serializable {

    /**
     * Keep this value and the fields unchanged, or stored sorts and intent extras fail to read.
     */
    private static final long serialVersionUID = 1L;

    private String column;
    /**
     * With 0 the column is not sorted.
     */
    private int order;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
