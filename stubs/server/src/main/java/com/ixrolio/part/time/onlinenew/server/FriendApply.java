// Part of the backend stand-in: a pending friend request from one user to another.
package com.ixrolio.part.time.onlinenew.server;

public final class FriendApply {
    public final int id;
    public final int fromUserId;
    public final int toUserId;

    public FriendApply(int id, int fromUserId, int toUserId) {
        this.id = id;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
    }
}
