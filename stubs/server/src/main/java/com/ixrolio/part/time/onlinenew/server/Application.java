// Part of the backend stand-in: a user's application to a job (UserPartJob): one per user and job.
package com.ixrolio.part.time.onlinenew.server;

public final class Application {
    /** Applied: the only status this stand-in sets when a user applies. */
    public static final int APPLIED = 0;

    /** UserPartJobID. */
    public final int id;
    public final int userId;
    public final int jobId;
    public int status = APPLIED;
    /** When the user applied, "yyyy-MM-dd HH:mm". */
    public final String time;

    public Application(int id, int userId, int jobId, String time) {
        this.id = id;
        this.userId = userId;
        this.jobId = jobId;
        this.time = time;
    }
}
