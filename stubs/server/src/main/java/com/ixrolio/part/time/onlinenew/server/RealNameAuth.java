// Part of the backend stand-in: a personal user's real-name submission and its review state.
package com.ixrolio.part.time.onlinenew.server;

import java.util.ArrayList;
import java.util.List;

public final class RealNameAuth {
    public static final String NONE = "0", REVIEWING = "1", APPROVED = "2", REFUSED = "3";

    public String realName = "";
    public String cardNum = "";
    /** URLs of the uploaded ID photos. */
    public final List<String> images = new ArrayList<>();
    public String isAudit = NONE;
    public String remark = "";

    /** The state's name as the result screen shows it. */
    public String auditName() {
        switch (isAudit) {
            case REVIEWING:
                return "审核中";
            case APPROVED:
                return "已认证";
            case REFUSED:
                return "认证失败";
            default:
                return "未认证";
        }
    }
}
