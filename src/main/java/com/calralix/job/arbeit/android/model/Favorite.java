package com.calralix.job.arbeit.android.model;

import java.io.Serializable;

/**
 * A saved favorite: the job's aid and its favorite status (1 saved). Serialized into
 * "Favorite.dat" by FavoriteProvider.
 */
public class Favorite implements Serializable {

    /**
     * Keep this value and the field types unchanged, or stored Favorite.dat files can no longer be
     * read.
     */
    private static final long serialVersionUID = 1L;

    private String aid;
    private int status;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
