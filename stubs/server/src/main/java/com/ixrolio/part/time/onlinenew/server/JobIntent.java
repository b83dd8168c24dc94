// Part of the backend stand-in: a personal user's job intention: job types, areas, free periods of the week, remark.
package com.ixrolio.part.time.onlinenew.server;

public final class JobIntent {
    /** Comma-joined keys of job types and of areas ("0" = any area). */
    public String jobType = "", jobArea = "";
    /** week[d][s]: day d 0..6 (Monday first), slot s 0..2 (morning, afternoon, evening); sent as Week{d+1}{s+1}. */
    public final int[][] week = new int[7][3];
    public String remark = "";
}
