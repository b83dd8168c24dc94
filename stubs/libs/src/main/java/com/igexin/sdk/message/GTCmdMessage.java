// Stand-in for the GeTui push SDK's GTCmdMessage: a command result carrying its action code.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
