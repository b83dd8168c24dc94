// Part of the backend stand-in: a job a user saved as a favourite (one per user and job).
package com.ixrolio.part.time.onlinenew.server;

public final class Favourite {
    /** Orders the favourites: the newest saved has the highest id. */
    public final int id;
    public final int userId;
    public final int jobId;
    /** CollectTime, "yyyy-MM-dd HH:mm". */
    public final String time;

    public Favourite(int id, int userId, int jobId, String time) {
        this.id = id;
        this.userId = userId;
        this.jobId = jobId;
        this.time = time;
    }
}
