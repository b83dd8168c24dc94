// Part of the backend stand-in: a report of one user against another.
package com.ixrolio.part.time.onlinenew.server;

public final class Report {
    public final int id;
    public final int userId;
    public final int reportedUserId;
    public final String createdt;

    public Report(int id, int userId, int reportedUserId, String createdt) {
        this.id = id;
        this.userId = userId;
        this.reportedUserId = reportedUserId;
        this.createdt = createdt;
    }
}
