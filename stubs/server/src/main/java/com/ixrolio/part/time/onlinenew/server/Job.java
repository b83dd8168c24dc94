// Part of the backend stand-in: a job a company published: the fields the app's parsers read, plus its state.
package com.ixrolio.part.time.onlinenew.server;

public final class Job {
    /** Taking applications: the only state SearchJob lists. */
    public static final String OPEN = "0";
    /** Stopped taking applications. */
    public static final String STOPPED = "1";
    public static final String CLOSED = "2";

    public final int id;
    /** The UserID of the company that published it; only that company may edit it. */
    public final int companyId;
    /** "yyyy-MM-dd HH:mm". */
    public final String releaseTime;
    public String state = OPEN;
    /** The company's name as of the last publish or edit; its audit state (JobApi.audit), IsAudit "1" when verified. */
    public String companyName = "", isAudit = "0", auditName = "";
    /** The job type's Key, Value and LogoColor (job_types.json). */
    public String jobType = "", jobTypeName = "", logoColor = "";
    public String title = "", amount = "", unitName = "";
    public int recruitNum;
    /** Keys of job_options.json; "0" is 不限 for gender, slot and cycle. */
    public String gender = "0", slot = "0", workCycle = "0", settlementType = "";
    /** Work dates, "yyyy-MM-dd". */
    public String beginTime = "", endTime = "";
    public String provinceName = "", cityId = "", cityName = "", areaId = "", areaName = "", address = "";
    /** The centre of its district. */
    public double longitude, latitude;
    public String contacts = "", contactsPhone = "", content = "", requirement = "";
    public int browseCount;
    /** The publishing order: its number and the amount to pay (Amount × RecruitNum). */
    public String sn = "", payAmount = "";

    public Job(int id, int companyId, String releaseTime) {
        this.id = id;
        this.companyId = companyId;
        this.releaseTime = releaseTime;
    }

    public String idStr() {
        return String.valueOf(id);
    }
}
